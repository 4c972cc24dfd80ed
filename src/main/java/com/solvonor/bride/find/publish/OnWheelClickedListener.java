package com.solvonor.bride.find.publish;

/**
 * Wheel clicked listener interface.
 * <p>An application will implement this interface if it needs to receive
 * notifications if the wheel view has been clicked</p>
 */
public interface OnWheelClickedListener
{
	/**
	 * Callback method to be invoked when current item clicked
	 * wheel视图的点击事件
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
