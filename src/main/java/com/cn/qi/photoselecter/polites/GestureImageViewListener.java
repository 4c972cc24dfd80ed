package com.cn.qi.photoselecter.polites;

public interface GestureImageViewListener {

    /**
     * 在视图上touche被点击时立刻接受这个事件
     * 
     * @param x
     *            在视图上的背景x坐标
     * @param y
     *            在视图上的背景y坐标
     */
    public void onTouch(float x, float y);

    /**
     * 在视图中被释放前立刻接受这个事件
     * 
     * @param x
     *            在视图上左上角的x坐标
     * @param y
     *            在视图上左上角的y坐标
     */
    public void onPosition(float x, float y);

    /**
     * 当用户改变图片缩放级别时被调用
     * 
     * @param scale
     *            当前图片缩放级别
     */
    public void onScale(float scale);
}
