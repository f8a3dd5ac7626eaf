/*
 * Discount for one payment type: a type id, a type name and a rate. toString writes these as
 * "key,value" pairs joined by ";", and the String constructor reads that same format back.
 * Equality and hashing use only the type name.
 */
package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.openinternal.LogUtil;

/**
 * 支付折扣
 */
public class PayRate {

	/**
	 * 支付类型的Id
	 */
	private int typeId;

	/**
	 * 支付类型的名字
	 */
	private String typeName;

	/**
	 * 折扣率
	 */
	private float rate;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("iTypeID").append(",").append(this.typeId);
		sb.append(";").append("strTypeName").append(",").append(this.typeName);
		sb.append(";").append("fRate").append(",").append(this.rate);
		return sb.toString();
	}

	/**
	 * For example, "iTypeID,1;strTypeName,X;fRate,0.9" gives typeId 1, name X and rate 0.9. A
	 * piece without exactly one comma, or with an unknown key, is skipped and leaves that field at
	 * its default. A non-numeric id or rate throws NumberFormatException.
	 */
	public PayRate(String str) {
		if (!StringUtil.isEmpty(str)) {
			String[] arrs = str.split(";");
			for (String substr : arrs) {
				String[] arr = substr.split(",");
				if (arr.length == 2) {
					if ("iTypeID".equals(arr[0])) {
						this.typeId = Integer.parseInt(arr[1]);
					} else if ("strTypeName".equals(arr[0])) {
						this.typeName = arr[1];
					} else if ("fRate".equals(arr[0])) {
						this.rate = Float.parseFloat(arr[1]);
					}
				}
			}
		}
	}

	/**
	 * Leaves typeId at 0, typeName null and rate 0 until the setters are called.
	 */
	public PayRate() {

	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int iTypeID) {
		this.typeId = iTypeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String strTypeName) {
		LogUtil.i("setStrTypeName", "strTypeName = " + strTypeName);
		this.typeName = strTypeName;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float fRate) {
		LogUtil.i("setfRate", "fRate = " + fRate);
		this.rate = fRate;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((typeName == null) ? 0 : typeName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PayRate other = (PayRate) obj;
		// Two rates with the same name are equal even if their ids or rates differ. Two null names
		// also count as equal.
		if (typeName == null) {
			if (other.typeName != null)
				return false;
		} else if (!typeName.equals(other.typeName))
			return false;
		return true;
	}

}
