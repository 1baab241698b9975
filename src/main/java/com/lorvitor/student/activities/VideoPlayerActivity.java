/*
 * Plays the video at the "videoUrl" extra in a VideoView with a system media controller and
 * reports watch time for the "articleId" extra to the server. A spinner shows until the player is
 * prepared, and the custom action bar appears and hides together with the controller. The screen
 * closes when playback completes or the back icon is tapped. Watch time runs from init or
 * onRestart to each onStop, so every visible stretch is submitted as a separate record.
 */
package com.lorvitor.student.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;

public class VideoPlayerActivity extends BaseActivity {
	
	private VideoView vpVideoPlayer;
	private Uri uri;
	private String videoUrl;
	private String articleId;
	private RelativeLayout rlActionBar;
	private ImageView ivBack;
	private ProgressBar pbLoading;
	/**
	 * Start time, in milliseconds, of the current viewing stretch.
	 */
	private Long start;

	@Override
	public int getLayoutId() {
		return R.layout.activity_videoplayer;
	}

	@Override
	public void init() {
		start = System.currentTimeMillis();
		articleId = getIntent().getStringExtra("articleId");
		rlActionBar = (RelativeLayout) findViewById(R.id.rlActionBar);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		vpVideoPlayer = (VideoView) findViewById(R.id.vpVideoPlayer);
		videoUrl = getIntent().getStringExtra("videoUrl");
		getIntent().getBooleanExtra("isLocalVideo", false);
		uri = Uri.parse(videoUrl);
		vpVideoPlayer.setVideoURI(uri);
		vpVideoPlayer.requestFocus();
		// VideoView records the start request and begins playback once the source has been
		// prepared.
		vpVideoPlayer.start();
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This MediaController subclass keeps rlActionBar visibility in step with the controller's
		// own visibility.
		vpVideoPlayer.setMediaController(new MediaController(this) {
			@Override
			public void show() {
				super.show();
				rlActionBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void hide() {
				super.hide();
				rlActionBar.setVisibility(View.GONE);
			}
		});
		vpVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pbLoading.setVisibility(View.GONE);
			}
		});
		vpVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets the timer so time spent stopped is not counted.
		start = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		// Elapsed milliseconds: for example, a start of 10000 and an end of 70000 submit "60000".
		// This runs on every stop, including when the activity finishes.
		long end = System.currentTimeMillis();
		String watchtime = String.valueOf(end-start);
        submitTime(watchtime);
		super.onStop();
	}

	/**
     * 提交学习记录
     */
    private void submitTime(String watchtime) {
        // Posts the token, the watch time, the user id from SPreference and articleId. The
        // response is ignored on both success and failure.
        String url = "https://api.campus.example/index.php/article/insert_watch_video/";
        String api_token = TokenUtils.getToken("articleinsert_watch_video");
        String userId = SPreference.getId(this);
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("watchtime",watchtime);
        params.put("userId",userId);
        params.put("articleId",articleId);

        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

}
