package com.lorvitor.student.longimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorvitor.student.manager.ThreadManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 长图控件：图片按控件宽度缩放，只解码当前可见的区域，上下拖动浏览，点击触发OnClickListener
 */
public class LargeImageView extends View {
	private BitmapRegionDecoder mDecoder;
	private final Rect mRegion = new Rect();
	private final Rect mDest = new Rect();
	private final BitmapFactory.Options mOptions = new BitmapFactory.Options();
	private final GestureDetector mGesture;

	public LargeImageView(Context context) {
		this(context, null);
	}

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) distanceY)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	/**
	 * 设置图片数据：在子线程读取（可能是网络流，主线程不能读网络）并关闭输入流，再回到主线程显示
	 */
	public void setImage(final InputStream in) {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				BitmapRegionDecoder decoder;
				try {
					decoder = BitmapRegionDecoder.newInstance(in, false);
					in.close();
				} catch (IOException e) {
					decoder = null;
				}
				final BitmapRegionDecoder loaded = decoder;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mDecoder = loaded;
						scrollTo(0, 0);
						invalidate();
					}
				});
			}
		});
	}

	/** 图片按控件宽度缩放后的高度 */
	private int scaledHeight() {
		return mDecoder == null || mDecoder.getWidth() == 0 ? 0
				: (int) ((long) mDecoder.getHeight() * getWidth() / mDecoder.getWidth());
	}

	private int maxScroll() {
		return Math.max(0, scaledHeight() - getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDecoder == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = (float) mDecoder.getWidth() / getWidth();
		int top = (int) (getScrollY() * scale);
		int bottom = Math.min(mDecoder.getHeight(), (int) ((getScrollY() + getHeight()) * scale));
		if (bottom <= top) {
			return;
		}
		mRegion.set(0, top, mDecoder.getWidth(), bottom);
		Bitmap bitmap = mDecoder.decodeRegion(mRegion, mOptions);
		if (bitmap != null) {
			mDest.set(0, getScrollY(), getWidth(), getScrollY() + (int) ((bottom - top) / scale));
			canvas.drawBitmap(bitmap, null, mDest, null);
			bitmap.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
