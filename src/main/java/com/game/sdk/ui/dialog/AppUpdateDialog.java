/*
 * Shows a non-cancelable game update dialog that downloads a new APK over HTTP into a ".dl" temp
 * file, shows progress, and opens the system installer when the download finishes.
 * setAppUpdateData must run before the first click: it sets the URL, zeroes the counters and the
 * saved state, and deletes any old temp file. The single button's label drives onClick, which
 * starts, pauses, resumes or installs, and resume reloads saved state from SharedPreferences. The
 * download thread appends chunks to the temp file through writeCache, saves progress with saveData
 * after every chunk, and posts the loaded byte count to the Handler, which updates the text and
 * the seek bar.
 */
package com.game.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.sdk.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏升级弹出框
 */
public class AppUpdateDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private TextView processTxt;

    private View appIcon;
    private View currentProcessLayout;//显示升级进度
    private View currentVersionLayout;//显示版本号 等文字内容内容
    private TextView gameNameTxt;
    private SeekBar downloadProcess;//进度条
    private Button updateBtn;

    private String appVersionName = "";
    private String appName = "";
    /**
     * init turns this into "7723game" plus the app label plus ".apk", e.g. label Demo gives
     * 7723gameDemo.apk; the download thread copies it into mFileName on a fresh start.
     */
    private String downfile = "7723game";

    /**
     * 0 means not yet known; the download thread then fills it from the response's Content-Length,
     * which HttpURLConnection reports as -1 when the server gives none.
     */
    private long mTotalByteLength;    //下载数据总长度
    /**
     * Counts the bytes already appended to the temp file, and is also the Range start offset when
     * a download resumes.
     */
    private long mLoadedByteLength;    // 已下载数据长度
    private File mTargetFile;    // 目标文件对象
    private FileOutputStream mOutputStream;    // 文件输出流
    private HttpURLConnection mConnection;    //  网络请求连接对象
    private ByteArrayOutputStream mByteOutput; // 数据缓冲字节输出流
    /**
     * 0 means unset, in which case getMemoryCacheSize reports the default instead.
     */
    private int mMemoryCacheSize; //	 内存缓存上限(默认为100)
    private String mFileName; // 目标文件名
    private String mFilePath; // 目标文件存放路径
    private String downloadUrl = ""; // 目标下载地址

    private static final int DEFAULT_MEMORY_CACHE_SIZE = 100;
    private static final String FOLDER_PATH = "/" + "7723game" + "/";

    /**
     * The download loop tests this after each read, and a chunk read after the flag is cleared is
     * not written, so the saved length still matches the file.
     */
    private boolean mIsDownloading = false; // 是否正在下载
    /**
     * Marked volatile so that the loop condition in an older thread sees a replacement thread at
     * once.
     */
    private volatile Thread mDownloadThread; // 当前下载线程，暂停前的线程见到别的线程即停
    /**
     * Final path plus ".dl", fixed on the first call to getTempFilePath.
     */
    private String mTempFilePath; // 临时文件路径

    public AppUpdateDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Inflates dialog_game_update by resource name and blocks closing by the back key or an
     * outside touch. Views must be bound before the game name text is set.
     */
    private void init(Context context) {
        mContext = context;
        int layout_id = context.getResources().getIdentifier("dialog_game_update", "layout", context.getPackageName());
        setContentView(layout_id);
        // 设置点击dialog外部任意区域,dialog不收会消失
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initWidget();
        PackageManager pm = context.getPackageManager();
        appName = context.getApplicationInfo().loadLabel(pm).toString();
        gameNameTxt.setText(appName);
        downfile = downfile + appName + ".apk";
    }

    /**
     * Every view is looked up by its id name through getIdentifier, so the layout must define
     * updateBtn, appIcon, currentProcessLayout, currentVersionLayout, gameNameTxt, processTxt and
     * downloadProcess.
     */
    private void initWidget() {
        updateBtn = (Button) findViewById(getContext().getResources().getIdentifier("updateBtn", "id", getContext().getPackageName()));
        appIcon = findViewById(getContext().getResources().getIdentifier("appIcon", "id", getContext().getPackageName()));
        currentProcessLayout = findViewById(getContext().getResources().getIdentifier("currentProcessLayout", "id", getContext().getPackageName()));
        currentVersionLayout = findViewById(getContext().getResources().getIdentifier("currentVersionLayout", "id", getContext().getPackageName()));
        gameNameTxt = (TextView) findViewById(getContext().getResources().getIdentifier("gameNameTxt", "id", getContext().getPackageName()));
        processTxt = (TextView) findViewById(getContext().getResources().getIdentifier("processTxt", "id", getContext().getPackageName()));
        downloadProcess = (SeekBar) findViewById(getContext().getResources().getIdentifier("downloadProcess", "id", getContext().getPackageName()));

        updateBtn.setOnClickListener(this);

        PackageManager pm = mContext.getPackageManager();
        String appName = mContext.getApplicationInfo().loadLabel(pm).toString();
        gameNameTxt.setText(appName);//游戏名称
        Drawable background = mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
        // The app's own launcher icon becomes the background of appIcon.
        appIcon.setBackgroundDrawable(background);//游戏图标
    }

    @Override
    public void onClick(View view) {
        // The button label doubles as the download state: 立即更新 starts, 暂停 pauses, 继续下载 resumes and
        // 立即安装 installs, so any label change here or in the handler must keep these strings in
        // step.
        String btnTxt = updateBtn.getText().toString();
        if (view.getId() == updateBtn.getId()) {
            // Fresh start: swaps the version text for the progress layout and starts a thread,
            // relying on the URL and zeroed counters set by setAppUpdateData.
            if (btnTxt.equals("立即更新")) {
                currentVersionLayout.setVisibility(View.GONE);
                currentProcessLayout.setVisibility(View.VISIBLE);
                updateBtn.setText("暂停");
                mIsDownloading = true;
                mDownloadThread = new Thread(runnable);
                mDownloadThread.start();
            } else if (btnTxt.equals("暂停")) {
                // Only clears the flag; the running thread leaves its loop and closes its streams
                // itself, and the last saved state already holds the last written length.
                mIsDownloading = false;
                updateBtn.setText("继续下载");
            } else if (btnTxt.equals("继续下载")) {
                updateBtn.setText("暂停");
                mIsDownloading = true;
                // Reloads the URL, lengths and paths saved after the last chunk, so the new thread
                // asks for the rest with a Range header and appends to the same temp file.
                getData();
                // Replacing mDownloadThread makes any older thread still in its loop stop, and the
                // synchronized run makes the new thread wait until the older one returns.
                mDownloadThread = new Thread(runnable);
                mDownloadThread.start();
            } else if(btnTxt.equals("立即安装")) {
                // 安装
                Intent intentIntall = new Intent(Intent.ACTION_VIEW);
                intentIntall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // mFilePath is the final renamed APK path, not the .dl file;
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intentIntall.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
                mContext.startActivity(intentIntall);
            }
        }
    }

    /**
     * size only feeds the label, read as megabytes: size "25" and version "1.2" show
     * "0.0K/25M(1.2)".
     */
    public void setAppUpdateData(String dld, String size, String versionname) {
        downloadUrl = dld;

        appVersionName = versionname;
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // disk and network calls on that thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // 重置下载大小
        String processtxt = "0.0K" + "/" + size + "M(" + appVersionName + ")";
        processTxt.setText(processtxt);
        mLoadedByteLength = 0L;
        mTotalByteLength = 0L;

        //清空数据
        saveData();
        File file = new File(getTempFilePath());
        if (file.exists())
            file.delete();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long loaded = (Long) msg.obj; // 发送时的已下载长度
            // Truncated percentage: 5,242,880 of 10,485,760 bytes gives 50.
            int progress = Double.valueOf((loaded * 1.0 / mTotalByteLength) * 100).intValue();//进度百分比
            float progressd = loaded / (1024 * 1024.0f);//进度M
            DecimalFormat fnum = new DecimalFormat("0.00");
            String dd = fnum.format(progressd);
            // Formatting to two decimals and parsing back trims the value, so 5,242,880 bytes
            // shows as 5.0 and 1,234,567 bytes as 1.18.
            double progressStr = Double.parseDouble(dd);
            float total = mTotalByteLength / (1024 * 1024.0f);//总大小
            DecimalFormat fnumn = new DecimalFormat("0.00");
            String ddd = fnumn.format(total);
            double totalStr = Double.parseDouble(ddd);
            String processtxt = progressStr + "M/" + totalStr + "M(" + appVersionName + ")";
            processTxt.setText(processtxt);
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), getContext().getResources().getIdentifier("thumb1", "drawable", getContext().getPackageName()));
            int width = thumb.getWidth();
            // width is now half the thumb bitmap's pixel width, and the branches below compare it
            // with the percentage to pick a thumb offset near either end of the bar.
            width = width / 2;
            // progress reaches 100 only after writeCache has already renamed the temp file on the
            // same thread, so the installer opens on the final file and the button switches to the
            // install action.
            if (progress == 100) {

                Intent intentIntall = new Intent(Intent.ACTION_VIEW);
                intentIntall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentIntall.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
                mContext.startActivity(intentIntall);

                updateBtn.setText("立即安装");
            } else {
                // With a 40 px thumb, width is 20: progress 5 sets offset 10, progress 15 sets 15,
                // progress 50 sets 20 and progress 85 sets 100 - 85 - 2 = 13.
                if (progress >= 0 && progress <= width) {
                    int offset = progress * 2;
                    downloadProcess.setThumbOffset(progress < width / 2 ? offset : progress);
                    downloadProcess.invalidate();
                } else {
                    if (progress >= 100 - width) {
                        int porgress2 = 100 - progress;
                        downloadProcess.setThumbOffset(porgress2 - 2);
                        downloadProcess.invalidate();
                    } else {
                        downloadProcess.setThumbOffset(width);
                        downloadProcess.invalidate();
                    }
                }
            }
            // The bar value is set in every branch, including 100.
            downloadProcess.setProgress(progress);
        }
    };
    /**
     * One download pass: opens the connection, with a Range header when resuming or folder setup
     * when starting fresh, streams 2 KB reads into the temp file until end of stream, pause or
     * replacement by a newer thread, then closes the streams.
     */
    private Runnable runnable = new Runnable() {

        // 一次只有一个线程下载：继续下载的线程等暂停前的线程结束
        @Override
        public synchronized void run() {
            try {

                    URL url = new URL(downloadUrl);


                mConnection = (HttpURLConnection) url.openConnection();
                mConnection.setUseCaches(false);
                // "bytes=N-" asks the server for everything from offset N to the end, matching the
                // N bytes already in the temp file.
                if (mLoadedByteLength > 0)
                mConnection.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-"); // 断点续传
                else {
                    // Fresh start only; the path still comes from getFilePath, which keeps any
                    // value it fixed on an earlier call.
                    mFileName = downfile;
            /* 取得文件所在目录路径 */
                    String folderPath = getFilePath().substring(0, getFilePath().lastIndexOf("/"));
                    Logger.msg("appdownload folderPath " + folderPath);
                    File folder = new File(folderPath);
                    if (folder.exists() && folder.isDirectory()) {
                        String path = getFilePath();
                        String file = getFilePath().substring(path.lastIndexOf("/") + 1);
                        Logger.msg("appdownload file file:" + file);
                        // Context.deleteFile takes a bare name, so only the segment after the last
                        // slash is passed.
                        mContext.deleteFile(file);
                        // The temp path is the final path plus ".dl", so the same last-slash index
                        // also cuts out the temp file's bare name.
                        String file1 = getTempFilePath().substring(path.lastIndexOf("/") + 1);
                        Logger.msg("appdownload file1file1:" + file1);
                        mContext.deleteFile(file1);
                    } else {
                        // Creates the missing folder so the temp file can be created below.
                        folder.mkdirs();
                    }

                }
                mTargetFile = new File(getTempFilePath());
                mConnection.connect();

                // An IOException from connecting, reading or file access is caught at the end and
                // printed, and the thread then ends without another progress message.
                BufferedInputStream bis = new BufferedInputStream(mConnection.getInputStream(), 1024 * 2);

                // 若总数据为空,尝试从连接对象中获取
                if (mTotalByteLength == 0) {
                    // On a resumed request the server's length would cover only the remaining
                    // bytes, so a total restored by getData is kept and only a zero total is
                    // replaced.
                    mTotalByteLength = mConnection.getContentLength();
                }

                if (!mTargetFile.exists()) {
                    // 首次创建目标文件
                    mTargetFile.createNewFile();
                } else {
                    Logger.msg("appdownload mTargetFile is exists:" + mTargetFile);
                }
                Logger.msg("appdownload mTargetFile mTargetFile:" + mTargetFile);
                // Append mode keeps the bytes from earlier passes, so the file length stays equal
                // to mLoadedByteLength.
                mOutputStream = new FileOutputStream(mTargetFile, true);
                mByteOutput = new ByteArrayOutputStream();

                byte buffer[] = new byte[2048];
                int tmp = 0;
                while (((tmp = bis.read(buffer)) != -1) && mIsDownloading
                        && mDownloadThread == Thread.currentThread()) {

                    // Each chunk goes straight to the file through writeCache, then the new total
                    // is posted to the handler and saved, so a restart resumes from the last saved
                    // length.
                    mByteOutput.write(buffer, 0, tmp); // 写入字节缓存
                    writeCache();
                    Logger.msg("appdownload length length:" + tmp);
                    handler.obtainMessage(0, mLoadedByteLength).sendToTarget();
                    saveData();
                }
                mOutputStream.close();
                mByteOutput.close();
                bis.close();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


    };

    /**
     * Restores what saveData stored under the downloadTool key; absent fields read as 0 or an
     * empty string, and a missing or unparsable entry leaves every field untouched.
     */
    private void getData() {
        SharedPreferences settings = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
        String jsonStr = settings.getString("downloadTool", null);

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);


                downloadUrl = jsonObject.optString("targetURL");
                mLoadedByteLength = jsonObject.optLong("loadedByteLength");
                mTotalByteLength = jsonObject.optLong("totalByteLength");
                mMemoryCacheSize = jsonObject.optInt("memoryCacheSize");
                mFilePath = jsonObject.optString("filePath");
                mFileName = jsonObject.optString("fileName");


            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 获取设置的内存缓存上限
     */
    public int getMemoryCacheSize() {
        return mMemoryCacheSize == 0 ? DEFAULT_MEMORY_CACHE_SIZE
                : mMemoryCacheSize;
    }

    /**
     * 获取目标文件路径,未设置时生成默认路径
     */
    public String getFilePath() {
        // The result is cached on first call, so the path reflects whatever file name was set at
        // that moment and later changes to mFileName do not move it.
        if (mFilePath == null) {
            mFilePath = makePath(mContext, FOLDER_PATH, getFileName());
        }
        return mFilePath;
    }

    /**
     * Builds the snapshot that saveData stores, using the same keys getData reads; calling it
     * fixes the file path and name through their getters, and it returns null if a put fails.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObj = null;
        jsonObj = new JSONObject();
        try {

            jsonObj.put("targetURL", downloadUrl);
            jsonObj.put("loadedByteLength", mLoadedByteLength);
            jsonObj.put("totalByteLength", mTotalByteLength);
            jsonObj.put("memoryCacheSize", getMemoryCacheSize());
            jsonObj.put("filePath", getFilePath());
            jsonObj.put("fileName", getFileName());


        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {

        // The default is the app label plus ".apk", without the "7723game" prefix that downfile
        // carries.
        if (mFileName == null) {//设置默认文件名
            PackageManager pm = mContext.getPackageManager();

            mFileName = mContext.getApplicationInfo().loadLabel(pm).toString();
            mFileName = mFileName + ".apk";
        }

        return mFileName;
    }

    /**
     * 设置默认路径
     *
     * @param context    上下文
     * @param folderPath 相对的文件路径
     * @param fileName   文件名称
     */
    public static String makePath(Context context, String folderPath,
                                  String fileName) {

        File folder = null;

        // With storage mounted, the folder is "/7723game/" under the external storage root;
        // otherwise the app cache dir is used and folderPath is ignored.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // sd卡存在
            folder = new File(Environment.getExternalStorageDirectory(),
                    folderPath); // 初始化下载用文件对象
        } else {// 不存在,则使用缓存路径
            folder = context.getApplicationContext().getCacheDir();
        }

        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }

        StringBuilder path = new StringBuilder(folder.getAbsolutePath());
        // A separator is added only when the folder path lacks one.
        if (!path.toString().endsWith("/")) {
            path.append("/");
        }
        path.append(fileName);

        return path.toString();
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * 输出字节流到本地当中
     */
    private synchronized void writeCache() {
        // Drains the whole byte buffer into the file on every call, so at most one 2 KB read sits
        // in memory and mLoadedByteLength grows by exactly the bytes written.
        if (mByteOutput != null && mByteOutput.size() > 0 && mOutputStream != null) {
            try {
                mByteOutput.writeTo(mOutputStream);
                mLoadedByteLength += mByteOutput.size();
                mByteOutput.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 本地字节数量达到目标大小时,修改临时文件为目标文件
        if (mLoadedByteLength >= mTotalByteLength) {
            mTargetFile.renameTo(new File(getFilePath()));
        }
    }

    /**
     * 获取临时文件路径全路径
     */
    public String getTempFilePath() {
        if (mTempFilePath == null) {
            setTempFilePath(getFilePath() + ".dl");
        }
        return mTempFilePath;
    }

    /**
     * 设置临时文件路径全路径
     *
     * @param tempFilePath 临时文件路径全路径
     */
    public void setTempFilePath(String tempFilePath) {
        mTempFilePath = tempFilePath;
    }

    /**
     * commit writes synchronously, and this runs once from setAppUpdateData and again after every
     * chunk on the download thread.
     */
    private void saveData() {

        JSONObject jsonObject = getJsonObject();
        SharedPreferences settings = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("downloadTool", jsonObject.toString());
        editor.commit();

    }

}
