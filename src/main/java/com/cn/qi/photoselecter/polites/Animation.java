/*
 * One animation step on a GestureImageView, returning true to request another frame.
 */
package com.cn.qi.photoselecter.polites;

public interface Animation {

    public boolean update(GestureImageView view, long time);

}
