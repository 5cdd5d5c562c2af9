package com.telledor.sgl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.Scanner;

/*
** Functions for common resource loading tasks
*/
public class SGLUtils {
	
	public static Bitmap loadBitmapById( Context context, int bitmapResId ) {
		Bitmap response = null;
		try {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inDither = false;
			ops.inPurgeable = true;
			response = BitmapFactory.decodeResource( context.getResources(), bitmapResId, ops );
		} catch (Exception e) { } // Failed to load
		return response;
	}
	
	public static int getBitmapIdByName( Context context, String bitmapResName ) {
		// getIdentifier returns 0 when no drawable has this name.
		return context.getResources().getIdentifier( context.getPackageName() + ":drawable/" + bitmapResName, null, null );
	}
	
	public static Bitmap loadBitmapByName( Context context, String bitmapResName ) {
		return loadBitmapById( context, getBitmapIdByName( context, bitmapResName ) );
	}
	
	public static String loadRawText( Context context, int resourceId ) {
		InputStream inputStream = context.getResources().openRawResource( resourceId );
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. An empty resource throws NoSuchElementException. Closing the
		// scanner closes the stream.
		try ( Scanner scanner = new Scanner(inputStream) ) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	public static int getSoundIdByName( Context context, String soundResName ) {
		// Returns 0 when no raw resource has this name.
		return context.getResources().getIdentifier( context.getPackageName() + ":raw/" + soundResName, null, null );
	}
	
	public static Drawable loadDrawableById( Context context, int drawableResId ) {
		return context.getResources().getDrawable( drawableResId );
	}

	
}
