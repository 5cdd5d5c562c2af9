/*
 * Caches bitmaps loaded by resource name so that each is loaded once and handed out by name, until
 * free recycles and drops all of them.
 */
package com.telledor.sgl;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

public class SGLBitmapManager {
	
	private Context context = null;
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	
	public SGLBitmapManager (Context context)
	{
		this.context = context;
	}
	
	public void put(String bitmapResName)
	{
		// A name already cached is not loaded again; a failed load caches nothing, so the next put
		// for that name retries it.
		if (!this.bitmaps.containsKey(bitmapResName)) {
			Bitmap bmp = SGLUtils.loadBitmapByName(this.context, bitmapResName);
			if (bmp != null) this.bitmaps.put(bitmapResName, bmp);
		}
	}
	
	public boolean contains(String bitmapName) {
		return this.bitmaps.containsKey(bitmapName);
	}
	
	public Bitmap get(String bitmapName) {
		Bitmap response = null;
		
		if (this.bitmaps.containsKey(bitmapName))
			response = this.bitmaps.get(bitmapName);
		
		return response;
	}
	
	public void free() {
		String key = null;
		Bitmap bmp = null;
		
		Iterator<String> iter = this.bitmaps.keySet().iterator();
		while(iter.hasNext()) {
			key = iter.next();
			bmp = this.bitmaps.get(key);
			// A recycled bitmap can no longer be drawn, so callers must stop using any bitmap they
			// got from get before calling free.
			bmp.recycle();
			iter.remove();
		}
		
		System.gc();
	}
}
