/*
 * Asks a remote user-check endpoint for a recommendation and turns the reply into a
 * RecommendResult. fetchRecommend posts a JSON body built from device details, reads the response
 * body only on HTTP 200, then parses RV and the Data array. An empty or failed request gives null,
 * while a reply that fails to parse still yields a result holding its defaults. The singleton
 * keeps the first caller's context for device lookups and for building the HTTP client.
 */
package com.mivinex.plug.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivinex.plug.batch.HttpClientFactory;
import com.mivinex.plug.device.DeviceUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendClient {

	private Context context;
	static RecommendClient instance;

	private RecommendClient(final Context context) {
		this.context = context;
	}

	/**
	 * 该方法是单例模式实现的.
	 * @param context
	 * @return
	 */
	public static RecommendClient getInstance(Context context) {
		if (instance == null)
			instance = new RecommendClient(context);

		return instance;
	}

	private String requestUserCheck() {
		String check = "http://api.example/api/user/check";
		String res = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PC", 9);
			jsonObject.put("PV", "3.0");
			jsonObject.put("IMSI", DeviceUtil.getSubscriberId(context));
			// VN joins a fixed 3, the OS version, the screen bucket, a literal 0 and the app
			// version with its dots turned into # marks, so OS "4.4", bucket 2 and app "2.1.0"
			// give "3#4.4#2#0#2#1#0".
			jsonObject.put("VN", String
					.format("%s#%s#%d#0#%s", 3, DeviceUtil.getOsVersion(), DeviceUtil.getScreenBucket(context), DeviceUtil.getAppVersionName(context).replace(".", "#")));
			jsonObject.put("QDID", 10000);

			HttpPost post = new HttpPost(check);
			ByteArrayEntity reqEntity = new ByteArrayEntity(jsonObject.toString().getBytes());
			post.setEntity(reqEntity);

			HttpResponse response = HttpClientFactory.createClient(context).execute(post);
			// Any other status leaves res null, which fetchRecommend treats as no recommendation;
			// a thrown exception is printed and has the same effect.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 解析服务器返回的JSON：RV为版本，Data数组中的RC、RN为代码和名称.
	 * @param json
	 * @return 解析结果
	 */
	private static RecommendResult parseResponse(final String json) {

		RecommendResult result = new RecommendResult();

		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				// version is set only when RV is present and otherwise stays at its default of -1.
				if (jsonObject.has("RV"))
					result.setVersion(jsonObject.optInt("RV"));
				if (jsonObject.has("Data")) {
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Each Data item overwrites code and name, so with several items only the last
					// survives; a missing RC gives 0 and a missing RN an empty string.
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject dataItem = jsonArray.getJSONObject(i);
						result.setCode(dataItem.optInt("RC"));
						result.setName(dataItem.optString("RN"));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获得推荐软件 
	 * @return
	 */
	public final RecommendResult fetchRecommend() {
		final String json = requestUserCheck();
		if (TextUtils.isEmpty(json)) {
			return null;
		}
			return parseResponse(json);
	}
}
