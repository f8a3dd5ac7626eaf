/*
 * Mutable record for one download: an id, a name, a URL, a total size, the amount downloaded so
 * far, and a state. The state's showText supplies a display label for the download.
 */
package cn.mibetia.supersdk.util;

public class DownloadInfo {
	public enum DownloadState {
		/**
		 * none, finish and start have empty show texts, so only stop, wait and failed give a
		 * visible label.
		 */
		none(""),
		finish(""),
		start(""),
		stop("已停止"),
		wait("等待中"),
		failed("失败");
		
		private String showText;
		
		private DownloadState(String show) {
			showText = show;
		}
		public String getShowText () {
			return showText;
		}
		
		/**
		 * valueOf throws for a name that matches no constant, such as "paused", and for null. The
		 * catch turns both cases into none, so callers never get an exception or a null from this
		 * method.
		 */
		public static DownloadState parseState (String name) {
			try {
				return valueOf(name);
			} catch (Exception ex) {
				return DownloadState.none;
			}
		}
	}
	
	private long id;
	private String name;
	private String downUrl;
	private long totalSize;
	private long curDown;
	private DownloadState downType;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public DownloadState getDownType() {
		return downType;
	}
	public void setDownType(DownloadState downType) {
		this.downType = downType;
	}
	public long getCurDown() {
		return curDown;
	}
	public void setCurDown(long curDown) {
		this.curDown = curDown;
	}
	
}
