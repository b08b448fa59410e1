/*
 * Logging facade whose method bodies are all empty. Every call, formatted or not, is discarded
 * without output, as is any exception passed in.
 */
package com.minetia.aquapets.utilities;

public class Logger {

    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logError(Exception e) {
    }

    public static void logInfo(String message, Object... format) {
    }

    public static void logDebugException(Exception e) {
    }

    public static void logDebug(String message, Object... format) {
    }

    public static void logWarning(String message, Object... format) {
    }

    public static void logWarningException(Exception e) {
    }

    public static void logVerbose(String message) {
    }
}
