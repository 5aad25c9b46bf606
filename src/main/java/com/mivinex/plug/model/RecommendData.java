/*
 * Collects the TimingDataInfo entries of one server recommendation, together with a register type
 * kept in the inherited type field.
 */
package com.mivinex.plug.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据服务器返回的推荐，设置要更新的数据
 *
 */
public final class RecommendData extends InfoBase{

	/**
	 * Starts empty and is returned directly by getInfoList, so changes made by callers affect this
	 * object.
	 */
	List<TimingDataInfo> infoList = new ArrayList<TimingDataInfo>();
	
	public final int getRegisterType() {
		return type;
	}
	/**
	 * 设置注册方式
	 * @param registerType
	 */
	public final void setRegisterType(final int registerType) {
		this.type = registerType;
	}
	/**
	 * 添加一条信息
	 * @param info
	 */
	public final void addInfo(final TimingDataInfo info){
		infoList.add(info);
	}
	/**
	 * 获取信息列表
	 * @return
	 */
	public final List<TimingDataInfo> getInfoList() {
		return infoList;
	}
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// The returned string holds only this header; each list entry is written to the log under
		// className instead of being appended.
		builder.append("RecommendData ["+"mRegisterType="+type+", mInfoList=RecommendDataInfo]");
		for(int i = 0;i<infoList.size();i++){
			Log.i(className,infoList.get(i).toString());
		}
		return builder.toString();
	}
}
