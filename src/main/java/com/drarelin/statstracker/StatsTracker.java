/*
 * Reports installs, logins and in-app purchases to a stats server with HTTP GET requests. parseURL
 * gathers device identifiers into /name/value path segments, skipping any that are null, empty or
 * throw. Each public method builds that path on the caller's thread and sends it from a new thread
 * through sendFeed. sendFeed prefixes the stats_url string resource, the action and the package
 * name, and returns the response body, or an empty string on failure.
 */
package com.drarelin.statstracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class StatsTracker {
	boolean showLog;
	Activity activity;
	
	public StatsTracker(Activity activity, boolean log) {
		showLog		= log;
		this.activity = activity;
		
		// A null activity is only logged; the Android ID and IMEI lookups then throw and are
		// skipped, and sendFeed returns an empty string.
		if (activity == null) {
			Log.w("StatsTracker","ERROR:activity is null.");
		}
	}

	/**
	 * Each identifier has its own try block, so one failure drops only that segment. Example: with
	 * only an Android ID and an IP found, the result is /android_id/<id>/ip_address/<ip>.
	 */
	String parseURL(String openUDID, String odin) {
		String url = "";

		try {
			String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (ANDROID_ID != null && !ANDROID_ID.equals("")) {
				url = url + "/android_id/" + ANDROID_ID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (openUDID != null && !openUDID.equals("")) {
				url = url + "/open_udid/" + openUDID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if (imei != null && !imei.equals("")) {
				url = url + "/imei/" + imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String mac = getMACAddress();
			if (mac != null && !mac.equals("")) {
				url = url + "/mac_address/" + mac;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only an IPv4 address is sent.
			String ip = getIPAddress(true);
			if (ip != null && !ip.equals("")) {
				url = url + "/ip_address/" + ip;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (odin != null && !odin.equals("")) {
				url = url + "/odin/" + odin;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Returns the first non-loopback address of the requested family across all interfaces, or an
	 * empty string when none matches or enumeration throws. Upper-casing only changes IPv6 text.
	 */
	private String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase(Locale.ENGLISH);
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
						if (useIPv4) {
							if (isIPv4) return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim<0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) { } // exceptions are ignored
		return "";
	}

	/**
	 * On API 9 and later reads wlan0, falling back to eth0 when that yields nothing; earlier
	 * versions read eth0's sysfs file, and that path may return null.
	 */
	private String getMACAddress() {
		String mac = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mac = getMACAddress("wlan0");
			if (mac == null || mac.equals("")) {
				mac = getMACAddress("eth0");
			}
		} else {
			mac = getMacAddressLegacy();
		}
		return mac;
	}

	/**
	 * Reads the whole file in 1024-character chunks; BUFLEN only sizes the initial buffer, and the
	 * reader is closed even when a read fails.
	 */
	private static String loadFileAsString(String filename) throws java.io.IOException {
		final int BUFLEN=1000;
		BufferedReader in = new BufferedReader(new FileReader(filename)); 
		StringBuffer fileData = new StringBuffer(BUFLEN);
		int numRead=0;
		char[] buf = new char[1024];
		try {
			while((numRead=in.read(buf)) != -1){
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
		} finally {
			in.close();
		}
		return fileData.toString();
	}

	private String getMacAddressLegacy() {
		String macSerial = null;
		try {
			// Keeps the first 17 characters, the length of six colon-separated hex pairs. A
			// shorter file throws StringIndexOutOfBoundsException, which only parseURL's
			// surrounding catch handles.
			macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase(Locale.ENGLISH).substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macSerial;
	}

	@SuppressLint("NewApi")
	private String getMACAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// Returns at once rather than trying further interfaces, which only matters when
				// no name is given.
				if (mac==null) return "";
				StringBuilder buf = new StringBuilder();
				for (int idx=0; idx<mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));       
				// Drops the trailing colon left by the last pair.
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				return buf.toString();
			}
		} catch (Exception ex) { } // exceptions are ignored
		return "";
	}
	
	public void createUserWithOpenUDID(final String openUDID, final String odin) {
		final String completedArgs = parseURL(openUDID, odin);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendFeed("create", completedArgs);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void loginUserWithOpenUDID(final String openUDID, final String odin) {
		final String completedArgs = parseURL(openUDID, odin);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					sendFeed("login", completedArgs);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void purchasInAppWithOpenUDID(final String openUDID, final String odin, final String inAppJSON) {
		// Uri.encode escapes the JSON, slashes included, so it stays a single path segment.
		final String completedArgs = parseURL(openUDID, odin) + "/amount/" + Uri.encode(inAppJSON);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendFeed("purchaseinapp", completedArgs);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Blocks on network I/O, so callers run it off the main thread, as the three public methods
	 * do. Only a 200 response body is read, and its lines are joined without separators; every
	 * other outcome leaves the result empty.
	 */
	final String sendFeed(final String action, final String completedArgs) {
		StringBuilder builder = new StringBuilder();		
		HttpClient client = new DefaultHttpClient();
		try {
			// The stats_url resource is looked up by name at run time and concatenated directly,
			// so it must end with a separator for track/ to form a path; if it is missing,
			// getString throws and the request is skipped.
			final String curl = activity.getString(activity.getResources().getIdentifier("stats_url", "string", activity.getPackageName())) + "track/" + action + "/app_bundle_id/" + activity.getPackageName() + completedArgs;
			if(showLog) Log.w("StatsTracker", curl);
			HttpGet request = new HttpGet(curl);
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} finally {
					reader.close();
				}
				if(showLog) Log.w("StatsTracker", builder.toString());
			}
			else {
				if(showLog) Log.w("StatsTracker", "Failed to sent data");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Runs after success or failure, releasing this request's client connections.
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}
}
