/*
 * Appends transaction records to the app-private file "tlog.txt". The start method writes an
 * opening transaction tag with the given id and a start timestamp. The end method writes the end
 * timestamp, the closing tag and a newline, so a start call followed by an end call forms one line
 * per transaction. Both methods take a file lock before writing and report the outcome only
 * through BPDebug.saveLog. readTapjoyPearlsLog echoes every line and its length to that same debug
 * log.
 */
package com.minetia.aquapets.cheezburger;

import android.content.Context;

import com.minetia.aquapets.utilities.BPDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class TransactionManager {
  public static final String TRANSACTION_LOG_FILENAME = "tlog.txt";
  public static final String TRANSACTION_MASTER_FILENAME = "bpTD.dat";
  
  /**
   * synchronized serializes the three methods on one instance; the channel lock below is taken in
   * addition before writing.
   */
  public synchronized void startWriteTapjoyPearlsLog(Context c, String log) {
    FileOutputStream fos = null;
    try {
      //get proper log files.
      File logFile = c.getFileStreamPath(TRANSACTION_LOG_FILENAME);
      // MODE_APPEND keeps earlier records and creates the file if it is absent.
      fos = c.openFileOutput(
          TRANSACTION_LOG_FILENAME, Context.MODE_APPEND);
      //wait until the log file can be locked
      while (fos.getChannel().tryLock() == null) {
        BPDebug.log("WAIT FOR READ " + logFile.canWrite());
        Thread.sleep(50);
      }
      
      BufferedWriter logWriter = new BufferedWriter(
          new OutputStreamWriter(fos));
      // log is inserted as is into the id attribute; "t1" produces <transaction
      // id="t1"><start>…</start> with no line break.
      logWriter.write("<transaction id=\"" + log + "\">");
      logWriter.write("<start>");
      logWriter.write(System.currentTimeMillis() + "");
      logWriter.write("</start>");
      logWriter.flush();
      logWriter.close();
      fos.close();
      BPDebug.saveLog("START SAVE LOG SUCCESS?");
    } 
    catch (Exception e) {
      BPDebug.saveLog("STARTING SAVE LOG EXCEPTION FOUND: " + 
          e.toString());
    }
    finally {
      if (fos != null) {
        // Runs after the close in the try as well, and closing an already closed stream has no
        // further effect.
        try { fos.close(); } catch (IOException e) {}
      }
    }
  }
  
  public synchronized void endWriteTapjoyPearlsLog(Context c) {
    FileOutputStream fos = null;
    try {
      //get proper log files.
      File logFile = c.getFileStreamPath(TRANSACTION_LOG_FILENAME);
      fos = c.openFileOutput(
          TRANSACTION_LOG_FILENAME, Context.MODE_APPEND);
      //wait until the log file can be locked
      while (fos.getChannel().tryLock() == null) {
        BPDebug.log("WAIT FOR READ " + logFile.canWrite());
        Thread.sleep(50);
      }
      
      BufferedWriter logWriter = new BufferedWriter(
          new OutputStreamWriter(fos));
      logWriter.write("<end>");
      logWriter.write(System.currentTimeMillis() + "");
      logWriter.write("</end>");
      // After a matching start and end, the line reads: <transaction
      // id="t1"><start>1000</start><end>1200</end></transaction>.
      logWriter.write("</transaction>");
      logWriter.newLine();
      logWriter.flush();
      logWriter.close();
      fos.close();
      BPDebug.saveLog("START SAVE LOG SUCCESS?");
    } 
    catch (Exception e) {
      BPDebug.saveLog("STARTING SAVE LOG EXCEPTION FOUND: " + 
          e.toString());
    }
    finally {
      if (fos != null) {
        try { fos.close(); } catch (IOException e) {}
      }
    }
  }
  
  public synchronized void readTapjoyPearlsLog(Context c) {
    try {
      // A missing file throws FileNotFoundException, which is caught and logged like any other
      // failure.
      FileInputStream fis = c.openFileInput(TRANSACTION_LOG_FILENAME);
      BufferedReader logReader = new BufferedReader(
          new InputStreamReader(fis));
      
      String line = "";
      while((line = logReader.readLine()) != null) {
        BPDebug.saveLog("READ IN: " + line);
        BPDebug.saveLog("LENGTH: " + line.length());
      }
      logReader.close();
      fis.close();
    } 
    catch (Exception e) {
      BPDebug.saveLog("READING SAVE LOG EXCEPTION FOUND: " + 
          e.toString());
    }
  }

}
