/*
 * Hashes a list of values plus a password with SHA-1 and returns the digest as lowercase hex.
 */
package com.minetia.aquapets.utilities;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Signer {

		public static String sha1Signature(Object[] items, String password) {
			MessageDigest md;
			try {
			    md = MessageDigest.getInstance("SHA-1");
			    StringBuilder sb = new StringBuilder();
			    // Each item is written as its text followed by '|', and a null item as just '|',
			    // so items {"a", null} with password "p" hash the text "a||p".
			    for (int i = 0; i < items.length; i++) {
			    	if (items[i] != null) {
			    		sb.append(items[i].toString() + "|");
			    	} else {
			    		sb.append("|");
			    	}
			    }
			    sb.append(password);
			    Logger.logDebug("complete = " + sb.toString());
			    // Encoding as US-ASCII turns any non-ASCII character into '?' before hashing.
			    md.update(sb.toString().getBytes("US-ASCII"));
			    byte[] sha1hash = md.digest();
			    return toHex(sha1hash);
			} catch (NoSuchAlgorithmException e) {
					Logger.logInfo("SHA-1 not a proper algorithm???", new Object[0]);
			} catch (UnsupportedEncodingException e) {
					Logger.logInfo("ascii not a proper encoding???", new Object[0]);
			}
			// Reached only when SHA-1 or US-ASCII is unavailable, in which case callers get an
			// empty string.
			return "";
		}

		private static String toHex(byte[] bytes) {
		    StringBuilder sb = new StringBuilder();
		    for (byte b : bytes)
		    {
		        // Masking gives 0–255 and single digits are zero-padded, so byte -1 becomes "ff",
		        // byte 10 becomes "0a", and a 20-byte digest yields 40 characters.
		        String hex = Integer.toHexString(0xFF & b);
		        if (hex.length() == 1)
		        {
		            sb.append('0');
		        }
		        sb.append(hex);
		    }
		    return sb.toString();
		}
}
