package com.cn.qi.photoselecter.polites;

public interface MoveAnimationListener {

    /**
     * 立刻接收一个事件,视图在移动时被调用
     * 
     * @param x
     *            x 方向
     * @param y
     *            y 方向
     */
    public void onMove(float x, float y);

}
