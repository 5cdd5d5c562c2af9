/*
 * Draws a five-pointed star as one self-crossing path, with a default white fill and black border;
 * createBounds gives a matching outline polygon centered on the origin, listing the same five
 * points in the same order the drawing visits them.
 */
package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class SGLStar extends SGLShape {
    public int color = Color.WHITE;
    public int borderColor = Color.BLACK;

    public SGLStar() {
    }

    public SGLStar(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public SGLStar(float width, float height, SGLObject.Align align) {
        this.width = width;
        this.height = height;
        this.align = align;
    }

    public SGLStar(int color) {
        this.color = color;
    }

    public SGLStar(int color, int borderColor) {
        this(color);
        this.borderColor = borderColor;
    }

    @Override
    public SGLPolygon createBounds(float givenWidth, float givenHeight) {
        // Points are relative to the center with y growing downward; for 100 by 100 they are
        // (0,-50), (30,50), (-50,-10), (50,-10), (-30,50).
        SGLPolygon newBounds = new SGLPolygon();

        float halfWidth = givenWidth / 2;
        float halfHeight = givenHeight / 2;

        newBounds.addPoint(0, -(givenHeight / 2));
        newBounds.addPoint((givenWidth * 0.3f), givenHeight / 2);
        newBounds.addPoint(-(givenWidth / 2), -(givenHeight * 0.1f));
        newBounds.addPoint(givenWidth / 2, -(givenHeight * 0.1f));
        newBounds.addPoint(-(givenWidth * 0.3f), givenHeight / 2);

        return newBounds;
    }

    /**
     * Traces tip, right foot, left wing, right wing and left foot inside screenBounds; for a 100
     * by 100 rect at the origin that is (50,0), (80,100), (0,40), (100,40), (20,100), which is
     * createBounds moved by the center.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex, Rect screenBounds) {
        // Create a star path to draw
        Path shapePath = new Path();

        // The star's top tip
        shapePath.moveTo(screenBounds.centerX(), screenBounds.top);
        // Bottom right side
        shapePath.lineTo(screenBounds.right - (screenBounds.width() * 0.2f), screenBounds.bottom);
        // Left wing
        shapePath.lineTo(screenBounds.left, screenBounds.bottom - (screenBounds.height() * 0.6f));
        // Right wing
        shapePath.lineTo(screenBounds.right, screenBounds.bottom - (screenBounds.height() * 0.6f));
        // Bottom left side
        shapePath.lineTo(screenBounds.left + (screenBounds.width() * 0.2f), screenBounds.bottom);
        // The star's top tip (closes the shape)
        shapePath.lineTo(screenBounds.centerX(), screenBounds.top);

        shapePath.close();

        // Under the Path's default winding rule the pentagon where the lines cross is filled too;
        // the border is then stroked over the fill.
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shapePath, paint);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(shapePath, paint);
    }
}
