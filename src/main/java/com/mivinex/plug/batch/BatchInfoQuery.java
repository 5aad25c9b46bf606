/*
 * Sends a batch-info query as a JSON POST to "/v2/wap/batchinfo/query" and turns the JSON reply
 * into a RecommendData. queryBatchInfo builds the request body and hands the post to
 * HttpUtil.execute along with this object as its ResponseParser, so parseResponse decodes the
 * reply. parseResponse reads the "Data" array: entries carrying "RC" set the register type, and
 * entries carrying "Info" become TimingDataInfo items added in array order. Any exception raised
 * while querying is printed and swallowed, and the method returns null.
 */
package com.mivinex.plug.batch;

import android.content.Context;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivinex.plug.agent.AgentException;
import com.mivinex.plug.agent.DefaultAgentException;
import com.mivinex.plug.model.InfoBase;
import com.mivinex.plug.model.RecommendData;
import com.mivinex.plug.model.TimingDataInfo;

/**
 * 批量查询接口类
 */
public final class BatchInfoQuery extends BaseApiClient implements
		ResponseParser {
	/**
	 * 解析获取java对象
	 */
	@Override
	public final InfoBase parseResponse(JSONObject json) throws JSONException {
		// A "Msg" whose string value is "false" marks a failed reply, so no RecommendData is
		// built.
		if (json.has("Msg")
				&& "false".equals(json.optString("Msg"))) {
			return null;
		}
		RecommendData recommendData = new RecommendData();

		// Unlike the opt getters below, getJSONArray throws JSONException if "Data" is missing or
		// is not an array.
		JSONArray dataArr = json.getJSONArray("Data");

		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject data = dataArr.getJSONObject(i);
			// An entry with both keys is read only as "RC", and its "Info" is ignored. If several
			// entries carry "RC", the last one wins. Entries with neither key are skipped.
			if (data.has("RC")) {
				int rc = data.optInt("RC");
				recommendData.setRegisterType(rc);
			} else if (data.has("Info")) {
				JSONArray infoJsonArr = data
						.getJSONArray("Info");
				for (int p = 0; p < infoJsonArr.length(); p++) {
					JSONObject infoJson = infoJsonArr.getJSONObject(p);

					TimingDataInfo timingDataInfo = new TimingDataInfo();
					// The opt getters never throw on a missing key. They return 0 for long and int
					// fields and "" for string fields, so absent fields take defaults.
					timingDataInfo.setPictureId(infoJson
							.optLong("PID"));

					timingDataInfo.setSignVersionLow(infoJson
							.optLong("CTVL"));
					timingDataInfo.setDefaultSign(infoJson
							.optString("CTC"));
					timingDataInfo.setPicVersionLow(infoJson
							.optLong("CPVL"));
					timingDataInfo.setSignVersionTop(infoJson
							.optLong("CTVH"));
					timingDataInfo.setPicVersionTop(infoJson
							.optLong("CPVH"));

					timingDataInfo.setPicture(infoJson
							.optString("CPU"));
					timingDataInfo.setTargetPhone(infoJson
							.optString("DO"));
					timingDataInfo.setImgType(infoJson
							.optLong("RT"));

					timingDataInfo.setThumbnail(infoJson
							.optString("CPUL"));
					timingDataInfo.setNewsPicId(infoJson
							.optLong("BID"));
					// The per-item "RC" is this info's update type, separate from the entry-level
					// "RC" (the register type) handled above.
					timingDataInfo.setUpdateType(infoJson
							.optInt("RC"));
					timingDataInfo.setOptType(infoJson
							.optInt("OPT"));
					timingDataInfo.setDisplayPos(infoJson
							.optInt("SITE"));
					timingDataInfo.setExpandUrl(infoJson
							.optString("EC"));
					timingDataInfo.setNewsName(infoJson
							.optString("BN"));

					timingDataInfo.setNewsTypeName(infoJson
							.optString("TYPE"));
					timingDataInfo.setRepeatCycle(infoJson
							.optString("REPET"));
					timingDataInfo.setPicStartTime(infoJson
							.optString("PTB"));
					timingDataInfo.setPicEndTime(infoJson
							.optString("PTE"));
					timingDataInfo.setNewsType(infoJson
							.optString("PV"));
					recommendData.addInfo(timingDataInfo);
				}
			}
		}

		return recommendData;
	}

	/**
	 * 批量信息查询接口
	 * 
	 * @param type
	 *            查询类型
	 * @return 接口查询结果，失败时返回 null
	 */
	public final RecommendData queryBatchInfo(Context context, int type) {
		// This stays null unless execute completes, so every failure path below returns null to
		// the caller.
		RecommendData recommendData = null;
		try {
			JSONObject params = new JSONObject();
			params.put("PC", 9);
			params.put("PV", "3.0");
			params.put("IMSI", getImsi(context));
			params.put("VN", getClientInfo(context));
			params.put("TYPE", type);
			params.put("RN", 0);
			HttpPost post = HttpUtil.buildPost(
					buildUrl("/v2/wap/batchinfo/query"), params);
			// The cast assumes the parser's InfoBase result is a RecommendData, which is what
			// parseResponse builds.
			recommendData = (RecommendData) HttpUtil
					.execute(post, this);
		} catch (DefaultAgentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (AgentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommendData;
	}
}
