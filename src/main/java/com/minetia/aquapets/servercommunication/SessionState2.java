/*
 * Keeps the login session in static fields shared across the app, so no instance is needed.
 * Setters replace the values and getters read them back. getStatus combines the email link, Kindle
 * flag, login flag, token, ready flag and username into one integer status code.
 */
package com.minetia.aquapets.servercommunication;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class SessionState2 {
	private static boolean loggedIn;
	private static String emailLink = "";
	private static String emailPassword = "";
	private static String token;
    private static String username = "";
    private static String userIcon = "";
    private static long lastSync = 0;
	private static boolean ready = false;

    public static String getEmailLink() {
		return emailLink;
	}
    public static void setEmailLink(String newEmailLink){
    	emailLink = newEmailLink;
    	Logger.logDebug("Set Email Link called. Link = " + emailLink);
    }

    public static String getEmailPassword() {
		return emailPassword;
	}
    public static void setEmailPassword(String newEmailPassword){
    	emailPassword = newEmailPassword;
    	Logger.logDebug("Set Email PW called.");
    }

    public static String getUsername() {
        // Strips one leading @ for display, so "@abc" gives "abc". getUsernameRaw keeps the @.
        return username.startsWith("@") ? username.substring(1) : username;
    }
    public static String getUsernameRaw() {
        return username;
    }
    
    public static String getUserIcon() {
        return userIcon;
    }
    
    public static void setUsername(String newUsername){
    	username = newUsername;
    	Logger.logDebug("Set Username called.  Name = " + username);
    }
    
    public static void setUserIcon(String newUserIcon){
    	userIcon = newUserIcon;
    	Logger.logDebug("Set User Icon called.  Icon = " + userIcon);
    }

    public static String getToken() {
		return token;
	}
    public static void setToken(String newToken){
    	token = newToken;
    }
    
    public static void setReady(boolean newReady){
    	ready = newReady;
    }
    
    public static void setLoggedIn(boolean newLoggedIn){
    	loggedIn = newLoggedIn;
    }
    
    public static boolean isLoggedIn(){
    	return loggedIn;
    }
    
    public static int getStatus() {
    	// Checks run in order, so an empty email link returns 0 even with a valid token. For
    	// example, a set link, no Kindle, no token and ready false give 2. A token with username
    	// "@abc" gives 3, and with "abc" gives -1. No token with ready true gives 1.
    	if (emailLink.length() <= 0) return 0;
    	// Returns 4 only when BPApplication.isKindle is set and loggedIn is false, and this check
    	// comes before any token check.
    	if (BPApplication.isKindle && !loggedIn) return 4;
    	if ((token != null && token.length() > 0) || !ready) {
    		if (token != null && token.length() > 0){
    			return (username.length() > 0 && !username.startsWith("@"))? -1 : 3;
    		} else {
    			return 2;
    		}
    	}
    	else {
    		return 1;
    	}
    }
    
    public static void setLastSync(long newLastSync) { lastSync = newLastSync; }
    
    public static boolean isSyncDue(long now) {
        return true;
    }
	
}
