package cn.mibetia.supersdk.model;

/**
 * 下载信息(util.DownloadInfo 的另一个名字)
 */
public class DownloadInfo extends cn.mibetia.supersdk.util.DownloadInfo {

	public String getUrl() {
		return getDownUrl();
	}

	public void setUrl(String url) {
		setDownUrl(url);
	}

	public void setState(DownloadState state) {
		setDownType(state);
	}

	public void setDownloadedSize(long size) {
		setCurDown(size);
	}
}
