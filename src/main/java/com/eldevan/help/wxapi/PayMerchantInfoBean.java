/*
 * Holds a payment merchant's number and key as a plain mutable pair. getWXMerchantInfo fills it
 * through the setters, and either field stays null until set.
 */
package com.eldevan.help.wxapi;

public class PayMerchantInfoBean {

	private String merchantNO;
	private String merchantKey;
	
	public PayMerchantInfoBean(){
	}
	
	public PayMerchantInfoBean(String merchantNO,String merchantKey){
		this.merchantNO = merchantNO;
		this.merchantKey = merchantKey;
	}

	public String getMerchantNO() {
		return merchantNO;
	}

	public void setMerchantNO(String merchantNO) {
		this.merchantNO = merchantNO;
	}

	public String getMerchantKey() {
		return merchantKey;
	}

	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}
}
