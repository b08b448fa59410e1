/*
 * Turns a byte array into standard, padded Base64 text using the JDK encoder.
 */
package com.minetia.aquapets.utilities;
public class ByteEncoder { public static String encode(byte[] b) { return java.util.Base64.getEncoder().encodeToString(b); } }
