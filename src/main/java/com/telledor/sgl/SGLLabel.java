/*
 * Draws a text box into the given screen rectangle: a filled background, then a border, then the
 * text over an offset shadow. The font size follows the rectangle's height, and the alignment
 * string picks where the text starts.
 */
package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class SGLLabel extends SGLDrawable {
	// Public members
	public String text = "";
	public int textColor = Color.WHITE;
	public int textShadowColor = Color.BLACK;
	public int backgroundColor = Color.argb(60, 0, 0, 0);
	public int clickedBackgroundColor = Color.argb(60, 0, 0, 255);
	public int borderWidth = 2;
	public int borderColor = Color.WHITE;
	public int padding = 6;
	public String align = "LEFT";
	
	// Protected members
	protected Paint p = new Paint();
	protected Rect dstRect = new Rect();
	protected Rect textRect = new Rect();
	protected int textLeft = 0;
	protected int textBottom = -1;
	
	// Public members
	public boolean mirrorHorizontal = false;
	public boolean mirrorVertical = false;
	public boolean dynamicBorder = false;

	public SGLLabel() {
	}


	public SGLLabel(String text, String align) {
		this.text = text;
		this.align = align;
	}
	
	public SGLLabel(String text) {
		this(text, "CENTER");
	}

	/**
	 * This uses the caller's Paint rather than the p field, and leaves it with the size, typeface,
	 * style and colours set here.
	 */
	public void draw(Canvas canvas, Paint p, int frameIndex, Rect screenBounds) {
		dstRect.set(screenBounds);
		
		// Text fills the height less the padding on each side, so a 40-pixel-high box with padding
		// 6 gets size 28.
		p.setTextSize(dstRect.height() - padding * 2);

		p.getTextBounds("a", 0, 1, textRect);
		// The baseline is centred on the height of "a". For bottom 140, height 40 and an "a" 14
		// high, it lands at 140 - (20 - 7) = 127.
		textBottom = dstRect.bottom - (dstRect.height()/2 - textRect.height()/2);
		
		p.getTextBounds(text, 0, text.length(), textRect);
		// Any value other than "RIGHT" or "CENTER" left-aligns the text inside the padding, and
		// the comparison is case-sensitive.
		if (align.equals("RIGHT"))
			textLeft = dstRect.right - textRect.width() - padding;
		else if (align.equals("CENTER"))
			textLeft = dstRect.left + (dstRect.width()/2 - textRect.width()/2);
		else
			textLeft = dstRect.left + padding;
		
		p.setAntiAlias(true);
		p.setTypeface(Typeface.MONOSPACE);

		// Draw background and border
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setColor(backgroundColor);
		canvas.drawRect(dstRect, p);
		
		p.setColor(borderColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(borderWidth);
		canvas.drawRect(dstRect, p);
		
		
		// Draw text shadow
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setColor(textShadowColor);
		// The shadow is drawn first, 2 pixels right and down, so the main text covers all of it
		// except one edge.
		canvas.drawText(text, textLeft + 2, textBottom + 2, p);
		
		// Draw text
		p.setColor(textColor);
		canvas.drawText(text, textLeft, textBottom, p);
	}
}
