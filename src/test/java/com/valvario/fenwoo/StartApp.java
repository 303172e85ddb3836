/*
 * Runs a full app start under Robolectric with native graphics. LaunchActivity is set up first,
 * then the activity it starts is built from that same intent. The test waits until the screen's
 * tv_title has text or is missing. It then prints the non-empty text of every shown view, depth
 * first, and draws the decor view into an ARGB bitmap saved as a PNG. A timed-out wait is only
 * reported, so the dump still shows whatever had arrived.
 */
package com.valvario.fenwoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvario.fenwoo.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches the
 * app as a phone would, prints the text of the visible views and saves the window to
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		// The launcher's next screen is only known at run time, so its class is loaded by name
		// from the intent's component and built with that intent, which passes its extras on.
		final Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		final View root = screen.getWindow().getDecorView();
		try {
			waitFor(() -> {
				TextView title = (TextView) root.findViewById(R.id.tv_title);
				// A screen without tv_title counts as ready at once, so it does not hold the run
				// until the timeout.
				return title == null || title.getText().length() > 0;
			});
		} catch (AssertionError e) {
			System.out.println("(the screen's data did not arrive in time)");
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(root);
		// The bitmap takes the root's laid-out size, so drawing happens only after setup has
		// measured the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== window saved to " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so a hidden container's
		// whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
