/*
 * Runs at process start: points HttpUtil at the backend URL from the string resources, then sets
 * up the shared ImageLoader so every display call caches in memory and on disk by default.
 */
package com.calnenor.cis;

import android.app.Application;

import com.calnenor.cis.service.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The application: points the services at the backend and sets up the image loader. */
public class CisApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity is created, so screens never see the field unset.
		HttpUtil.server = getString(R.string.server_url);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
