package com.telledor.sgl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A single bitmap drawn whole, stretched to the sprite's screen rectangle.
 */
public class SGLImage extends SGLDrawable {
	protected Bitmap bitmap = null;

	public SGLImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void draw(Canvas canvas, Paint p, int frameIndex, Rect screenBounds) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, screenBounds, p);
	}
}
