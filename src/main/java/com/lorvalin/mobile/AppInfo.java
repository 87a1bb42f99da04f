/*
 * Builds a JSON string with the app's version name, the Android release and a readable device
 * name, and returns it to page script through a JavascriptInterface method. getAppInfo reads the
 * package info, matches the running SDK level against the Build.VERSION_CODES constants, then
 * appends the name built by getDeviceName and capitalize.
 */
package com.lorvalin.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Field;

/**
 * Exposes device and app details to page script.
 */
public class AppInfo {
	Context mContext;
	
	private boolean debugLog = false;
	
	AppInfo(Context c, Activity a) {
		mContext = c;
	}

	/*
	 * Get the Android app information and send as a JavaScript object
	 */
    @JavascriptInterface
    public String getAppInfo() {
		// Stays empty if the package lookup fails, so appVersion is then sent as an empty string.
		String versionName = "";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String json = "{\"appVersion\" : \"" + versionName + "\",";

		// VERSION_CODES fields are static ints, so getInt ignores its object argument; the first
		// field equal to SDK_INT adds osVersion and osName, and if none matches both keys are left
		// out.
		Field[] versionCodes = Build.VERSION_CODES.class.getFields();
		for(Field f : versionCodes){
		    // Stays -1 when a field can't be read, so that field matches no SDK level.
		    int version = -1;
			try {
				version = f.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		    if(version == Build.VERSION.SDK_INT){
		    	json += " \"osVersion\" : \"" + Build.VERSION.RELEASE + "\",";
		    	json += " \"osName\" : \"Android\"";
		        break;
		    }
		}
	    String deviceName = getDeviceName();
	    if (deviceName.length() > 0) {
	    	json += ", \"deviceName\" : \"" + deviceName + "\"}";
	    } else {
	    	json += "}";
	    }
		return json;
	}
    
	private String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // Manufacturer "samsung" with model "samsung SM-X" gives "Samsung SM-X"; "google" with
	  // "Pixel 5" gives "Google Pixel 5".
	  if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}


	private String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  } 
	}
}
