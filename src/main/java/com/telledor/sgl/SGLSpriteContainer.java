/*
 * Declares the operations a holder of SGLSprite objects must provide; no implementation is given
 * here.
 */
package com.telledor.sgl;

public interface SGLSpriteContainer {
	public void clear();
	public void place(SGLSprite sprite);
	public boolean add(SGLSprite sprite);
	public SGLSprite remove(SGLSprite sprite);
}
