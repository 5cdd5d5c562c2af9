package com.telledor.sgl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/*
** An Xml Drawable on the screen.
** Not all Xml Drawable features are implemented by SGLXMLDrawable and the Drawable will be scaled to the sprite's screen rectangle.
** This may cause distortion.
*/
public class SGLXMLDrawable extends SGLDrawable {
	/**
	 * Drawable loaded from a resource and stretched to the sprite's screen rectangle.
	 */
	protected Drawable xmlDrawable = null;
	public int color = 0;
	
	public SGLXMLDrawable( Context context, int drawableResId ) {
		xmlDrawable = SGLUtils.loadDrawableById( context, drawableResId );
	}
	
	public SGLXMLDrawable( Context context, int drawableResId, int color ) {
		this( context, drawableResId );
		this.color = color;
	}
	
	public SGLXMLDrawable( Context context, int drawableResId, float width, float height ) {
		this( context, drawableResId );
		this.width = width;
		this.height = height;
	}
	
	public SGLXMLDrawable( Context context, int drawableResId, float width, float height, SGLObject.Align align ) {
		this( context, drawableResId, width, height );
		this.align = align;
	}
	
	@Override
	public void draw( Canvas canvas, Paint paint, int frameIndex, Rect screenBounds ) {
		
		if (xmlDrawable != null) {
			// 0 keeps the resource's own color. A tint takes effect only on a GradientDrawable,
			// and other types fail the cast and stay unchanged.
			if (color != 0) {
				try {
					((GradientDrawable) xmlDrawable).setColor( color );
				} catch (Exception e) { }
			}
			// The alpha comes from the paint so that the sprite's alpha applies. Bounds are reset
			// on every draw and frameIndex is unused.
			xmlDrawable.setAlpha( paint.getAlpha() );
			xmlDrawable.setBounds( screenBounds );
			xmlDrawable.draw( canvas );
		}
		
	}
}
