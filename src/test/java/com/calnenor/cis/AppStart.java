package com.calnenor.cis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: starts the backend stand-in, launches MainActivity under Robolectric with real
 * graphics, waits for the home list and saves what shows as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab is added by a fragment transaction, and its list loads on a worker thread
		// that answers through a Handler: idle the main looper until the list shows, for at most
		// 20 seconds.
		waitUntil("the home list", () -> {
			ListView list = (ListView) activity.findViewById(R.id.main_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});

		View decor = activity.getWindow().getDecorView();
		// A view that has not been laid out has zero width or height, and Bitmap.createBitmap
		// throws on a zero size. So the decor is measured and laid out at the full screen size
		// before it is drawn.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		// Creates target/ on a run where it does not exist yet, so the stream can open the file.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
