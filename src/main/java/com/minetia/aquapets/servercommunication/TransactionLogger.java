/*
 * Appends XML fragments to the app-private file "tlog.txt" so that each transaction becomes a
 * transaction element holding a start and an end timestamp. A transaction is written in two
 * separate calls: saveTransaction opens the element and writes the start, and a later
 * saveEndTransaction writes the end and closes the element. Each call opens the file in append
 * mode, polls for a file lock every 50 ms, serializes, flushes and closes. Any exception is logged
 * and swallowed. No startDocument is called, so the file is a run of top-level elements with no
 * XML declaration.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;
import android.util.Xml;

import com.minetia.aquapets.utilities.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class TransactionLogger {
	
	/**
	 * The method is synchronized, so two calls on the same logger cannot interleave their writes.
	 * The lock from the channel is released when the stream is closed. The finally block closes
	 * the stream a second time, which has no effect on an already closed FileOutputStream.
	 */
	public synchronized void saveTransaction(Context context, String deviceInfo){
		FileOutputStream fileOutputStream = null;
		try {
			File logFile = context.getFileStreamPath("tlog.txt");
			// MODE_APPEND adds each record after the earlier ones instead of truncating the file.
			fileOutputStream = context.openFileOutput("tlog.txt", Context.MODE_APPEND);

			// wait until the log file can be locked
			while(fileOutputStream.getChannel().tryLock() == null){
				Logger.logInfo("WAIT FOR READ " + logFile.canWrite(), new Object[0]);
				Thread.sleep(50);
			}

			XmlSerializer serializer = buildStartTransaction(fileOutputStream,deviceInfo);
			// The serializer buffers its output, so without this flush the tags would not reach
			// the stream before it is closed.
			serializer.flush();
			Logger.logInfo("SAVED GAME: " + fileOutputStream.toString(), new Object[0]);
			fileOutputStream.close();
			Logger.logDebug("START SAVE LOG SUCCESS?");		
		}
		catch(Exception e){
			Logger.logDebug("STARTING SAVE LOG EXCEPTION FOUND: " + e.toString());
		}
		finally {
			closeQuietly(fileOutputStream);
		}
	}
	
	/**
	 * Must follow a matching saveTransaction, because the raw closing tag it writes only balances
	 * a transaction element left open by that call.
	 */
	public synchronized void saveEndTransaction(Context context){
		FileOutputStream fileOutputStream = null;
		try {
			File logFile = context.getFileStreamPath("tlog.txt");
			fileOutputStream = context.openFileOutput("tlog.txt", Context.MODE_APPEND);

			// wait until the log file can be locked
			while(fileOutputStream.getChannel().tryLock() == null){
				Logger.logInfo("WAIT FOR READ " + logFile.canWrite(), new Object[0]);
				Thread.sleep(50);
			}

			XmlSerializer serializer = buildEndTransaction(fileOutputStream);
			serializer.flush();
			Logger.logInfo("SAVED GAME: " + fileOutputStream.toString(), new Object[0]);
			fileOutputStream.close();
			Logger.logDebug("START SAVE LOG SUCCESS?");		
		}
		catch(Exception e){
			Logger.logDebug("STARTING SAVE LOG EXCEPTION FOUND: " + e.toString());
		}
		finally {
			closeQuietly(fileOutputStream);
		}
	}
	
	/**
	 * Used from finally blocks, so a failure while closing is only logged and never replaces the
	 * outcome of the save.
	 */
	private void closeQuietly(FileOutputStream fileOutputStream){
		if(fileOutputStream == null){
			return;
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			Logger.logDebug("CLOSING SAVE LOG EXCEPTION FOUND: " + e.toString());
		}
	}
	
	/**
	 * Leaves the transaction element open. For deviceInfo "abc" the output looks like <transaction
	 * id="abc"><start>12345</start>, with the start value being the current epoch milliseconds.
	 * Errors are printed, and the serializer is still returned, possibly with only part of the
	 * fragment written.
	 */
	public XmlSerializer buildStartTransaction(FileOutputStream fos, String deviceInfo){
		XmlSerializer serializer = Xml.newSerializer();
		
		try {
			serializer.setOutput(fos, "UTF-8");
			
			serializer.startTag(null, "transaction");
			
			serializer.attribute(null, "id", deviceInfo);
			
			serializer.startTag(null, "start");
			serializer.text(System.currentTimeMillis() + "");
			serializer.endTag(null, "start");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return serializer;
	}
	
	/**
	 * The flush must come before the raw write, otherwise the buffered end element would land
	 * after the closing transaction text.
	 */
	public XmlSerializer buildEndTransaction(FileOutputStream fos){
		XmlSerializer serializer = Xml.newSerializer();
		
		try {
			serializer.setOutput(fos, "UTF-8");
			
			serializer.startTag(null, "end");
			serializer.text(System.currentTimeMillis() + "");
			serializer.endTag(null, "end");
			
			// The transaction tag was opened by another serializer, so it is closed as raw text.
			serializer.flush();
			fos.write("</transaction>".getBytes("UTF-8"));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return serializer;
	}
}
