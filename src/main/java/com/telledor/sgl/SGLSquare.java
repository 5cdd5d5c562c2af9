/*
 * Draws a rectangle over the whole screen bounds it is given: the path is filled in color, then
 * stroked in borderColor on top.
 */
package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class SGLSquare extends SGLShape {
    public SGLSquare() {
    }

    public SGLSquare(int color) {
        this.color = color;
    }

    /**
     * Chains to the one-color constructor, then adds the border color.
     */
    public SGLSquare(int color, int borderColor) {
        this(color);
        this.borderColor = borderColor;
    }

    public SGLSquare(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public SGLSquare(float width, float height, SGLObject.Align align) {
        this.width = width;
        this.height = height;
        this.align = align;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex, Rect screenBounds) {
        // Create a rectangular path to draw
        Path shapePath = new Path();

        // Walks the corners clockwise from top-left back to the start, so fill and stroke share
        // one closed outline.
        shapePath.moveTo(screenBounds.left, screenBounds.top);
        shapePath.lineTo(screenBounds.right, screenBounds.top);
        shapePath.lineTo(screenBounds.right, screenBounds.bottom);
        shapePath.lineTo(screenBounds.left, screenBounds.bottom);
        shapePath.lineTo(screenBounds.left, screenBounds.top);
        shapePath.close();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shapePath, paint);

        // The shared paint is left in STROKE style with borderColor when this returns.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(shapePath, paint);
    }
}
