/*
 * Collects device identifiers into a JSON object, optionally adds a SHA-1 signature over them, and
 * can return the JSON as encoded text. getEncodedDeviceInfo calls buildDeviceInfo, serializes the
 * object and passes its bytes to ByteEncoder.encode.
 */
package com.minetia.aquapets.utilities;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	
	  public static JSONObject buildDeviceInfo (TelephonyManager tm, ContentResolver cr, boolean sign, String UUID) {
		  
		  String android_id = Settings.Secure.getString(cr,
                  Settings.Secure.ANDROID_ID);
		  
		  // The carrier id falls back from getDeviceId to getSubscriberId and finally to an empty
		  // string, so its JSON value is never null.
		  String carrier_id = tm.getDeviceId();
		  
		  if (carrier_id == null) {
			  carrier_id = tm.getSubscriberId();
		  }
		  
		  if (carrier_id == null) {
			  carrier_id = "";
		  }
		  
		  String serial_num;
		  // Build.VERSION.SDK holds the API level as a string, and below level 9 the serial is
		  // sent as an empty string.
		  if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			serial_num = Build.SERIAL;
		  } else { serial_num = ""; }
		  
		  JSONObject deviceInfo = new JSONObject();
		  
		  try {
			  deviceInfo.put("uuid", UUID);
			  deviceInfo.put("carrier_id", carrier_id);
			  deviceInfo.put("android_id", android_id);
			  deviceInfo.put("serial", serial_num);
		 
			  Logger.logInfo(UUID + "|" + carrier_id + "|" + android_id + "|" + serial_num, new Object[0]);
			  
			  // The signature covers the four values in the order uuid, carrier, android id,
			  // serial, which Sha1Signer joins with '|' before appending the password.
			  if (sign) { // Create a Signature
				  String items[] = 	{UUID,
											 carrier_id,
											 android_id,
											 serial_num};
				  Logger.logInfo("input = " + items, new Object[0]);
				  for(int i=0; i<items.length; i++){
		        	  Logger.logInfo("input " + i + "= "+ items[i], new Object[0]);
		           }
				  String password = "YOUR_SIGNATURE_SECRET";
				  String signature = Sha1Signer.sha1Signature(items, password);
				  deviceInfo.put("signature", signature);
			  }
		  } catch (JSONException e) {
			  // A JSONException is only logged, so the returned object may lack the keys that come
			  // after the failure.
			  Logger.logInfo("Error in JSON input", new Object[0]);
		  }
		  
		  
		  return deviceInfo;
	  }
	
	  public static String getEncodedDeviceInfo(TelephonyManager tm, ContentResolver cr, boolean sign, String UUID) {
		  JSONObject deviceInfo = buildDeviceInfo(tm, cr, sign, UUID);
		  // getBytes with no argument uses the platform default charset.
		  byte[] infoBytes = deviceInfo.toString().getBytes();
		  Logger.logInfo("json deviceInfo = " + ByteEncoder.encode(infoBytes), new Object[0]); 
		  return ByteEncoder.encode(infoBytes);
	  }
}
