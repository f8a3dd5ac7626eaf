/*
 * Appends timestamped log lines to a per-day text file. The four public level methods each pass a
 * fixed label to one synchronized writer, which opens the file in append mode on every call.
 * updateDebugFlag separately turns LogUtil.debugToFile on or off, depending on whether the log
 * directory exists under the storage root chosen by StorageUtil.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	
	/**
	 * Relative log directory; updateDebugFlag also uses its existence as the on/off marker.
	 */
	private static final String LOG_DIR = "/ewansupersdkv211/Log/Files";
	private static String logDirPath = "/sdcard/" + LOG_DIR;
	private static String LOG_FILE_NAME = "Log.txt";
	/**
	 * SimpleDateFormat is not thread safe: these shared instances are used only inside the
	 * synchronized writeLog.
	 */
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static void debug(String tag, String conent) {
		writeLog("debug", tag, conent);
	}

	public static void info(String tag, String conent) {
		// Labels are padded to five characters, like "debug" and "error", so the columns of every
		// line stay aligned.
		writeLog("info ", tag, conent);
	}

	public static void warn(String tag, String conent) {
		writeLog("warn ", tag, conent);
	}

	public static void error(String tag, String conent) {
		writeLog("error", tag, conent);
	}

	private static synchronized void writeLog(String mylogtype, String tag, String text) {

		Date nowtime = new Date();
		// Each day gets its own file, named with the yyyy-MM-dd stamp followed by Log.txt.
		String needWriteFiel = dateFormat.format(nowtime);
		String needWriteMessage = timestampFormat.format(nowtime) + "    "
				+ mylogtype + "    " + tag + "    " + text;

		File file = new File(logDirPath, needWriteFiel + LOG_FILE_NAME);
		try {
			FileWriter filerWriter = new FileWriter(file, true); // 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
			// Closing the buffered writer flushes the line; a failed write is only printed and
			// never reaches the caller.
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void updateDebugFlag(Context context) {
		File writeFlagFile = new File(StorageUtil.getStorageDir(context),
				LOG_DIR);
		if (writeFlagFile.exists()) {
			LogUtil.debugToFile = true;
		} else {
			LogUtil.debugToFile = false;
		}
	}

}
