/*
 * Decides whether strings count as blank, treating null, the text "null" in any letter case, and
 * text that is empty after trim() as empty, and checks that none of several strings is blank.
 */
package com.minetia.aquapets.utilities;

public class StringValidator {
    
    private static final String NULL = "null";
	private static final char whitespace = ' ';
    
    /**
     * Stops at the first empty argument; with no arguments at all it returns true.
     */
    public boolean isAllNotEmpty(String... strings) {
        boolean allNotEmpty = true;
        
        for(String arg : strings) {
            if(isEmpty(arg)) {
                allNotEmpty = false;
                break;
            }
        }
        
        return allNotEmpty;
    }
    
    public static boolean isEmpty(String arg) {
    	boolean isEmpty = true;
		
        // equalsIgnoreCase returns false for a null argument, so null input passes through here to
        // the next branch.
        if(NULL.equalsIgnoreCase(arg)) { 			//String equals "null"
            isEmpty = true;
        } else if(arg == null) {					//String is null
            isEmpty = true;		
        } else {						
        	if(arg.trim().length() == 0){ 			//Empty String
        		isEmpty = true;
        	} else {
        		//Check for a String that contains all spaces
        		for(char s :  arg.toCharArray()) {
        			if(whitespace != s) {
        				isEmpty = false;
        				break;
        			}
        		}
        	}
        }			

    	return isEmpty;
    }
    
}
