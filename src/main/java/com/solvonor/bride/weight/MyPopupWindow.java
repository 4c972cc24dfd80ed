/*
 * PopupWindow that calls the given PopcloseListener each time it is dismissed.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 关闭时通知调用者的 PopupWindow
 */
public class MyPopupWindow extends PopupWindow {

	public interface PopcloseListener {
		void close();
	}

	public MyPopupWindow(Context context, final PopcloseListener listener) {
		super(context);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// listener must not be null, or dismissing the popup throws NullPointerException.
				listener.close();
			}
		});
	}
}
