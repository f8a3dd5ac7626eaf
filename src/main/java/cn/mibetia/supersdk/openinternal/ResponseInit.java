/*
 * Bean filled from the initialization reply, extending Response with update, notice, payment, ad
 * and feature-flag settings. Most fields are plain getter and setter pairs. The only derived value
 * is the payment-type list, which getPayTypeRecords parses from content on every call instead of
 * caching, so a later setContent shows up the next time the list is read.
 */
package cn.mibetia.supersdk.openinternal;

import cn.mibetia.supersdk.util.PayRate;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化结果。content 为支付方式列表，各项以 '|' 分隔，每项为 PayRate 的文本形式。
 */
public class ResponseInit extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Raw pipe-separated payment-type text; getPayTypeRecords describes how it is split.
	 */
	private String content;
	private String url;
	private String updateurl;
	private int updateflag;
	private String tipinfo;
	private String callbackurl;
	private String merid;
	private String unionappid;
	private String unionappkey;
	private int rate;
	/**
	 * Boolean flags read false and the int flags read 0 until a setter runs, so a field the reply
	 * never sets reads as off.
	 */
	private boolean logFlag;
	private boolean itxFlag;
	private boolean buoyFlag;
	private boolean payFlag;
	private int noticeFlag;
	private String currency;
	private String noticeContent;
	private String noticeTitle;
	private String gpUrl;
	private String servicePhone;
	private String adAppid;
	private String adAppkey;
	private int adOpenFlag;
	private int switchAccountFlag;
	private int customamtflag;
	private int platformAnnouncementCount;
	private String noticeUrl;
	private boolean switchUrlFlag;
	private boolean reportOnlineTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public int getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(int updateflag) {
		this.updateflag = updateflag;
	}

	public String getTipinfo() {
		return tipinfo;
	}

	public void setTipinfo(String tipinfo) {
		this.tipinfo = tipinfo;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public void setUnionappid(String unionappid) {
		this.unionappid = unionappid;
	}

	public void setUnionappkey(String unionappkey) {
		this.unionappkey = unionappkey;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public boolean isLogFlag() {
		return logFlag;
	}

	public void setLogFlag(boolean logFlag) {
		this.logFlag = logFlag;
	}

	public boolean isItxFlag() {
		return itxFlag;
	}

	public void setItxFlag(boolean itxFlag) {
		this.itxFlag = itxFlag;
	}

	public void setBuoyFlag(boolean buoyFlag) {
		this.buoyFlag = buoyFlag;
	}

	public boolean isPayFlag() {
		return payFlag;
	}

	public void setPayFlag(boolean payFlag) {
		this.payFlag = payFlag;
	}

	public int getNoticeFlag() {
		return noticeFlag;
	}

	public void setNoticeFlag(int noticeFlag) {
		this.noticeFlag = noticeFlag;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public void setGpUrl(String gpUrl) {
		this.gpUrl = gpUrl;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public void setAdAppid(String adAppid) {
		this.adAppid = adAppid;
	}

	public void setAdAppkey(String adAppkey) {
		this.adAppkey = adAppkey;
	}

	public void setAdOpenFlag(int adOpenFlag) {
		this.adOpenFlag = adOpenFlag;
	}

	public int getSwitchAccountFlag() {
		return switchAccountFlag;
	}

	public void setSwitchAccountFlag(int switchAccountFlag) {
		this.switchAccountFlag = switchAccountFlag;
	}

	public void setCustomamtflag(int customamtflag) {
		this.customamtflag = customamtflag;
	}

	public int getPlatformAnnouncementCount() {
		return platformAnnouncementCount;
	}

	public void setPlatformAnnouncementCount(int platformAnnouncementCount) {
		this.platformAnnouncementCount = platformAnnouncementCount;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setSwitchUrlFlag(boolean switchUrlFlag) {
		this.switchUrlFlag = switchUrlFlag;
	}

	public boolean isReportOnlineTime() {
		return reportOnlineTime;
	}

	public void setReportOnlineTimeFlag(boolean reportOnlineTime) {
		this.reportOnlineTime = reportOnlineTime;
	}

	/** 支付方式列表，由 content 解析 */
	public List<PayRate> getPayTypeRecords() {
		// A new list is built on each call, so a caller can modify it without affecting this
		// object or other callers.
		List<PayRate> list = new ArrayList<PayRate>();
		// Null content yields an empty list, never null.
		if (content != null) {
			// split takes a regular expression, so the pipe is escaped; an unescaped | would match
			// the empty string and split between every character.
			for (String item : content.split("\\|")) {
				// Trimming drops blank pieces left by leading, doubled or trailing separators: "
				// a||b |" splits into " a", "" and "b " (split drops the trailing empty piece), so
				// only PayRate("a") and PayRate("b") are built.
				if (item.trim().length() > 0) {
					list.add(new PayRate(item.trim()));
				}
			}
		}
		return list;
	}
}
