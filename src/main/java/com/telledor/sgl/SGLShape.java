/*
 * Abstract drawable base that adds a white fill color and a black border color.
 */
package com.telledor.sgl;

import android.graphics.Color;

public abstract class SGLShape extends SGLDrawable {
	
	public int color = Color.WHITE;
	public int borderColor = Color.BLACK;
	
}
