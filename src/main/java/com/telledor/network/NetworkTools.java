package com.telledor.network;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Tools for dealing with the network
 *
 */
public class NetworkTools {

	/**
	 * Checks to see if the phone is connected to the internet or not
	 * @param context - The context of the activity that call the connection check
	 * @return true if a network is connected or connecting
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm =
	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo() is null when there is no default network. The null test comes
		// first, so no network yields false.
		return cm.getActiveNetworkInfo() != null 
			&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
}
