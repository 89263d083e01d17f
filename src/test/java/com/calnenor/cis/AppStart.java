package com.calnenor.cis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import calendar.CalendarStandIn;

import com.calnenor.cis.service.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start example: starts the backend stand-in, launches MainActivity under Robolectric with real
 * graphics, waits for the home list and saves what shows as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A device has its storage mounted (the favourites file lives there); set before the
		// app's classes that read the path load.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backend = Backend.start(0);
		HttpUtil.server = backend.url();
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		// First run already agreed, so the main screen shows without the consent dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("guidewelcome", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstIn", false).commit();
	}

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab is added by a fragment transaction, and its list loads on a worker thread
		// that answers through a Handler: idle the main looper until the list shows, for at most
		// 20 seconds.
		ListView list = null;
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			list = (ListView) activity.findViewById(R.id.main_list);
			if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
				break;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + png.getAbsolutePath());
		assertTrue("the home list did not load", list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}
}
