package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The SGLDrawable is responsible for drawing on a canvas. It also owns its bounding
 * box and, of course, a variety of other properties for adjusting how things look.
 *
 */
public abstract class SGLDrawable {
	public float width = 0, height = 0;
	/**
	 * 1 means a single frame. Sheet-style drawables raise it so currentFrameIndex can select a
	 * frame.
	 */
	public int numFrames = 1;
	public SGLObject.Align align = null;
	
	
	/**
	 * Draws all the parts of the Actor
	 * @param canvas
	 * @param paint
	 * @param currentFrameIndex
	 * @param rectDst
	 */
	public abstract void draw(Canvas canvas, Paint paint, int currentFrameIndex, Rect rectDst);

	/**
	 * Creates a bounding polygon that is to be used for collision detection.
	 * @param nWidth
	 * @param nHeight
	 * @return SGLPolygon, or null by default
	 */
	public SGLPolygon createBounds(float nWidth, float nHeight) {
		// By default there are no collision bounds. Subclasses that take part in collisions return
		// a polygon.
		return null;
	}
}
