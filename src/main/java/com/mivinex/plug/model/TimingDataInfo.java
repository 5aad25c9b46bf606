/*
 * Exposes the inherited InfoBase fields under accessor names that differ from the field names, so
 * each getter and setter pair uses a field picked per accessor rather than by name: setPicture
 * stores into imageUrl, setUpdateType into position, setPicEndTime into backphone. toString prints
 * every field under its accessor name. To know what a value means, go by these accessors, not by
 * the field names.
 */
package com.mivinex.plug.model;

public final class TimingDataInfo extends InfoBase{
	
	/**
	 * 版本Id
	 */
	public final long getPictureId() {
		// Backed by the newsId field.
		return newsId;
	}
	
	public final void setPictureId(long pictureId) {
		this.newsId = pictureId;
	}
	
	/**
	 * 默认手机号码
	 * @param sign
	 */
	public final void setDefaultSign(String sign) {
		// Stored in the phone field and returned by getDefaultSign.
		this.phone = sign;
	}
	public final String getDefaultSign() {
		return phone;
	}
	
	/**
	 * 缩略图Url
	 * @param thumbnail
	 */
	public final void setThumbnail(String thumbnail) {
		// Kept in the opturl field.
		this.opturl = thumbnail;
	}
	public final String getThumbnail() {
		return opturl;
	}
	
	/**
	 * 操作类型
	 * @param optType
	 */
	public final void setOptType(int optType) {
		// Kept in the int field repeat, which is separate from the String field repet used by
		// setNewsTypeName.
		this.repeat = optType;
	}
	public final int getOptType() {
		return repeat;
	}
	
	/**
	 * 版本Id.
	 */
	public final void setPicVersionTop(long picVersionTop) {
		// Kept in the imageHv field.
		this.imageHv = picVersionTop;
	}
	
	public final long getPicVersionTop() {
		return imageHv;
	}
	
	/**
	 * 版本Id
	 * @param picVersionLow
	 */
	public final void setPicVersionLow(long picVersionLow) {
		// Kept in the imageLv field.
		this.imageLv = picVersionLow;
	}
	public final long getPicVersionLow() {
		return imageLv;
	}
	
	/**
	 * 图片Url
	 * @param picture
	 */
		public final void setPicture(String picture) {
			// Kept in the imageUrl field.
			this.imageUrl = picture;
		}
		public final String getPicture() {
			return imageUrl;
		}
		
	/**
	 * 签名版主
	 * @param targetPhone
	 */
	public final void setTargetPhone(String targetPhone) {
		// Kept in the sign field.
		this.sign = targetPhone;
	}
	public final String getTargetPhone() {
		return sign;
	}
	
	/**
	 * 签名版本上Id
	 * @param signVersionTop
	 */
	public final void setSignVersionTop(long signVersionTop) {
		// Kept in the signHv field.
		this.signHv = signVersionTop;
	}
	public final long getSignVersionTop() {
		return signHv;
	}
	
	/**
	 * 签名版本下Id
	 * @param signVersionLow
	 */
	public final void setSignVersionLow(long signVersionLow) {
		// Kept in the signLv field.
		this.signLv = signVersionLow;
	}
	public final long getSignVersionLow() {
		return signLv;
	}
	
	/**
	 * 图片类型/指版本类型
	 * @param imgType
	 */
	public final void setImgType(long imgType) {
		// Kept in the pid field.
		this.pid = imgType;
	}
	public final long getImgType() {
		return pid;
	}
	
	/**
	 * 平台序列ID/指资讯ID
	 *  @param newsPicId
	 */
	public final void setNewsPicId(long newsPicId) {
		// Kept in the bid field.
		this.bid = newsPicId;
	}
	public final long getNewsPicId() {
		return bid;
	}
	
	/**
	 * 更新类型
	 * @param updateType
	 */
	public final void setUpdateType(int updateType) {
		
		// Kept in the position field.
		this.position = updateType;
	}
	public final int getUpdateType() {
		return position;
	}
	
	/**
	 * 图片显示位置
	 * @param displayPos
	 */
	public final void setDisplayPos(int displayPos) {
		// Kept in the imageType field.
		this.imageType = displayPos;
	}
	public final int getDisplayPos() {
		return imageType;
	}
	
	/**
	 * 扩展URL
	 * @param picBegin
	 */
	public final void setExpandUrl(String picBegin) {
		// Kept in the picBegin field.
		this.picBegin = picBegin;
	}
	public final String getExpandUrl() {
		return picBegin;
	}
	
	/**
	 * 新闻名称
	 * @param picEnd
	 */
	public final void setNewsName(String picEnd) {
		// Kept in the picEnd field.
		this.picEnd = picEnd;
	}
	public final String getNewsName() {
		return picEnd;
	}

	/**
	 * 新闻类型名称
	 * @param repet
	 */
	public final void setNewsTypeName(String repet) {
		// Kept in the repet field; toString shows it labelled getNewsTypeName().
		this.repet = repet;
	}
	
	/**
	 * 图片重复周期
	 * @param repeatCycle
	 */
	public final void setRepeatCycle(String repeatCycle) {
		// Kept in the newsUrl field.
		this.newsUrl = repeatCycle;
	}
	public final String getRepeatCycle() {
		return newsUrl;
	}
	
	/**
	 * 开始时间
	 * @param picStartTime
	 */
	public final void setPicStartTime(String picStartTime) {
		// Kept in the thumb field.
		this.thumb = picStartTime;
	}
	public final String getPicStartTime() {
		return thumb;
	}
	
	/**
	 * 结束时间
	 */
	public final void setPicEndTime(String picEndTime) {
		// Kept in the backphone field.
		this.backphone = picEndTime;
	}
	public final String getPicEndTime() {
		return backphone;
	}
	
	/**
	 * 广告更新版本号
	 * @param adsNumber
	 */
	public final void setAdsNumber(String adsNumber) {
		// Kept in the imageV field.
		this.imageV = adsNumber;
	}
	
	public final String getAdsNumber() {
		return imageV;
	}
	
	public final String getNewsType() {
		return newsName;
	}
	public final void setNewsType(String newsType) {
		// Kept in the newsName field, while setNewsName writes picEnd instead.
		this.newsName = newsType;
	}
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Labels use the accessor names, so each value prints under the meaning given to it here
		// rather than under its field name.
		builder.append("TimingDataInfo ["+"getPictureId()="+newsId
				+", getDefaultSign()="+phone
				+", getThumbnail()="+opturl
				+", getPicture()="+imageUrl
				+", getTargetPhone()="+sign
				+", getPicVersionTop()="+imageHv
				+", getPicVersionLow()="+imageLv
				+", getSignVersionTop()="+signHv
				+", getSignVersionLow()="+signLv
				+", getImgType()="+pid
				+", getNewsPicId()="+bid
				+", getUpdateType()="+position
				+", getOptType()="+repeat
				+", getDisplayPos()="+imageType
				+", getExpandURL()="+picBegin
				+", getNewsName()="+picEnd
				+", getNewsTypeName()="+repet
				+", getRepeatCycle()="+newsUrl
				+", getPicStartTime()="+thumb
				+", getAdsNumber()="+imageV
				+", getPicEndTime()="+backphone
				+"]");
		return builder.toString();
	}
}
