package com.solvonor.bride.find.publish;

/**
 * Wheel changed listener interface.
 * <p>An application will implement this interface if it needs to receive
 * notifications if the wheel changes</p>
 */
public interface OnWheelChangedListener
{
	/**
	 * Callback method to be invoked when current item changed
	 * 当前元素改变发出的消息
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
