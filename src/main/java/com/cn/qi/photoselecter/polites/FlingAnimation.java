/*
 * Decays a fling velocity on each frame and reports the resulting offsets to a listener until the
 * motion stops.
 */
package com.cn.qi.photoselecter.polites;

public class FlingAnimation implements Animation {

    // 当前速度
    private float velocityX;
    private float velocityY;

    // 该动画的阻力
    private float factor = 0.95f;

    // 动画结束的阈值
    private float threshold = 10f;

    // 动画的监听
    private FlingAnimationListener listener;

    public FlingAnimation() {}

    public boolean update(GestureImageView view, long time) {
        // Time is in milliseconds: at velocityX 1000 and 16 ms, dx is 16, and the 0.95 factor then
        // lowers the velocity to 950.
        float partialTime = (time / 1000f);
        float dx = velocityX * partialTime;
        float dy = velocityY * partialTime;

        velocityX *= factor;
        velocityY *= factor;

        // 两个方向的速度都超过阈值时才继续
        boolean stillRunning = (Math.abs(velocityX) > threshold) && (Math.abs(velocityY) > threshold);

        if (listener != null) {
            listener.onMove(dx, dy);

            // onComplete follows the last onMove in the same frame; with no listener, only the
            // return value signals the end.
            if (!stillRunning) {
                listener.onComplete();
            }
        }

        return stillRunning;
    }

    /**
     * 设置速度
     * 
     * @param velocityX
     *            x方向
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    /**
     * 设置速度
     * 
     * @param velocityY
     *            y方向
     */
    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    /**
     * 动画的形势阻力
     * 
     * @param factor
     *            一个设置阻力
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * 这个事件将被接收到的动画
     * 
     * @param listener
     *            这个监听器
     */
    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
