/*
 * Holds the code, name and version parsed from a server reply. code and version start at -1, so
 * code stays -1 when the reply has no Data items; only code and name can be read back.
 */
package com.mivinex.plug.model;

/**
 * 联网之后，接收返回的结果这个封装类
 *
 */
public final class RecommendResult {

	private int code = -1;
	private String name;
	private int version = -1;

	public final int getCode() {
		return code;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setCode(final int code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setVersion(final int version) {
		this.version = version;
	}

}
