/*
 * Exercises the video recording screen under Robolectric's shadow MediaRecorder. The activity's
 * recorder field is read by reflection, and its shadow state is checked after the start button and
 * after teardown. The second flow puts a plain file named V in external storage where a folder is
 * expected, so starting fails, a toast is shown and the start button stays enabled.
 */
package com.solvonor.bride.find;

import android.media.MediaRecorder;
import android.os.Environment;

import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.find.activity.CameraCtrlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a video: leaving while recording frees the recorder; a start that fails says so. */
public class CameraCtrlActivityTest extends AppTestBase {

	@Test
	public void leavingWhileRecordingReleasesTheRecorder() {
		ActivityController<CameraCtrlActivity> screen = Robolectric.buildActivity(CameraCtrlActivity.class).setup();
		MediaRecorder recorder = ReflectionHelpers.getField(screen.get(), "recorder");
		screen.get().findViewById(R.id.start_video_record).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// Pause, stop and destroy in lifecycle order while recording. The recorder must end
		// RELEASED, not merely stopped.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void aStartThatCannotMakeItsFileSaysSo() throws Exception {
		// a file stands where the videos' folder goes
		File root = Environment.getExternalStorageDirectory();
		// The storage root may not exist in the test environment. createNewFile would throw
		// without it.
		root.mkdirs();
		new File(root, "V").createNewFile();
		CameraCtrlActivity a = Robolectric.buildActivity(CameraCtrlActivity.class).setup().get();
		a.findViewById(R.id.start_video_record).performClick();
		assertEquals("录制失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.start_video_record).isEnabled());
	}
}
