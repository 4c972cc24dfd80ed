/*
 * TextView built in code whose icon and background colour follow the tag type; the text is white
 * at 13sp with 6dp padding.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.milelio.www.R;

/**
 * 图片上的一个标签：品牌、位置或表情（心情），图标和底色随类型
 */
public class PictureTagView extends TextView {

	public enum TYPE {
		PINGPAI, LOCATION, BIAOQING
	}

	public PictureTagView(Context context, String text, TYPE type) {
		super(context);
		setText(text);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setGravity(Gravity.CENTER_VERTICAL);
		// For example, density 2 gives 12 pixels left and right, 6 at top and bottom, and 12
		// between icon and text.
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		setCompoundDrawablePadding(pad);
		// BIAOQING takes the last branch in both this choice and the colour choice.
		int icon = type == TYPE.PINGPAI ? R.drawable.tag_say : type == TYPE.LOCATION ? R.drawable.tag_location : R.drawable.tag_biaoqin;
		setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// The 0xCC alpha makes each background about 80 percent opaque.
		setBackgroundColor(type == TYPE.PINGPAI ? 0xCC1565C0 : type == TYPE.LOCATION ? 0xCC2E7D32 : 0xCCC2185B);
	}
}
