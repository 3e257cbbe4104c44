package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationInfo {
	
	private LocationManager mLocationManager;
	private String mProvider;
	private Geocoder mGeocoder;
	private List<Address> addresses;
	private Address address;
	
	private String contryName;
	private String contryCode;
	private String stateCode;
	
	protected void setContryName(String contryName) {
		this.contryName = contryName;
	}

	protected void setContryCode(String contryCode) {
		this.contryCode = contryCode;
	}
	
	protected void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getContryName() {
		return this.contryName;
	}
	
	public String getContryCode() {
		return this.contryCode;
	}
	
	public String getStateCode() {
		return this.stateCode;
	}
	
	public void getLocation(Context context) {
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			mProvider = LocationManager.GPS_PROVIDER;
		}
		mProvider = mLocationManager.getBestProvider(this.setCriteria(), true);
		Location loc = mProvider != null ? mLocationManager.getLastKnownLocation(mProvider) : null;
		this.mGeocoder = new Geocoder(context);
		
		this.getFromLocation(loc);
	}
	
	private Criteria setCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	
	private void getFromLocation(Location location) {
		if(location != null) {
			try {
				addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5 );
				if(addresses != null && addresses.size() > 0) {
					address = addresses.get(0);
					
					this.setContryName(address.getCountryName());
					this.setContryCode(address.getCountryCode());
					this.setStateCode(address.getAdminArea());
					
					addresses.clear();
					addresses = null;
					address = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
