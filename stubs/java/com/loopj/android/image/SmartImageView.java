/*
 * Stand-in for com.loopj.android.image.SmartImageView, which no registry reached here serves:
 * an ImageView that fetches an image from a URL off the main thread and shows the fallback
 * resource where the image can't be had.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public void setImageUrl(final String url, final Integer fallbackResource) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (loaded != null)
							setImageBitmap(loaded);
						else if (fallbackResource != null)
							setImageResource(fallbackResource);
					}
				});
			}
		}).start();
	}
}
