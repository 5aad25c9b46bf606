package com.mivinex.plug.model;

/**
 * Common fields of the records the server queries return. Subclasses map their own setter names
 * onto these fields; BatchInfoQuery's parser returns this type.
 */
public class InfoBase {

	/**
	 * Log tag of the concrete class.
	 */
	protected String className = getClass().getSimpleName();

	/**
	 * Fields a subclass leaves unset keep the Java defaults: 0 for numbers, null for strings.
	 */
	protected int type;

	protected long newsId;
	protected long imageHv;
	protected long imageLv;
	protected long signHv;
	protected long signLv;
	protected long pid;
	protected long bid;

	protected int repeat;
	protected int position;
	protected int imageType;

	protected String phone;
	protected String opturl;
	protected String imageUrl;
	protected String sign;
	protected String picBegin;
	protected String picEnd;
	protected String repet;
	protected String newsUrl;
	protected String thumb;
	protected String backphone;
	protected String imageV;
	protected String newsName;
}
