/*
 * Holds one boolean that onDraw reads for both the track colour and the knob position; only
 * setState changes it, and then the switch redraws.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：圆角底条加圆形滑块，开为绿色滑块在右，关为灰色滑块在左。
 * 点击只通知监听者，状态由调用方用 setState 设定（例如群消息屏蔽成功之后）。
 * 初始为开；设置页打开时按群的屏蔽状态设定。
 */
public class SlideSwitch extends View {

	private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
	private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean state = true;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the view clickable so an OnClickListener fires; a click itself does not change
		// state.
		setClickable(true);
	}

	/** 设置开关状态并重画 */
	public void setState(boolean state) {
		this.state = state;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 52×30 dp, which resolveSize replaces with an exact parent size or caps at an
		// AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// A corner radius of half the height gives fully round ends.
		float r = h / 2;
		paint.setColor(state ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// For example, at height 60 pixels and density 2, r is 30 and the knob sits at x 30 or at
		// width − 30, with radius 26.
		canvas.drawCircle(state ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
