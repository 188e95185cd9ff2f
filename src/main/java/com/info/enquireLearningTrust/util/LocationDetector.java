package com.info.enquireLearningTrust.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known position, from GPS first and then the network provider.
 */
public class LocationDetector {

	private LocationManager locationManager;

	public LocationDetector(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * With no known position (or no location permission) the result has latitude and longitude
	 * 0.0.
	 */
	public Location getLatLng() {
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			location = new Location(LocationManager.GPS_PROVIDER);
		}
		return location;
	}
}
