/*
 * Draws one frame of a sprite sheet whose frames sit in a grid of equal cells, numbered row by
 * row. draw checks the frame index against numFrames and recomputes the source cell only when the
 * frame differs from the last one drawn. It then stretches that cell into the given screen
 * rectangle.
 */
package com.telledor.sgl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class SGLImageSheet extends SGLDrawable {
	protected Bitmap bitmap = null;
	protected Rect src = new Rect();
	/**
	 * This is the index of the frame whose cell src currently holds; it starts at -1 so the first
	 * draw always computes the cell.
	 */
	protected int lastFrameDrawn = -1;

	// Protected members
	protected int cols;
	protected int rows;

	public SGLImageSheet(Bitmap bitmap, int cols, int rows, int numFrames) {
		this.bitmap = bitmap;
		this.cols = cols;
		this.rows = rows;
		this.numFrames = numFrames;
	}

	public SGLImageSheet(Bitmap bitmap, int cols, int rows, int numFrames, float width, float height) {
		this.bitmap = bitmap;
		this.cols = cols;
		this.rows = rows;
		this.numFrames = numFrames;
		this.width = width;
		this.height = height;
	}
	
	public SGLImageSheet(Bitmap bitmap, int cols, int rows, int numFrames, float width, float height, SGLObject.Align align) {
		this.bitmap = bitmap;
		this.cols = cols;
		this.rows = rows;
		this.numFrames = numFrames;
		this.width = width;
		this.height = height;
		this.align = align;
	}

	public SGLImageSheet(Bitmap bitmap, int cols, int rows, int numFrames, SGLObject.Align align) {
		this.bitmap = bitmap;
		this.cols = cols;
		this.rows = rows;
		this.numFrames = numFrames;
		this.align = align;
	}
	
	/**
	 * For 4 cols and 2 rows on a 256x128 bitmap, index 5 gives col 1, row 1 and the cell 64,64 to
	 * 128,128. Cell sizes are truncated to whole pixels.
	 */
	protected void setFrameSourceRect(int index) {
		int col = index % this.cols;
		int row = (int)Math.floor((float)index / (float)this.cols);

		src.left = (int)((float)bitmap.getWidth() / (float)this.cols * col);
		src.top = (int)((float)bitmap.getHeight() / (float)this.rows * row);
		src.right = src.left + (int)((float)bitmap.getWidth() / (float)this.cols);
		src.bottom = src.top + (int)((float)bitmap.getHeight() / (float)this.rows);
	}

	public void draw(Canvas canvas, Paint p, int frameIndex, Rect screenBounds) {
		// When there is no bitmap, nothing is drawn and the frame index is not checked.
		if (bitmap != null) {
			if (frameIndex < 0 || frameIndex >= this.numFrames)
				throw new IndexOutOfBoundsException("frame index " + frameIndex + " is out of bounds!");
			if (lastFrameDrawn != frameIndex)
				setFrameSourceRect(frameIndex);
			lastFrameDrawn = frameIndex;

			canvas.drawBitmap(bitmap, src, screenBounds, p);
		}
	}
}
