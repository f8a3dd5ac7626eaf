/*
 * Picks a storage root: the external storage directory when its state is MEDIA_MOUNTED, otherwise
 * the app's cache directory.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable;
    }

    /**
     * FileLogger.updateDebugFlag looks for its marker directory under this root.
     */
    public static File getStorageDir(final Context context) {
        File dir;

        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory();

        } else {
            dir = context.getCacheDir();
        }

        return dir;
    }
}
