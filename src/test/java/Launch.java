/*
 * Walks the app's screens under Robolectric. It builds the launcher activity, then keeps taking
 * the next activity intent the application recorded as started and builds that activity from it,
 * until the queue is empty. Each screen is measured and laid out at 720x1280, drawn into a bitmap
 * saved as a PNG named after its class, and its visible texts are printed. The StubServer that
 * AppTestBase starts before the test answers the screens' requests.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the launcher Activity inside Robolectric against the backend
 * stand-in, prints the texts each screen shows and saves a PNG of it under target/screens.
 * Run by name only (mvn -q test -Dtest=Launch); it is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

	@Test
	public void launch() throws Exception {
		// setup() drives the activity through create, start and resume, so any activity it starts
		// is already queued below.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(main);
		// getNextStartedActivity removes the intent it returns, so the loop ends once every
		// started screen has been shown.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null) {
			// asSubclass throws ClassCastException if the intent names a class that is not an
			// Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, next).setup().get();
			// Runs main-looper work posted during setup, such as arrived replies, so the drawing
			// shows it.
			idle();
			show(screen);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measure, then layout, then draw: without the layout pass the views keep zero size and
		// the bitmap stays blank.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The name comes from the class alone, so a screen shown twice overwrites its earlier PNG.
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")" + texts);
	}

	/**
	 * Depth-first walk that prunes any subtree whose root is not VISIBLE (INVISIBLE or GONE), so
	 * hidden texts are never printed.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint, so empty input fields still print their
			// placeholder; a null or empty hint adds nothing.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				texts.append("\n  ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
