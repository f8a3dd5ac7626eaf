/*
 * Holds the key name used for an order URL in purchase info.
 */
package com.pelvotia.lib;

public class PurchaseOtherInfo {
	public static String OrderUrl = "orderUrl";//订单

}
