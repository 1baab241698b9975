/*
 * Shows one image, fetched from the imageUrl intent extra, in a LargeImageView, and closes on a
 * tap on either the image or the back button. When the URL is present, init starts a background
 * thread that opens an HTTP connection and, on status 200, hands the response stream to the view
 * on the UI thread. Other statuses only disconnect, and any exception is printed. Nothing is
 * fetched for a null or empty URL.
 */
package com.lorvitor.student.activities;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.longimageview.LargeImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DisplayLongPictureActivity extends BaseActivity implements View.OnClickListener
{
	private String TAG = getClass().getName();
	private ImageView ivBack;
	private LargeImageView ivPicture;
	private String imageUrl;
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_display_long_picture;
	}

	@Override
	public void init()
	{
		// The views are looked up first so that ivPicture exists before the download thread can
		// reach it.
		iniComponent();
		imageUrl = getIntent().getStringExtra("imageUrl");
		getIntent().getBooleanExtra("isLocal", false);
		L.d(TAG, "url:" + imageUrl);
		if (imageUrl != null && !imageUrl.isEmpty())
		{
			// The global ImageLoader is initialized with its default configuration each time this
			// screen opens.
			ImageLoader imageLoader = ImageLoader.getInstance();  
	        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	        
	        // 在子线程中下载图片，再回到主线程显示
	        new Thread()
	        {
	        	public void run()
	        	{
	        		try
					{
	        			URL url = new URL(imageUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						if (conn.getResponseCode() == 200)
						{
							InputStream is =  conn.getInputStream();
							// View calls must run on the UI thread, so the open stream is handed
							// over through runOnUiThread rather than set from the download thread.
							DisplayLongPictureActivity.this.runOnUiThread(new Runnable()
							{
								public void run()
								{
									ivPicture.setImage(is);
								}
							});
						}
						else
						{
							conn.disconnect();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
	        		
	        		
	        	}
	        }.start();
		}
		
	}
	
	private void iniComponent()
	{
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivPicture = (LargeImageView) findViewById(R.id.ivPicture);
		
		ivBack.setOnClickListener(this);
		ivPicture.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
		case R.id.ivPicture:
			finish();
			break;
		case R.id.ivBack:
			finish();
			break;
			
		}
	}
}
