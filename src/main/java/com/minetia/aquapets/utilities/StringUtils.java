/*
 * Static string helpers that share no state: blank checks, random printable strings, message
 * lookup by string resource name, joining, stream reading, query-string parsing and whitespace
 * collapsing.
 */
package com.minetia.aquapets.utilities;

import android.content.Context;
import android.text.Editable;

import com.minetia.aquapets.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {
    // The literal text "null" also counts as blank
    public static boolean isBlank(String string) {
    	if ("null".equalsIgnoreCase(string)) {
    		return true;
    	}
    	
        // Whitespace is removed with \s before the length check, so "  \t\n" counts as blank.
        if (string == null || string.replaceAll("\\s", "").length() == 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isBlank(Editable string) {
        return isBlank(string.toString());
    }
    
    public static String randomString(int size) {
    	SecureRandom wheel = new SecureRandom();
    
    	String outString = "";
    	for (int x = 0; x < size; x++) {
    		// nextInt(95) gives 0–94, so each character is printable ASCII from space (32) to '~'
    		// (126), and size 0 returns "".
    		outString += (char) (wheel.nextInt(95) + 32);
    	}
    	
    	return outString;
    }
    
    public static String getNetworkMessage(Context context, String key) {
    	return getNetworkMessage(context, key,
    			context.getString(
        				R.string.bpapi_bp_platform_default_error_message));
    }
    
    public static String getNetworkMessage(Context context, String key, String defaultValue) {
		// key is a string resource name, and getIdentifier returns 0 when no such resource exists,
		// which selects defaultValue.
		int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        Logger.logWarning(String.format("Getting Network Message for %s: %d!", key, resourceId));
    	if (resourceId != 0) {
    		return context.getString(resourceId);
    	} else {
    		return defaultValue;
    	}
    }
    
    public static String join(ArrayList<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        // The delimiter goes before every element but the first, so ["a","b"] with "," gives "a,b"
        // and an empty list gives "".
        for(int iter = 0; iter < s.size(); iter++){
            if (iter != 0){
                   builder.append(delimiter);
            }
            builder.append(s.get(iter));
        }
        return builder.toString();
    }
    
    public static String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in),1000);
        try {
            // readLine drops line terminators, so "a\nb" reads back as "ab". The finally block
            // closes the stream even when reading fails.
            for (String line = r.readLine(); line != null; line = r.readLine()){
                sb.append(line);
            }
        } finally {
            in.close();
        }
        return sb.toString();
    }
    
    public static Map<String,List<String>> parseQuery(String encoded) throws UnsupportedEncodingException {
    	final Map<String, List<String>> query_pairs = new HashMap<String, List<String>>();
        final String[] pairs = encoded.split("&");
        for (String pair : pairs) {
            // The limit of 2 keeps any later '=' in the value, so "a=1&a=2&b&x=y=z" gives a:[1,2],
            // b:[""], x:["y=z"]. Repeated keys accumulate in order.
            final String[] parts = pair.split("=", 2);
            final String key = URLDecoder.decode(parts[0], "UTF-8");
            final String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
            List<String> values = query_pairs.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                query_pairs.put(key, values);
            }
            values.add(value);
        }
        return query_pairs;
    }
    
    public static String normalizeWhitespace(String string, boolean strip) {
    	if (strip) {
    		// Runs of whitespace become one space, and with strip the ends are trimmed too, so "
    		// a \n b " gives "a b" instead of " a b ".
    		return string.replaceAll("\\s+", " ").replaceAll("\\A\\s+|\\s+\\z", "");
    	}
		return string.replaceAll("\\s+", " ");
    }
}
