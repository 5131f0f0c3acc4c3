/*
 * Records an uncaught exception's stack trace in a timestamped file under an external-storage log
 * directory, then hands the exception to the default handler that existed before. start() builds
 * the handler, whose constructor captures the current default handler, and only then installs it,
 * so the chain keeps that earlier handler. The file is written only if external storage is mounted
 * and a fresh file can be created. A failure while logging is caught, so the earlier handler still
 * runs.
 */
package com.action.hzzq.sporter.crash;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *App崩溃处理类
 *
 * Installs itself as the default uncaught-exception handler, writes the stack trace to
 * external storage, then passes the crash on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "SporterMan";
	/**
	 * Computed once when the class loads; getDirectory creates the directory on demand.
	 */
	public static String MYLOG_PATH_SDCARD_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+"/SporterMan/logs";
	
	public static void start() {
        CrashHandler crashHandler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        super();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	
    	// Exceptions here, including an IOException from file creation, are logged and swallowed
    	// so that the call to the earlier handler below is still reached.
    	try {
            Log.e(TAG, ex.getMessage(), ex);
            
            File logFile = createCreashLogFile();
            if(logFile != null && logFile.exists()){
            	writeLog(logFile, ex);
            }
        } catch (Exception e) {
        	Log.e(TAG, e.getMessage(), e);
        }

        mDefaultHandler.uncaughtException(thread, ex);
    }
    
    /**
     * 保存到文件中
     */
    private void writeLog(File logFile, Throwable ex){
    	FileOutputStream fos = null;
    	PrintStream ps = null;
    	
    	Log.i(TAG, "log file path = "+logFile.getAbsolutePath());
    	try{
    		// Opened without append, so any existing content in the file is replaced.
    		fos = new FileOutputStream(logFile);
    		ps = new PrintStream(fos);
    		ex.printStackTrace(ps);
    		
    	}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The PrintStream is closed first so that its output reaches fos before the file
			// stream is closed.
			closeQuietly(ps);
			closeQuietly(fos);
		}
    }
    
    private void closeQuietly(OutputStream os){
    	if(os != null){
    		try {
    			os.close();
    		} catch (Exception e) {
    			Log.e(TAG, e.getMessage(), e);
    		}
    	}
    }
    
    public static File createCreashLogFile() throws IOException{
		File logFile = null;
    	if(isExternalStorageAvaliable()){
			File logDirectory = getDirectory();
			
			File file = new File(logDirectory,createCrashLogFileName());
			// Names carry a timestamp only to the second, so two crashes within one second share a
			// name; the older file is deleted, and null is returned if that delete fails.
			if(file.exists()){
				boolean deleteSucess = file.delete();
				
				if(!deleteSucess){
					return null;
				}
			}
			boolean fileCreated = file.createNewFile();
			if(fileCreated){
				logFile = file;
			}
		}
		return logFile;
	}
    
	public static boolean isExternalStorageAvaliable(){
		boolean avaliable = false;
		String state = Environment.getExternalStorageState();
		
		if(Environment.MEDIA_MOUNTED.equals(state)){
			avaliable = true;
		}
		
		return avaliable;
	}
	
	private static String createCrashLogFileName(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.getDefault());
		String now = sdf.format(new Date());
		return "SporterMain" + "_"+now+".log";
	}
	
	private static File getDirectory(){
		File logDirectory	= new File(MYLOG_PATH_SDCARD_DIR);
		if(!logDirectory.exists()){
			logDirectory.mkdirs();
		}
		return logDirectory;
	}
	
}
