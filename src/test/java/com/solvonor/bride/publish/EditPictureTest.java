/*
 * Drives the picture editor and the crop, paint and tag-chooser screens it starts, under
 * Robolectric with native graphics. It checks the files those screens write by decoding them from
 * disk, and finds them through the events they post on the bus. Each test writes its own blue
 * 600x400 PNG in listen and opens the editor through openEditor, which keeps the controller so
 * stopListening can destroy it. Robolectric only records started intents, so a test builds each
 * child screen from the recorded intent and hands results back with receiveResult. Events.last
 * gives the newest event of a code, so each step sees the file written last.
 */
package com.solvonor.bride.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.leyuan.activity.LocationActivity;
import com.solvonor.bride.leyuan.publish.BiaoqingActivity;
import com.solvonor.bride.leyuan.publish.BrandSelectActivity;
import com.solvonor.bride.leyuan.publish.PhotoEditActivity;
import com.solvonor.bride.leyuan.publish.PhotoEditCutActivity;
import com.solvonor.bride.leyuan.publish.PhotoPaintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a picture before it is published: filters, crop, paint, tags, save. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest extends AppTestBase {

	/**
	 * A fresh collector per test instance, registered before any screen is built, so only this
	 * test's events are counted.
	 */
	private final Events events = new Events();
	private String picture;
	/**
	 * Set by openEditor and by the unreadable-file test; stopListening destroys it when it is not
	 * null.
	 */
	private ActivityController<PhotoEditActivity> editor;

	@Before
	public void listen() throws Exception {
		EventBus.getDefault().register(events);
		// wider than the screen, so it is shown scaled down
		picture = Pictures.png("blue.png", 600, 400, Color.BLUE);
	}

	@After
	public void stopListening() {
		EventBus.getDefault().unregister(events);
		// an editor left open would take the next test's new files (event 1000) too, and its loads
		// of the same file cancel the live editor's (the loader keys them by file)
		if (editor != null) {
			editor.destroy();
		}
	}

	/**
	 * setup runs create, start and resume. The method returns only once the main image has a
	 * drawable, because taps made before the picture loads do nothing (the unreadable-file test
	 * shows Next staying put).
	 */
	private PhotoEditActivity openEditor() throws Exception {
		Intent intent = new Intent().putExtra("url", picture).putExtra("position", 0);
		editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
		final PhotoEditActivity edit = editor.get();
		waitFor(() -> ((ImageView) edit.findViewById(R.id.im)).getDrawable() != null);
		return edit;
	}

	@Test
	public void filterAndSaveHandsBackAnEditedCopy() throws Exception {
		PhotoEditActivity edit = openEditor();
		// The filter button opens a popup; the application shadow's latest popup is that one, and
		// a filter tile inside it is tapped.
		edit.findViewById(R.id.im_filter).performClick();
		PopupWindow filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filters.getContentView().findViewById(R.id.im_food).performClick();
		// Next finishes the editor and posts event 6609 carrying the path of the saved file.
		edit.findViewById(R.id.bt_next).performClick();

		assertTrue(edit.isFinishing());
		String edited = (String) events.last(6609).getData();
		assertNotEquals(picture, edited);
		Bitmap saved = Pictures.read(edited);
		// the shown rectangle: the picture fitted to the screen's width
		assertEquals(edit.findViewById(R.id.im).getWidth(), saved.getWidth());
		// The source is pure blue (no red, full blue), so a centre pixel with some red and less
		// than full blue shows the filter was applied; the hex value is the failure message.
		int px = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		assertTrue(Integer.toHexString(px), Color.red(px) > 0 && Color.blue(px) < 255);
		// The picked file still reads pure blue, so the filter was written to a copy.
		assertEquals(Color.BLUE, Pictures.read(picture).getPixel(5, 5));
	}

	@Test
	public void cropRatiosAndPaintGiveNewFilesThatTheEditorShows() throws Exception {
		PhotoEditActivity edit = openEditor();
		edit.findViewById(R.id.im_cut).performClick();
		// The cut button only records an intent; the crop screen is then built from it by hand.
		Intent cut = shadowOf(edit).getNextStartedActivity();
		assertEquals(PhotoEditCutActivity.class.getName(), cut.getComponent().getClassName());
		// Buttons paired by index with the width/height ratio each should give; the 0.03 tolerance
		// absorbs pixel rounding, e.g. a 297x400 result gives 0.7425, within 0.03 of 0.75.
		int[] buttons = {R.id.im_three, R.id.im_one, R.id.im_four};
		float[] ratios = {3 / 4f, 1f, 4 / 3f};
		for (int i = 0; i < 3; i++) {
			// Every round builds a new crop screen from the same recorded intent, so each ratio is
			// cut from the same file, not from the previous crop.
			final PhotoEditCutActivity crop = Robolectric.buildActivity(PhotoEditCutActivity.class, cut).setup().get();
			final ViewGroup pic = (ViewGroup) crop.findViewById(R.id.pic);
			// The crop screen's picture is the first child of the pic container.
			waitFor(() -> ((ImageView) pic.getChildAt(0)).getDrawable() != null);
			crop.findViewById(buttons[i]).performClick();
			idle();
			crop.findViewById(R.id.bt_next).performClick();
			// Each crop's Next posts event 1000 with its new file; last(1000) is this round's
			// file.
			Bitmap cropped = Pictures.read((String) events.last(1000).getData());
			assertEquals(ratios[i], cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
		}

		edit.findViewById(R.id.im_paint).performClick();
		Intent paintIntent = shadowOf(edit).getNextStartedActivity();
		// The paint intent carries the newest event-1000 file, so the editor took up the last
		// crop's output.
		assertEquals(events.last(1000).getData(), paintIntent.getStringExtra("url"));
		final PhotoPaintActivity paint = Robolectric.buildActivity(PhotoPaintActivity.class, paintIntent).setup().get();
		final View canvas = paint.findViewById(R.id.view_paint);
		waitFor(() -> ((ImageView) paint.findViewById(R.id.im)).getDrawable() != null);
		int y = canvas.getHeight() / 2;
		// A stroke across the full width at mid-height (obtain takes downTime, eventTime, action,
		// x, y, metaState), so it passes through the centre pixel read below.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, canvas.getWidth(), y, 0));
		paint.findViewById(R.id.bt_next).performClick();
		final String painted = (String) events.last(1000).getData();
		Bitmap drawn = Pictures.read(painted);


		int px = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
		// A strongly red, barely blue centre pixel on the saved file shows the stroke was drawn
		// into it.
		assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.blue(px) < 50);

		// the editor now works on the painted file and saves over it
		assertEquals(painted, edit.newUrl);
		final int paintedWidth = drawn.getWidth();
		// Waits until the editor shows a bitmap as wide as the painted file, meaning it has
		// reloaded that file, before Next.
		waitFor(() -> ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.im)).getDrawable()).getBitmap().getWidth() == paintedWidth);
		edit.findViewById(R.id.bt_next).performClick();
		// This time 6609 carries the painted path itself, with no further copy.
		assertEquals(painted, events.last(6609).getData());
		// Reread after the editor's save, the stroke is still there.
		px = Pictures.read(painted).getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
		assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.blue(px) < 50);
	}

	@Test
	public void leavingCropOrPaintKeepsTheEditorsPicture() throws Exception {
		PhotoEditActivity edit = openEditor();
		edit.findViewById(R.id.im_cut).performClick();
		// The crop screen is built from the editor's recorded intent and shown before Back is
		// pressed.
		ActivityController<PhotoEditCutActivity> crop = Robolectric.buildActivity(PhotoEditCutActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
		final ViewGroup pic = (ViewGroup) crop.get().findViewById(R.id.pic);
		waitFor(() -> ((ImageView) pic.getChildAt(0)).getDrawable() != null);
		crop.get().findViewById(R.id.bt_back).performClick();
		// The full pause/stop/destroy sequence runs, as it would when the screen closes, so any
		// cleanup it does on the shared bitmap happens before the check.
		crop.pause().stop().destroy();
		edit.findViewById(R.id.im_paint).performClick();
		ActivityController<PhotoPaintActivity> paint = Robolectric.buildActivity(PhotoPaintActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
		final ImageView shown = (ImageView) paint.get().findViewById(R.id.im);
		waitFor(() -> shown.getDrawable() != null);
		paint.get().findViewById(R.id.bt_back).performClick();
		paint.pause().stop().destroy();
		// both screens are handed the editor's own bitmap (same file, same size): it stays drawable
		assertFalse(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.im)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void cropSavesThePictureTurnedAsTheRotateButtonShowsIt() throws Exception {
		// Loads the picture in the crop screen, taps rotate once, then Next.
		Activity crop = next(PhotoEditCutActivity.class, picture, true, R.id.im_rotate);
		assertTrue(crop.isFinishing());
		Bitmap turned = Pictures.read((String) events.last(1000).getData());
		// A 600x400 picture turned a quarter turn must come out taller than wide; the size string
		// is the failure message.
		assertTrue(turned.getWidth() + "x" + turned.getHeight(), turned.getHeight() > turned.getWidth());
	}

	@Test
	public void nextHandsOnNoFileBeforeThePictureLoadsOrWhenTheCopyCannotBeWritten() throws Exception {
		// A file named .png that holds text bytes, so it never decodes and no picture is shown.
		File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.png");
		FileOutputStream out = new FileOutputStream(note);
		out.write("no picture".getBytes());
		out.close();
		picture = note.getAbsolutePath();
		// No wait here, since the image view never gets a drawable.
		editor = Robolectric.buildActivity(PhotoEditActivity.class, new Intent().putExtra("url", picture)).setup();
		editor.get().findViewById(R.id.bt_next).performClick();
		// Next with no loaded picture leaves the editor open.
		assertFalse(editor.get().isFinishing());
		// loaded=false skips waiting, as neither screen will show this file.
		assertFalse(next(PhotoEditCutActivity.class, picture, false).isFinishing());
		assertFalse(next(PhotoPaintActivity.class, picture, false).isFinishing());
		// a name so long that the numbered copy beside it cannot be made
		String named = Pictures.png(new String(new char[251]).replace('\0', 'a') + ".png", 60, 40, Color.BLUE);
		// 251 letters plus ".png" make a 255-character name; the picture loads, but saving fails,
		// so the screen stays open and shows the toast.
		assertFalse(next(PhotoEditCutActivity.class, named, true).isFinishing());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		// Cleared so the paint screen's toast check cannot pass on the crop screen's toast.
		ShadowToast.reset();
		assertFalse(next(PhotoPaintActivity.class, named, true).isFinishing());
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts posted a new-file or saved-file event.
		assertNull(events.last(1000));
		assertNull(events.last(6609));
	}

	/** Opens the crop or paint screen on a file, taps the buttons (once it shows the picture, if loaded), then Next. */
	private Activity next(Class<? extends Activity> screen, String url, boolean loaded, int... buttons) throws Exception {
		// The same size extras go to both screens, whichever one is built.
		Intent intent = new Intent().putExtra("url", url).putExtra("imageSizeWidth", 300).putExtra("imageSizeHeight", 200);
		final Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
		// The paint screen shows the picture directly in im; the crop screen puts it as the first
		// child of pic, which the wait below unwraps.
		final View pic = shown.findViewById(screen == PhotoPaintActivity.class ? R.id.im : R.id.pic);
		if (loaded) {
			waitFor(() -> ((ImageView) (pic instanceof ImageView ? pic : ((ViewGroup) pic).getChildAt(0))).getDrawable() != null);
		}
		// Buttons are tapped only after the wait, in the order given, then Next.
		for (int button : buttons) {
			shown.findViewById(button).performClick();
		}
		shown.findViewById(R.id.bt_next).performClick();
		return shown;
	}

	@Test
	public void aTagFromEachChooser() throws Exception {
		// The saved address is what the location screen offers for tapping, and it becomes the
		// second tag.
		InfoUtil.saveAddress("杭州西湖");
		PhotoEditActivity edit = openEditor();

		// Carousel child 0 starts the mood chooser, 1 the location screen and 2 the brand list.
		Intent moodIntent = chooseTag(edit, 0);
		BiaoqingActivity mood = Robolectric.buildActivity(BiaoqingActivity.class, moodIntent).setup().get();
		((ListView) mood.findViewById(R.id.lv_mood)).performItemClick(null, 0, 0);
		// The result is handed back by hand, because separately built activities do not deliver
		// results to each other here.
		shadowOf(edit).receiveResult(moodIntent, shadowOf(mood).getResultCode(), shadowOf(mood).getResultIntent());

		Intent placeIntent = chooseTag(edit, 1);
		LocationActivity place = Robolectric.buildActivity(LocationActivity.class, placeIntent).setup().get();
		place.findViewById(R.id.bt_ok).performClick();
		// Confirming before choosing an address gives a toast and returns nothing.
		assertEquals("请输入位置", ShadowToast.getTextOfLatestToast());
		place.findViewById(R.id.tv_address).performClick();
		shadowOf(edit).receiveResult(placeIntent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

		// No result is handed back for the brand screen, yet the checks below expect its tag on
		// the editor.
		BrandSelectActivity brand = Robolectric.buildActivity(BrandSelectActivity.class, chooseTag(edit, 2)).setup().get();
		final ListView brands = (ListView) brand.findViewById(R.id.lv_brand);
		// Waits for all 12 brands, then for the search to narrow them to one, before tapping it.
		waitFor(() -> brands.getAdapter().getCount() == 12);
		((EditText) brand.findViewById(R.id.et_search)).setText("耐");
		waitFor(() -> brands.getAdapter().getCount() == 1);
		brands.performItemClick(null, 0, 0);
		assertTrue(brand.isFinishing());

		ViewGroup tags = (ViewGroup) edit.findViewById(R.id.pic_tag);
		// One TextView per tag, in the order the choosers were used.
		assertEquals(3, tags.getChildCount());
		assertEquals("开心", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("杭州西湖", ((TextView) tags.getChildAt(1)).getText().toString());
		assertEquals("耐克", ((TextView) tags.getChildAt(2)).getText().toString());
	}

	/** Opens the tag chooser and taps one of its pictures; gives back the screen it started. */
	private Intent chooseTag(PhotoEditActivity edit, int which) {
		// The tag button opens a popup whose carousel holds one picture per chooser.
		edit.findViewById(R.id.im_tag).performClick();
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) chooser.getContentView().findViewById(R.id.carousel)).getChildAt(which).performClick();
		// The recorded intent, so the caller can build the chosen screen and hand its result back.
		return shadowOf(edit).getNextStartedActivity();
	}
}
