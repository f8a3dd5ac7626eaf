package cn.mibetia.supersdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * check if external storage is mounted
     *
     * @return true if external storage is mounted, false if not
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取目录
     *
     * @param context 上下文
     * @return
     */
    public static File getStorageDir(Context context) {
        // External storage root when mounted, otherwise the app-private cache directory.
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return context.getCacheDir();
        }
    }
    

}
