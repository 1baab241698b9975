/*
 * Shows a fixed help page in a WebView, picking one of two URLs by whether MyApplication reports
 * the current user as a teacher. JavaScript is enabled, the background is transparent, and the
 * back icon closes the screen.
 */
package com.lorvitor.student.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.utils.ViewInject;

/**
 * 显示详情的WebView界面
 */
public class WebViewShowInfoActivity extends BaseActivity {

	@ViewInject(R.id.iv_mycourse_back)
	private ImageView iv_mycourse_back;
	@ViewInject(R.id.findwebview)
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private WebView mWebView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private String url;

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview_showinfo;
	}

	@Override
	public void init() {
		
		iv_mycourse_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The URL is chosen once in init, so the page shown reflects the role at launch.
		if (MyApplication.getInstance().isTeacher()) {
			url="http://www.campus.example/aboutT.html";
		} else {
			url="http://www.campus.example/aboutS.html";
		}

		// The view is looked up directly by id, so the settings below apply to the findwebview
		// view whatever the injected field held.
		mWebView = (WebView) findViewById(R.id.findwebview);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(url);
	}

}
