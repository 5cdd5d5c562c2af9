/*
 * Loads typefaces from the assets path "fonts/<name>.ttf" and caches them by name. put() loads a
 * name only once, and get() returns null for names that were never put or failed to load.
 */
package com.telledor.sgl;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/*
** Loads typefaces from assets so they can be easily tracked and reused
*/
public class SGLTypefaceManager {
	Context context = null;
	HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();
	
	public SGLTypefaceManager( Context context ) {
		this.context = context;
	}
	
	public void put( String typefaceName ) {
		// A name that is already cached is not reloaded.
		if (!typefaces.containsKey( typefaceName )) {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf");
			if (typeface != null)
				typefaces.put( typefaceName, typeface );
		}
	}
	
	public boolean contains( String typefaceName ) {
		return typefaces.containsKey( typefaceName );
	}
	
	public Typeface get( String typefaceName ) {
		Typeface response = null;
		if (typefaces.containsKey( typefaceName ) )
			response = typefaces.get( typefaceName );
		return response;
	}
	
	public void free() {
		
	}
	
}
