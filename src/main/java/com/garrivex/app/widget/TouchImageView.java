package com.garrivex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的大图；轻点仍触发OnClickListener。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 5f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final int mTouchSlop;
	/** 图片刚好放进控件时的缩放比例 */
	private float mFitScale = 1f;
	private float mLastX, mLastY, mDownX, mDownY;
	private boolean mMoved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] v = new float[9];
				mMatrix.getValues(v);
				float scale = v[Matrix.MSCALE_X];
				// 缩放限制在适应大小到其5倍之间
				float factor = Math.max(mFitScale / scale,
						Math.min(MAX_ZOOM * mFitScale / scale, detector.getScaleFactor()));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片居中完整显示 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mFitScale = Math.min(getWidth() / src.width(), getHeight() / src.height());
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		mScaleDetector.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = mDownX = e.getX();
			mLastY = mDownY = e.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMoved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 从留下的那根手指继续拖动
			int keep = e.getActionIndex() == 0 ? 1 : 0;
			mLastX = e.getX(keep);
			mLastY = e.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && e.getPointerCount() == 1) {
				mMatrix.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = e.getX();
			mLastY = e.getY();
			if (Math.hypot(mLastX - mDownX, mLastY - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
