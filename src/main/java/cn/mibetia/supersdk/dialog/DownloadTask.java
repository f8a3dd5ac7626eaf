/*
 * Downloads the file described by a DownloadInfo into GlobalConfig.DOWNLOAD_DIR, resuming from the
 * length of any partial local file, and reports progress and outcome to a Handler. run() calls the
 * synchronized download(), which validates the info, prepares the target file and opens an HTTP
 * connection. It then streams into a RandomAccessFile while progressTask, on its own thread, posts
 * message 49 about once a second. The running flag is shared: clearing it through
 * setRunning(false) ends both the copy loop and the progress loop. Outcomes go through
 * notifyState, which sends 50 with the finish state or 54 with the stop state.
 */
package cn.mibetia.supersdk.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.util.DownloadInfo;
import cn.mibetia.supersdk.download.DownloadHelper;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask implements Runnable {

	private static final String TAG = DownloadTask.class.getSimpleName();

	/**
	 * Must be true when download starts; otherwise the copy loop breaks after its first buffer and
	 * the progress thread exits without reporting.
	 */
	private boolean running;

	private DownloadInfo downloadInfo;

	Context context;

	private Handler handler;

	/**
	 * Starts at the local file length and grows with each write, so it always equals the bytes
	 * present on disk; progressTask and notifyState both report it.
	 */
	private long downloadedBytes;

	/**
	 * Started just before the copy loop and interrupted on every exit path after that point.
	 */
	private Thread downloadThread;

	/**
	 * While running, waits one second, copies downloadedBytes into downloadInfo and sends message
	 * 49 carrying it; an interrupt during the wait ends the thread at once.
	 */
	private Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			while (running) {
				synchronized (downloadInfo) {
					try {
						Thread.sleep(1000);
						if (handler != null) {
							downloadInfo.setCurDown(downloadedBytes);
							Message m = handler.obtainMessage(49);
							m.obj = downloadInfo;
							handler.sendMessage(m);
						}
					} catch (InterruptedException e) {
						LogUtil.d(TAG, "InterruptedException");
						return;
					}
				}
			}
		}
	};

	public DownloadTask(DownloadInfo downloadInfo, Context context, Handler handler, boolean running) {
		this.downloadInfo = downloadInfo;
		this.context = context;
		this.handler = handler;
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * 设置Handler
	 * 
	 * @param handler
	 *            Handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {

		download();

	}

	/**
	 * Synchronized on the task, so two calls on the same task run one after the other rather than
	 * interleaved; every early failure reports through notifyState(54) and returns.
	 */
	public synchronized void download() {

		File downloadFile;
		long localSize = 0;
		long totalSize = 0;
		URL downUrl;
		URLConnection uconn;
		HttpURLConnection conn;
		InputStream is = null;
		RandomAccessFile randomFile = null;
		try {
			if (downloadInfo == null) {
				notifyState(54);
				return;
			}
			if (StringUtil.isEmpty(downloadInfo.getName())) {
				// A missing name is filled in by DownloadHelper.resolveDownloadInfo; if it is
				// still empty afterwards, the download fails.
				DownloadHelper.resolveDownloadInfo(downloadInfo);
				if (StringUtil.isEmpty(downloadInfo.getName())) {
					notifyState(54);
					return;
				}

			}
			if (!DownloadHelper.isStorageReady()) {
				LogUtil.w(TAG, "\u83b7\u53d6\u4e0b\u8f7d\u76ee\u5f55\u51fa\u9519,\u8bf7\u68c0\u67e5\u662f\u5426\u5b58\u5728SD\u5361,\u6216\u662f\u5426\u6709\u8bfb\u5199\u6743\u9650");
				// 下载失败
				notifyState(54);
				return;
			}

			if (downloadInfo.getTotalSize() < 0) {
				// 下载失败
				notifyState(54);
				return;
			}

			// 获取文件
			downloadFile = new File(GlobalConfig.DOWNLOAD_DIR + System.getProperty("file.separator") + downloadInfo.getName());
			// A local file longer than the expected total cannot be a prefix of it, so it is
			// deleted; e.g. 120 bytes against a total of 100 restarts from zero.
			if (downloadFile.exists()) {
				if (downloadFile.length() > downloadInfo.getTotalSize()) {
					downloadFile.delete();
				}
			}
			// 创建文件
			if (!downloadFile.exists()) {
				boolean flag = downloadFile.createNewFile();
				if (!flag) {
					// 下载失败
					notifyState(54);
					return;
				}
			}

			// 获得已经下载的文件大小
			localSize = downloadFile.length();

			// Example: total 1000 and local 400 is not complete, so the request asks for
			// bytes=400- and writing starts at offset 400.
			downloadedBytes = localSize;
			totalSize = downloadInfo.getTotalSize();
			//已经下载完成
			if (downloadedBytes >= totalSize) {
				if (downloadedBytes == totalSize) {
					LogUtil.i(TAG, "\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c.");
					downloadInfo.setCurDown(downloadedBytes);
					downloadInfo.setDownType(DownloadInfo.DownloadState.finish);
					notifyState(50);
				} else {
					// Reached only when the oversized file above could not be removed.
					if (downloadThread != null && downloadThread.isAlive()) {
						downloadThread.interrupt();
					}
					LogUtil.i(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86,\u6587\u4ef6\u5927\u5c0f\u51fa\u9519");
					downloadInfo.setCurDown(downloadedBytes);
					downloadInfo.setDownType(DownloadInfo.DownloadState.stop);
					notifyState(54);
				}
				return;
				// 未下载完成
			} else {
				downloadInfo.setCurDown(downloadedBytes);
				downloadInfo.setTotalSize(totalSize);
				downloadInfo.setDownType(DownloadInfo.DownloadState.start);
				LogUtil.i(TAG, "\u672c\u5730\u6587\u4ef6\u5927\u5c0f" + downloadedBytes);
			}

			// 获取URL
			downUrl = new URL(downloadInfo.getDownUrl());
			// 获取URL连接
			uconn = downUrl.openConnection();
			conn = (HttpURLConnection) uconn;
			// 使用 Input 流
			conn.setDoInput(true);
			// 设置连接超时
			conn.setConnectTimeout(10000);
			// 设置读取超时
			conn.setReadTimeout(25000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 指定开始读取位置
			conn.setRequestProperty("RANGE", "bytes=" + localSize + "-");
			conn.connect();
			// 服务器忽略RANGE时以200返回整个文件, 从头写入
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Resetting both values keeps the seek offset and the byte counter consistent;
				// without this, the full body would be written after the partial data.
				localSize = 0;
				downloadedBytes = 0;
			}
			// 发送请求
			is = conn.getInputStream();
			if (is == null) {
				// 下载失败
				LogUtil.w(TAG, "\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u521b\u5efa\u8f93\u5165\u6d41,\u4e0b\u8f7d\u5931\u8d25");
				notifyState(54);
				return;
			} else {
				randomFile = new RandomAccessFile(downloadFile, "rw");
				// Places new bytes directly after the prefix already on disk.
				randomFile.seek(localSize);
			}

			byte[] buffer = new byte[8192];
			int len;
			// 开启线程，更新进度
			downloadThread = new Thread(progressTask);
			downloadThread.start();
			while ((len = is.read(buffer)) != -1) {
				randomFile.write(buffer, 0, len);
				downloadedBytes += len;
				// The stop check comes after the write, so the last buffer is kept and
				// downloadedBytes still matches the file length for the next resume.
				if (!running) {
					LogUtil.d(TAG, "\u4e0b\u8f7d\u505c\u6b62=" + downloadInfo.getName());
					break;
				}
			}
			try {
				if (downloadThread != null && downloadThread.isAlive()) {
					downloadThread.interrupt();
				}
				// Only an exact byte count counts as success; a short stream or a stop reports the
				// partial count, which a later run resumes from.
				if (downloadedBytes == totalSize) {
					downloadInfo.setCurDown(downloadedBytes);
					downloadInfo.setDownType(DownloadInfo.DownloadState.finish);
					notifyState(50);
					LogUtil.i(TAG, "\u4e0b\u8f7d\u5b8c\u6210===");
				} else {
					LogUtil.i(TAG, "\u4e0b\u8f7d\u505c\u6b62\u4e86");
					downloadInfo.setCurDown(downloadedBytes);
					downloadInfo.setDownType(DownloadInfo.DownloadState.stop);
					notifyState(54);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (downloadThread != null && downloadThread.isAlive()) {
					downloadThread.interrupt();
				}
				LogUtil.i(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86" + ex.getMessage());
				downloadInfo.setCurDown(downloadedBytes);
				downloadInfo.setDownType(DownloadInfo.DownloadState.stop);
				notifyState(54);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (downloadThread != null && downloadThread.isAlive()) {
				downloadThread.interrupt();
			}
			LogUtil.i(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86" + ex.getMessage());
			downloadInfo.setCurDown(downloadedBytes);
			downloadInfo.setDownType(DownloadInfo.DownloadState.stop);
			notifyState(54);
		} finally {
			// Runs on every path, including the early returns, so the stream and the file are
			// always released.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing without a handler; 50 reports the full total as current, 54 reports
	 * downloadedBytes, and any other code is sent as an empty message.
	 */
	private void notifyState(int status) {
		if (handler != null) {
			if (50 == status) {
				downloadInfo.setCurDown(downloadInfo.getTotalSize());
				downloadInfo.setDownType(DownloadInfo.DownloadState.finish);
				Message message = handler.obtainMessage();
				message.what = 50;
				message.obj = downloadInfo;
				handler.sendMessage(message);
			} else if (54 == status) {
				downloadInfo.setCurDown(downloadedBytes);
				downloadInfo.setDownType(DownloadInfo.DownloadState.stop);
				Message message = handler.obtainMessage();
				message.what = 54;
				message.obj = downloadInfo;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(status);
			}
		}
	}
}
