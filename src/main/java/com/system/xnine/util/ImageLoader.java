/*
 * Keeps one instance that create must build first, because getInstance returns null until then.
 * Each displayImage call downloads its image again, with no cache.
 */
package com.system.xnine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.system.xnine.core.YohoPoolExecutor;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL on the shared pool and sets it on the view on the UI thread.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized void create(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * An empty url leaves the view as it is.
	 */
	public void displayImage(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Download and decode run on the shared pool, and only setImageBitmap is posted back to
		// the view, which runs it on the UI thread.
		YohoPoolExecutor.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream returns null for data it cannot decode, and that null is still
					// set, which clears the view.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Throwable e) {
					// Any failure, from the network or from decoding, is logged only while
					// debugging, and the view keeps its current image.
					Logger.e(TAG, "load image error");
				}
			}
		});
	}
}
