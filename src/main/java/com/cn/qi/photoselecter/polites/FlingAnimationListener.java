/*
 * Receives each fling frame's offset, then one completion call when it stops.
 */
package com.cn.qi.photoselecter.polites;

public interface FlingAnimationListener {

    public void onMove(float dx, float dy);

    public void onComplete();
}
