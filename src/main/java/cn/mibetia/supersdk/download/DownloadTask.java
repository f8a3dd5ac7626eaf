/*
 * Downloads one file described by a DownloadInfo into the download directory and resumes from
 * whatever bytes the local file already holds. download() checks the info, first resolving name
 * and size through DownloadHelper when the name is empty. It then checks storage and that the
 * target path stays inside the download directory, and compares the local length with the expected
 * total before opening an HTTP connection with a Range header. While bytes are copied, a second
 * thread runs progressReporter, which reads the shared downloadedSize and running fields once a
 * second. Clearing running through setRunning(false) ends both the copy loop and the reporter, and
 * outcomes reach the Handler through sendStatus as 50 for finished or 54 for failed or stopped.
 */
package cn.mibetia.supersdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.DownloadInfo;
import cn.mibetia.supersdk.util.DownloadInfo.DownloadState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 这个类负责将downloadInfo中填入对应的参数后进行下载
 */

public class DownloadTask implements Runnable {
	private final static String TAG = DownloadTask.class.getSimpleName();
	/**
	 * Tested after each chunk is written and by the progress loop, so clearing it stops both.
	 */
	private boolean running;
	/**
	 * Byte offset reached so far: it starts at the local file length and is read by the progress
	 * thread.
	 */
	private long downloadedSize;
	Context context;
	private DownloadInfo downloadInfo;
	private Handler handler;
	/**
	 * Progress thread for the current copy, interrupted on each finishing path so its sleep ends.
	 */
	private Thread downloadThread;

	/**
	 * Pass running as true to copy the whole stream; with false the copy loop stops after its
	 * first chunk and the reporter never loops.
	 */
	public DownloadTask(DownloadInfo downloadInfo, Context context,
			Handler handler, boolean running) {
		super();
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

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		download();
	}

	/**
	 * Synchronized on the task so two calls cannot write the same file at once.
	 */
	public synchronized void download() {

		InputStream input = null;
		RandomAccessFile savedFile = null;
		try {

			if (downloadInfo == null) {
				sendStatus(54);
				return;
			}
			// 检测下载地址是否正确
			if (StringUtil.isEmpty(downloadInfo.getName())) {

				// The returned object replaces the field from here on, and its name and size are
				// checked again below.
				downloadInfo = DownloadHelper.resolveDownloadInfo(downloadInfo);

				if (StringUtil.isEmpty(downloadInfo.getName())) {
					sendStatus(54);
					return;
				}
			}
			// 检测下载目录
			if (!DownloadHelper.isStorageReady()) {
				LogUtil.w(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
				sendStatus(54);
				return;
			}

			if (downloadInfo.getTotalSize() < 0L) {
				sendStatus(54);
				return;
			}

			File outFile = new File(GlobalConfig.DOWNLOAD_DIR
					+ System.getProperty("file.separator")
					+ downloadInfo.getName());

			// The canonical-path check rejects names, such as one containing '..', that would
			// resolve outside the download directory.
			if (!isInsideDownloadDir(outFile)) {
				LogUtil.w(TAG, "下载文件名有误:" + downloadInfo.getName());
				sendStatus(54);
				return;
			}

			// A local file longer than the expected size cannot be a partial copy, so it is
			// recreated empty; for example, 120 bytes on disk against a total of 100 restarts from
			// 0.
			if (outFile.exists() && outFile.length() > downloadInfo.getTotalSize()) {
				outFile.delete();
			}
			if (!outFile.exists() && !outFile.createNewFile()) {
				sendStatus(54);
				return;
			}
			// 否则，本地文件存在，它已下载的文件大小为outFile.length()
			downloadedSize = outFile.length();

			long totalSize = downloadInfo.getTotalSize();
			// With a total of 100 and 100 bytes on disk this reports finish without any network
			// request; the larger-than-total branch is reached only if the delete above did not
			// remove the file.
			if (downloadedSize >= totalSize) {
				if (downloadedSize == totalSize) {

					LogUtil.i(TAG, "文件已下载完.");
					downloadInfo.setCurDown(downloadedSize);
					downloadInfo.setDownType(DownloadState.finish);

					sendStatus(50);
				} else {
					if (downloadThread != null) {
						if (downloadThread.isAlive()) {
							downloadThread.interrupt();
						}
					}
					LogUtil.i(TAG, "下载出错了,文件大小出错");
					downloadInfo.setCurDown(downloadedSize);
					downloadInfo.setDownType(DownloadState.stop);

					sendStatus(54);
				}
				return;
			}

			downloadInfo.setCurDown(downloadedSize);
			downloadInfo.setTotalSize(totalSize);
			downloadInfo.setDownType(DownloadState.start);
			LogUtil.i(TAG, "本地文件大小" + downloadedSize);

			URL url = new URL(downloadInfo.getDownUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Asks for bytes from the resume offset onward; with 40 bytes on disk the header is
			// bytes=40- and a partial reply is appended at offset 40.
			conn.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");
			conn.connect();
			// 服务器忽略RANGE时以200返回整个文件, 从头写入
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloadedSize = 0;
			}

			input = conn.getInputStream();

			if (input == null) {
				LogUtil.w(TAG, "无法与服务器创建输入流,下载失败");
				sendStatus(54);
				return;
			}

			savedFile = new RandomAccessFile(outFile, "rw");
			// After a 200 reply the offset is 0, so the whole body overwrites the file from the
			// start.
			savedFile.seek(downloadedSize);
			byte[] b = new byte[8 * 1024];
			int nRead;

			// The reporter starts only once the stream is open, so no progress messages are sent
			// during the checks.
			downloadThread = new Thread(progressReporter);

			downloadThread.start();

			// read returns -1 at end of stream; running is tested after the write, so a stop still
			// keeps the chunk just read and counted.
			while ((nRead = input.read(b)) != -1) {

				savedFile.write(b, 0, nRead);

				downloadedSize += nRead;

				if (!running) {
					LogUtil.d(TAG, "下载停止=" + downloadInfo.getName());
					break;
				}
			}

			try {
				if (downloadThread != null) {
					if (downloadThread.isAlive()) {
						downloadThread.interrupt();
					}
				}


				// Completion is judged only by the byte count, so a short stream or a stop is
				// reported as 54 with the partial count, and the next run resumes from there.
				if (downloadedSize == totalSize) {
					downloadInfo.setCurDown(downloadedSize);
					downloadInfo.setDownType(DownloadState.finish);
					sendStatus(50);
					LogUtil.i(TAG, "下载完成===");
				} else {
					LogUtil.i(TAG, "下载停止了");
					downloadInfo.setCurDown(downloadedSize);
					downloadInfo.setDownType(DownloadState.stop);
					sendStatus(54);
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (downloadThread != null) {
					if (downloadThread.isAlive()) {
						downloadThread.interrupt();
					}
				}
				LogUtil.i(TAG, "下载出错了" + e.getMessage());
				downloadInfo.setCurDown(downloadedSize);
				downloadInfo.setDownType(DownloadState.stop);

				sendStatus(54);

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (downloadThread != null) {
				if (downloadThread.isAlive()) {
					downloadThread.interrupt();
				}
			}
			LogUtil.i(TAG, "下载出错了" + e.getMessage());
			downloadInfo.setCurDown(downloadedSize);
			downloadInfo.setDownType(DownloadState.stop);

			sendStatus(54);

		} finally {
			// Both streams are closed here whether the method returned early, finished or failed.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (savedFile != null) {
				try {
					savedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both paths are made canonical to resolve '..' and links; the trailing separator stops a
	 * sibling directory whose name merely starts with the download directory's name from passing.
	 */
	private static boolean isInsideDownloadDir(File file) throws IOException {
		String base = new File(GlobalConfig.DOWNLOAD_DIR
				+ System.getProperty("file.separator")).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	// 50: 下载完成, 54: 下载失败, 其他状态直接发送空消息
	private void sendStatus(int status) {
		if (handler != null) {
			if (50 == status) {
				downloadInfo.setCurDown(downloadInfo.getTotalSize());
				downloadInfo.setDownType(DownloadState.finish);
				Message msg = handler.obtainMessage();
				msg.what = 50;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			} else if (54 == status) {
				downloadInfo.setCurDown(downloadedSize);
				downloadInfo.setDownType(DownloadState.stop);
				Message msg = handler.obtainMessage();
				msg.what = 54;
				msg.obj = downloadInfo;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(status);
			}
		}
	}

	// 每秒发送一次下载进度 (消息 49)
	private Runnable progressReporter = new Runnable() {

		@Override
		public void run() {
			// The first report comes one second after start, and the interrupt from download()
			// ends the sleep so the break exits even while running is still true.
			while (running) {
				synchronized (downloadInfo) {
					try {
						Thread.sleep(1000);
						if (handler != null) {
							downloadInfo.setCurDown(downloadedSize);
							Message msg = handler.obtainMessage(49);
							msg.obj = downloadInfo;
							handler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						LogUtil.d(TAG, "InterruptedException");
						break;
					}
				}
			}
		}
	};
}
