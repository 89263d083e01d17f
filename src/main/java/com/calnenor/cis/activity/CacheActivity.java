package com.calnenor.cis.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows how much the app caches (the image loader's memory and disc caches, and the rest of the
 * cache directory) and clears them on request. The favourites file is not a cache and stays.
 */
public class CacheActivity extends Activity {

	RelativeLayout leftbtn;
	TextView memory_txt, disc_txt, files_txt;
	Button clearBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache);
		leftbtn = (RelativeLayout) findViewById(R.id.cache_leftbtn);
		memory_txt = (TextView) findViewById(R.id.cache_memory_size);
		disc_txt = (TextView) findViewById(R.id.cache_disc_size);
		files_txt = (TextView) findViewById(R.id.cache_files_size);
		clearBtn = (Button) findViewById(R.id.cache_clear_btn);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCache();
				// Sizes are re-read after clearing so the screen shows what is left.
				showSizes();
				Toast.makeText(CacheActivity.this, R.string.screens_cache_cleared, Toast.LENGTH_SHORT).show();
			}
		});
		showSizes();
	}

	private void showSizes() {
		long memory = 0;
		File discDir = getDiscCacheDir();
		// Before the loader is initialised the memory cache is counted as 0.
		if (ImageLoader.getInstance().isInited()) {
			for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
				Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
				if (bitmap != null) {
					// Bytes of one bitmap: row bytes times height. Example: a 100×100 ARGB_8888
					// bitmap is 400 × 100 = 40,000 bytes.
					memory += bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
		}
		memory_txt.setText(Formatter.formatFileSize(this, memory));
		disc_txt.setText(Formatter.formatFileSize(this, sizeOf(discDir, null)));
		// The disc cache may lie inside the cache directory; it is counted once, above.
		files_txt.setText(Formatter.formatFileSize(this, sizeOf(getCacheDir(), discDir)));
	}

	private void clearCache() {
		File discDir = getDiscCacheDir();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		// The image loader keeps writing into its own directory, so that one is left in place.
		deleteContents(getCacheDir(), discDir);
	}

	private File getDiscCacheDir() {
		if (ImageLoader.getInstance().isInited() && ImageLoader.getInstance().getDiskCache() != null) {
			return ImageLoader.getInstance().getDiskCache().getDirectory();
		}
		return null;
	}

	/**
	 * Bytes of the files under dir, leaving out the directory skip.
	 */
	private long sizeOf(File dir, File skip) {
		// A null skip never equals a file, so nothing is left out.
		if (dir == null || dir.equals(skip)) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += sizeOf(file, skip);
			}
		}
		return size;
	}

	/**
	 * Deletes everything inside dir but keeps dir itself, and leaves out the directory skip.
	 */
	private void deleteContents(File dir, File skip) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.equals(skip)) {
					continue;
				}
				if (file.isDirectory()) {
					deleteContents(file, skip);
				}
				// A directory is emptied before its own delete, because File.delete fails on a
				// non-empty directory. A parent of the kept directory therefore stays.
				file.delete();
			}
		}
	}
}
