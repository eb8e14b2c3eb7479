/*
 * Walks a view tree to report what a screen shows, and renders an activity's window to a PNG file.
 * texts and find recurse depth first over ViewGroup children; save lays the decor view out at a
 * fixed 720x1280 size, draws it into a bitmap, writes it, then prints the activity's class with
 * texts(decor).
 */
package testsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Reports the screen a start reached: its visible texts, and a PNG of it under target/. */
public final class Screens {

	private Screens() {
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE is skipped with its whole subtree, so text under a GONE or
		// INVISIBLE parent is never reported.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first view under root, depth first, that p accepts; null if none. */
	public static View find(View root, Predicate<View> p) {
		// The root is tested before its children, so a matching ViewGroup is returned ahead of any
		// matching child.
		if (p.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View v = find(group.getChildAt(i), p);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Prints the activity and its texts, and saves the window as target/NAME.png. */
	public static File save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = 720, height = 1280;
		// Exact measure and layout give every view bounds that match the bitmap before draw is
		// called.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The folder comes from the build.dir system property, or target if it is unset; mkdirs
		// creates it when missing.
		File file = new File(System.getProperty("build.dir", "target"), name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen reached: " + activity.getClass().getName() + " " + texts(decor));
		System.out.println("Saved " + file.getAbsolutePath());
		return file;
	}
}
