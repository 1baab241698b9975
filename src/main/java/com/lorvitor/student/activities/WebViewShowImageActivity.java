/*
 * Opens the "imageUrl" extra in a WebView with JavaScript, zoom support and a transparent
 * background, choosing the initial scale from the display width. When no URL is given, it loads a
 * fixed about page instead. The back icon closes the screen.
 */
package com.lorvitor.student.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.utils.ViewInject;

/**
 * 展示图片WebView界面
 */
public class WebViewShowImageActivity extends BaseActivity {

	@ViewInject(R.id.webview)
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private WebView mWebView;
	private String url;
	@ViewInject(R.id.iv_webview_back)
	private ImageView iv_webview_back;

	@Override
	public int getLayoutId() {
		return R.layout.activity_webview_showimage;
	}

	@Override
	public void init() {

		url = getIntent().getStringExtra("imageUrl");
		iv_webview_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 单列显示，适应屏幕
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 可以支持缩放
		mWebView.getSettings().setSupportZoom(true);

		mWebView.setWebChromeClient(new WebChromeClient());
		if (!TextUtils.isEmpty(url)) {
			// 按屏幕宽度设置初始缩放比例
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Pixel width picks the initial scale percentage, checked from the largest threshold
			// down: 720 gives 170, 600 gives 150, 480 gives 130, 360 gives 120, and 300 or less
			// gives 100. The bounds are exclusive, so exactly 650 gives 150.
			if (width > 650) {
				mWebView.setInitialScale(170);
			} else if (width > 520) {
				mWebView.setInitialScale(150);
			} else if (width > 450) {
				mWebView.setInitialScale(130);
			} else if (width > 300) {
				mWebView.setInitialScale(120);
			} else {
				mWebView.setInitialScale(100);
			}

			mWebView.loadUrl(url);
		} else {
			// An empty or missing URL falls back to the about page, and no initial scale is set.
			mWebView.loadUrl("http://www.campus.example/about.html");
		}
	}

}
