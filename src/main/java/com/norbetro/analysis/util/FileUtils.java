/*
 * File helpers rooted in the app's private files directory taken from SdkContext, used here to
 * store and read back the device uuid. saveStringToFile makes sure the directory and file exist,
 * then overwrites the file through writeBytes. Errors are printed or logged and swallowed, so
 * callers get "" or nothing back instead of an exception.
 */
package com.norbetro.analysis.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件操作相关的工具类
 */
public class FileUtils {

    //-----Constant Varible------------------------------------------------------
    public static final String TAG = FileUtils.class.getSimpleName();

    //-----Public Method------------------------------------------------------

    /**
     * 获取应用所在路径
     */
    public static String getFilesDirPath() {
        // Needs SdkContext.setContext to have run first. The trailing separator lets callers
        // append a file name directly.
        return SdkContext.getContext().getFilesDir().getAbsolutePath().concat(File.separator);
    }

    public static String readFile(String fileName) {
        String content = "";
        try {
            File file = new File(fileName);
            if (!(file.exists() || file.isFile() || file.canRead())) {
                return content;
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                // Reads the available() byte count in one read and decodes it with the default
                // charset.
                byte[] temp = new byte[fis.available()];

                fis.read(temp);
                content = new String(temp);
            } finally {
                fis.close();
            }
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * 保存字符串到文件
     * @param data
     * @param filePath
     * @param fileName
     * @return 文件完整路径
     */
    public static String saveStringToFile(String data, String filePath, String fileName) {
        createFileIfAbsent(filePath, fileName);

        // A null data throws NullPointerException here, after the file has already been created.
        byte[] byteData = data.getBytes();
        writeBytes(byteData, new File(filePath + fileName));
        return filePath + fileName;
    }

    public static void writeBytes(byte[] bytes, File destFile) {
        // Only a null array is skipped: arrays reach isEmpty's toString branch, which is never ""
        // for an array, so a zero-length array still opens and truncates the file.
        if (ValueUtils.isNotEmpty(bytes)) {
            OutputStream output = null;
            try {
                output = new FileOutputStream(destFile);
                output.write(bytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.error(TAG, "FileNotFoundException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "IOException:" + e.getMessage());
            }
            // output stays null when opening failed, so there is nothing to close.
            if (ValueUtils.isNotNull(output)) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "写入文件出错" + e.getMessage());
                }
            }
        }
    }

    /**
     * 创建文件夹和文件
     *
     * @param fullDir
     * @param fileName
     * @return 若文件不存在，已重新创建则返回True
     */
    public static boolean createFileIfAbsent(String fullDir, String fileName) {
        boolean freshFile = false;
        File dir = new File(fullDir);

        if (!dir.exists()) {
            // If mkdirs fails, the code runs a garbage collection and tries a single-level mkdir
            // once.
            if (!dir.mkdirs()) {
                System.gc();
                new File(fullDir).mkdir();
            }
        } else if (!dir.canWrite()) {
            // An existing directory that is not writable is deleted and created again.
            dir.delete();
            new File(fullDir).mkdirs();
        }

        File dbFile = new File(fullDir + fileName);
        if (!dbFile.exists() && !dbFile.isFile()) {
            // Reported as fresh even if createNewFile then fails, since that exception is only
            // printed.
            freshFile = true;
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return freshFile;
    }

}
