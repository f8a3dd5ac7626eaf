/*
 * Serializable order request the game passes to pay: price in yuan as a float, product name and
 * count, server ID, a custom string and an opaque object for the partner. Fields are set through
 * setters, and the copy constructor takes a snapshot.
 */
package cn.mibetia.supersdk.open;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PayInfo implements Serializable {
	/**
	 * Fixed version ID, so serialized instances stay compatible across builds that keep the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	/** 价格(元) */
	private float price;
	private String productName;
	private int productNumber;
	private String serverId;
	private String cutsomInfo;
	/** 传给联运方的附加数据(订单) */
	private Object object;

	public PayInfo() {
	}

	/**
	 * Shallow copy of every field; object is shared by reference with info, and a null info throws
	 * NullPointerException.
	 */
	public PayInfo(PayInfo info) {
		this.price = info.price;
		this.productName = info.productName;
		this.productNumber = info.productNumber;
		this.serverId = info.serverId;
		this.cutsomInfo = info.cutsomInfo;
		this.object = info.object;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCutsomInfo() {
		return cutsomInfo;
	}

	public void setCutsomInfo(String cutsomInfo) {
		this.cutsomInfo = cutsomInfo;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public String toString() {
		// Leaves object out of the text, so only the five plain fields appear in logs.
		return "PayInfo [price=" + price + ", productName=" + productName
				+ ", productNumber=" + productNumber + ", serverId=" + serverId
				+ ", cutsomInfo=" + cutsomInfo + "]";
	}
}
