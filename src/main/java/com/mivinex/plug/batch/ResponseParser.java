package com.mivinex.plug.batch;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivinex.plug.model.InfoBase;

/**
 * Turns a server's JSON answer into a model object; HttpUtil.execute hands it the body.
 */
public interface ResponseParser {
	/**
	 * Always given the whole body as an object; a body that is not a JSON object throws before
	 * reaching the parser.
	 */
	InfoBase parseResponse(JSONObject json) throws JSONException;
}
