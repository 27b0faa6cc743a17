package com.teltator.up.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads icons from their URLs off the main thread and keeps them in a shared cache. A loaded icon
 * is set on the view only while the view's tag still equals its URL, so a recycled cell never shows
 * another cell's icon.
 */
public class AsyncImageLoader2 {

	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadDrawable(final String imageUrl, final ImageView imageView) {
		if (imageUrl == null) {
			return;
		}
		Drawable cached = getCached(imageUrl);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					public void run() {
						if (imageUrl.equals(imageView.getTag())) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
			}
		}.start();
	}

	private static Drawable getCached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * Null when the image can't be fetched or decoded.
	 */
	public static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
