/*
 * Keeps the API level 16 call View.postOnAnimation behind a static method annotated for that
 * level.
 */
package com.solvonor.bride.kouxin.Photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	   public static void postOnAnimation(View v, Runnable r){
		   /**
		    *  添加到下一个动画帧之前执行的操作
		    */
		     v.postOnAnimation(r);
		   }
}
