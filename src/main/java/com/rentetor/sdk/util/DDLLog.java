/*
 * Appends timestamped log lines to a text file in the app's external files directory. The five
 * level methods only pass a fixed level letter to writeTxtToFile. writeTxtToFile builds the path
 * and the line, makes sure the folder and file exist through makeFilePath and makeRootDirectory,
 * and then appends. Errors inside its try block are caught and sent to the SDK logger rather than
 * thrown.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.util.Log;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DDLLog {

    public static void V(Context context,String TAG, String msg) {
        writeTxtToFile(context,TAG, msg,"V");
    }

    public static void D(Context context,String TAG, String msg) {
        writeTxtToFile(context,TAG, msg,"D");
    }

    public static void I(Context context,String TAG, String msg) {
        writeTxtToFile(context,TAG, msg,"I");
    }

    public static void W(Context context,String TAG, String msg) {
        writeTxtToFile(context,TAG, msg,"W");
    }

    public static void E(Context context,String TAG, String msg) {
        writeTxtToFile(context,TAG, msg, "E");
    }


    /**
     * Each call reopens the file, so no handle is kept between calls. The target is <external
     * files dir>/config/ddlpt_log.txt.
     */
    public static void writeTxtToFile(Context context,String TAG, String msg, String level) {
        String logPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "config" + File.separator;
        String nowStr = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        String logFile = "ddlpt_log.txt";
        makeFilePath(logPath, logFile);
        String fileName = logPath + logFile;
        // The line is level, time, message and tag, separated by five spaces and ended with CRLF,
        // e.g. "E     <MM-dd HH:mm:ss>     timeout     Net\r\n".
        String msgStr = level +"     "+ nowStr +"     "+ msg + "     " + TAG + "\r\n";
        try {
            File file = new File(fileName);
            // Checked again because makeFilePath swallows its own errors. mkdirs here also builds
            // missing parent levels, which mkdir in makeRootDirectory does not.
            if(!file.exists()){
                Log.d("DDLLog", "Create the file:" + fileName);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes each content write go synchronously to storage, and seeking to the
            // current length turns the write into an append. Try-with-resources closes the file
            // even if the write fails.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                raf.seek(file.length());
                // getBytes encodes with the platform default charset.
                raf.write(msgStr.getBytes());
            }
        } catch (Exception e) {
            UniuSDkLoger.e("DDLLog", "writeTxtToFile:" + e);
        }
    }

    /**
     * Returns the File even when creating it failed; the result is null only if constructing the
     * File threw. writeTxtToFile ignores the return value.
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path level, so nothing is made when a parent is
                // missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("DDLLog makeRootDirectory", "" + e);
        }
    }
}
