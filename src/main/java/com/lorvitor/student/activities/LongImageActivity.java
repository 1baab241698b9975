/*
 * Opens the image URL passed in the "imageUrl" extra on a background AsyncTask and hands the
 * resulting stream to a LargeImageView; tapping the image closes the screen.
 */
package com.lorvitor.student.activities;

import android.os.AsyncTask;
import android.view.View;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.longimageview.LargeImageView;
import com.lorvitor.student.utils.ViewInject;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LongImageActivity extends BaseActivity {
    @ViewInject(R.id.imageView)
    private LargeImageView imageView;
    private String imageUrl;
    @Override
    public int getLayoutId() {
        return R.layout.activity_longimage;
    }

    @Override
    public void init() {
        // A missing extra leaves imageUrl null, and new URL(null) then throws inside the task,
        // where it is caught.
        imageUrl=getIntent().getStringExtra("imageUrl");
        new AsyncTask<Object, Object, InputStream>(){

            @Override
            protected InputStream doInBackground(Object[] params) {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // The stream is opened off the main thread but passed to setImage through
                    // runOnUiThread, because views may only be touched on the UI thread; any
                    // exception, such as a bad URL or a failed connection, is printed and leaves
                    // the view empty.
                    final InputStream in = new BufferedInputStream(connection.getInputStream());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImage(in);
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }
}
