/*
 * Draws a string over the sprite's screen rectangle after the sprite itself is drawn. The text
 * size comes from the rectangle's height, and the baseline and left edge come from the two
 * alignment settings. An optional offset shadow is drawn first, then either one pass in a single
 * colour or a fill pass followed by an outline pass in the border colour. The caller's Paint is
 * changed in place (typeface, size, style, colour, alpha) and is not restored.
 */
package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class SGLText extends SGLSprite {
	private String text = "";
	private Align textAlign = Align.CENTER;
	private VerticalAlign textVerticalAlign = VerticalAlign.CENTER;
	/**
	 * Fraction of the draw rectangle's height used as the font size; with a height of 40 and 0.5
	 * the paint size is 20.
	 */
	public float textSize = 1.0f;
	private Typeface font = null;
	private int color = Color.WHITE;
	/**
	 * Any negative value makes the outline use the sprite's alpha instead.
	 */
	public int borderAlpha = -1;
	public int borderColor = Color.WHITE;
	public int borderWidth = 1;
	public boolean shadow = false;
	public int shadowColor = Color.BLACK;
	public int shadowOffset = 2;
	
	/**
	 * Working values that draw() rewrites on every frame.
	 */
	protected Rect textSizeRect = new Rect();
	protected int textLeft = -1;
	protected int textBottom = -1;
	
	public enum Align { CENTER, LEFT, RIGHT };
	public enum VerticalAlign {CENTER, TOP, BOTTOM};
	
	public SGLText( float x, float y, float width, float height ) { super( x, y, width, height ); }
	public SGLText( float x, float y, float width, float height, float angle, SGLObject.Align align, SGLScene.Layer layer ) { super( x, y, width, height, angle, align, layer ); }
	
	public String text() { return text; }
	public void setText( String text ) {
		// A null text is ignored and the previous text stays.
		if (text != null)
			this.text = text;
	}
	public void setText( String text, int color, int borderColor ) {
		this.color = color;
		this.borderColor = borderColor;
		setText( text );
	}
	public int color() { return color; }
	/**
	 * Making the border equal to the fill selects the single-pass branch in draw().
	 */
	public void setColor( int color ) { this.color = color; this.borderColor = color; }
	public void setColor( int color, int borderColor ) { this.color = color; this.borderColor = borderColor; }
	
	public Align textAlign() { return textAlign; }
	public void setTextAlign( Align textAlign ) { this.textAlign = textAlign; }
	public VerticalAlign textVerticalAlign() { return textVerticalAlign; }
	public void setTextVerticalAlign( VerticalAlign textVerticalAlign ) { this.textVerticalAlign = textVerticalAlign; }
	public void setTypeface( Typeface font ) { this.font = font; }
	
	/*
	** F R A M E
	** D R A W I N G
	*/
	@Override
	public void draw( Canvas canvas, Paint paint ) {
		super.draw( canvas, paint );
		
		if (font != null)
			paint.setTypeface( font );
		else
			paint.setTypeface( Typeface.MONOSPACE );
		paint.setTextSize( Math.round( (float)drawRect.height() * textSize ));
		// The height of a capital "A" stands in for the text height when the baseline is placed.
		paint.getTextBounds( "A" , 0, 1, textSizeRect );
		
		// For TOP, the baseline sits one cap height below the top edge. For CENTER with top 0,
		// bottom 100 and a cap height of 30, the baseline is 100 - 50 + 15 = 65.
		if (textVerticalAlign == VerticalAlign.TOP)
			textBottom = drawRect.top + textSizeRect.height();
		else if (textVerticalAlign == VerticalAlign.BOTTOM)
			textBottom = drawRect.bottom;
		else
			textBottom = drawRect.bottom - ( drawRect.height() /2 ) + ( textSizeRect.height() /2 );
		
		// For CENTER with left 0, width 200 and a measured text width of 80, the text starts at
		// 100 - 40 = 60.
		if (textAlign == Align.LEFT)
			textLeft = drawRect.left;
		else if (textAlign == Align.RIGHT)
			textLeft = drawRect.left + drawRect.width() - (int)paint.measureText( text );
		else
			textLeft = drawRect.left + (drawRect.width() / 2) - (int)( paint.measureText( text ) / 2 );
		
		// The shadow goes first so the main text covers it, shifted by the same amount on both
		// axes.
		if (shadow) {
			paint.setStyle( Paint.Style.FILL_AND_STROKE );
			paint.setColor( shadowColor );
			paint.setAlpha( alpha );
			paint.setAntiAlias( true );
			canvas.drawText( text, textLeft + shadowOffset, textBottom + shadowOffset, paint );
		}
		
		// When both colours match, one filled-and-stroked pass draws the text; the stroke width is
		// left as the paint already had it.
		if (borderColor == color) {
			paint.setStyle( Paint.Style.FILL_AND_STROKE );
			paint.setColor( color );
			paint.setAlpha( alpha );
			paint.setAntiAlias( true );
			canvas.drawText( text, textLeft, textBottom, paint );
		} else {
			// Otherwise the text is filled first and then stroked with borderWidth on top, so the
			// outline stays visible.
			paint.setStyle( Paint.Style.FILL );
			paint.setColor( color );
			paint.setAlpha( alpha );
			paint.setAntiAlias( true );
			canvas.drawText( text, textLeft, textBottom, paint );
			
			paint.setStyle( Paint.Style.STROKE );
			paint.setStrokeWidth( borderWidth );
			paint.setColor( borderColor );
			if (borderAlpha < 0)
				paint.setAlpha( alpha );
			else
				paint.setAlpha( borderAlpha );
			paint.setAntiAlias( true );
			canvas.drawText( text, textLeft, textBottom, paint );
		}
		
	}
	
}
