/* Stand-in for the Baidu SDK's payment order (see BDGameSDK): the fields that the game sets. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	public String cooperatorOrderSerial;
	public String productName;
	public long totalPriceCent;
	public int ratio;
	public String extInfo;
	public String cpUid;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setTotalPriceCent(long cent) {
		totalPriceCent = cent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String info) {
		extInfo = info;
	}

	public void setCpUid(String uid) {
		cpUid = uid;
	}
}
