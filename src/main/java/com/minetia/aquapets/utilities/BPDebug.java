/*
 * Static logging hooks with empty bodies, so each call, like those in the tip loader and payment
 * delegate, does nothing.
 */
package com.minetia.aquapets.utilities;

public class BPDebug
{
	public static void memoryLog(String memoryInfo)
	{
	}
	
	
	public static void saveLog(String logInfo)
	{
	}
	
	
	public static void log(String logInfo)
	{
	}
	
	
	public static void saveLog(Exception e )
	{
	}
	
	
	public static void log(Exception e )
	{
	}
	
	
	public static void criticalLog(String logInfo)
	{
	}
	
	public static void serviceLog(String logInfo)
	{
	}
}
