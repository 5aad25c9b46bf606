/*
 * Carries the phone, image URL, setting time and sign of one native_pic row. NativePicDao fills it
 * field by field, and when no row is found every field stays null.
 */
package com.mivinex.plug.model;

public final class NativePicInfo {

	String phone; 
	String imgPathUrl;
	String settingTime;
	String sign;
	/**
	 * 此处只能为"all"或手机号码.
	 */
	public final String getPhone() {
		return phone;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * 图片的URL
	 */
	public final String getImgPathUrl() {
		return imgPathUrl;
	}
	public final void setImgPathUrl(String imgPathUrl) {
		this.imgPathUrl = imgPathUrl;
	}
	/**
	 * 设置时间.
	 * @param settingTime
	 */
	public final void setSettingTime(String settingTime) {
		this.settingTime = settingTime;
	}
	
	public final void setSign(String sign) {
		this.sign = sign;
	}
	
}
