/*
 * Receives zoom updates as a scale with x and y, then a completion call.
 */
package com.cn.qi.photoselecter.polites;

public interface ZoomAnimationListener {

    public void onZoom(float scale, float x, float y);

    public void onComplete();

}
