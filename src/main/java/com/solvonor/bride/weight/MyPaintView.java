/*
 * Draws finger strokes onto a bitmap the caller supplies, through a Canvas, and shows that bitmap
 * stretched over the view. initCanvars must run before touches do anything. The mode methods swap
 * which of two preset paints mPaint points to, and each touch event converts view coordinates into
 * bitmap coordinates before drawing a line from the previous point.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦层：手指在透明图层上画线（画笔）或擦掉画过的线（橡皮）。
 * 图层铺满整个 View，触点按比例换算到图层上。
 */
public class MyPaintView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private final Paint mPrintPaint = new Paint();
	private final Paint mEraserPaint = new Paint();
	private Paint mPaint;
	/**
	 * Last touch point in bitmap coordinates, which becomes the start of the next segment.
	 */
	private float mLastX;
	private float mLastY;

	public MyPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (Paint p : new Paint[]{mPrintPaint, mEraserPaint}) {
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeJoin(Paint.Join.ROUND);
		}
		mPrintPaint.setColor(Color.RED);
		mPrintPaint.setStrokeWidth(8);
		// CLEAR sets the pixels under the stroke to fully transparent, which removes earlier
		// strokes from the layer.
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mEraserPaint.setStrokeWidth(20);
		mPaint = mPrintPaint;
	}

	/** 画笔 */
	public void setPrintMode() {
		mPaint = mPrintPaint;
	}

	/** 橡皮 */
	public void setEraserMode() {
		mPaint = mEraserPaint;
	}

	/** 橡皮粗细 */
	public void setRomvePaintStroke(int width) {
		mEraserPaint.setStrokeWidth(width);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** 在这张（可改写的）图上画 */
	public void initCanvars(Bitmap bitmap) {
		mBitmap = bitmap;
		// Canvas requires a mutable bitmap; passing null turns drawing off.
		mCanvas = bitmap == null ? null : new Canvas(bitmap);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without a canvas lets the touch pass on to other views.
		if (mCanvas == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		// For example, with a bitmap 400 wide in an 800-wide view, a touch at x 200 maps to 100.
		float x = event.getX() * mBitmap.getWidth() / getWidth();
		float y = event.getY() * mBitmap.getHeight() / getHeight();
		// ACTION_DOWN draws nothing; the code below only records it as the start point.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
				invalidate();
				break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}
}
