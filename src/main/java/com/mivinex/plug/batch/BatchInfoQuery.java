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
		// A "Msg" field equal to the string "false" marks a failed query; returning null here also
		// makes queryBatchInfo return null.
		if (json.has("Msg")
				&& "false".equals(json.optString("Msg"))) {
			return null;
		}
		// Only reached when Msg is absent or not "false"; a missing "Data" array then throws
		// JSONException from getJSONArray.
		RecommendData recommendData = new RecommendData();

		JSONArray dataArr = json.getJSONArray("Data");

		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject data = dataArr.getJSONObject(i);
			// An entry holding "RC" is used only for that value and is never read for "Info", even
			// if it has both keys.
			if (data.has("RC")) {
				int rc = data.optInt("RC");
				recommendData.setRegisterType(rc);
			} else if (data.has("Info")) {
				JSONArray infoJsonArr = data
						.getJSONArray("Info");
				for (int p = 0; p < infoJsonArr.length(); p++) {
					JSONObject infoJason = infoJsonArr.getJSONObject(p);

					TimingDataInfo timingDataInfo = new TimingDataInfo();
					// Each Info item becomes a fresh TimingDataInfo; optLong/optString/optInt give
					// 0 or "" for absent keys, so missing fields never throw.
					timingDataInfo.setPictureId(infoJason
							.optLong("PID"));

					timingDataInfo.setSignVersionLow(infoJason
							.optLong("CTVL"));
					timingDataInfo.setDefaultSign(infoJason
							.optString("CTC"));
					timingDataInfo.setPicVersionLow(infoJason
							.optLong("CPVL"));
					timingDataInfo.setSignVersionTop(infoJason
							.optLong("CTVH"));
					timingDataInfo.setPicVersionTop(infoJason
							.optLong("CPVH"));

					timingDataInfo.setPicture(infoJason
							.optString("CPU"));
					timingDataInfo.setTargetPhone(infoJason
							.optString("DO"));
					timingDataInfo.setImgType(infoJason
							.optLong("RT"));

					timingDataInfo.setThumbnail(infoJason
							.optString("CPUL"));
					timingDataInfo.setNewsPicId(infoJason
							.optLong("BID"));
					// The per-item "RC" is this info's update type, separate from the entry-level
					// "RC" (the register type) handled above.
					timingDataInfo.setUpdateType(infoJason
							.optInt("RC"));
					timingDataInfo.setOptType(infoJason
							.optInt("OPT"));
					timingDataInfo.setDisplayPos(infoJason
							.optInt("SITE"));
					timingDataInfo.setExpandUrl(infoJason
							.optString("EC"));
					timingDataInfo.setNewsName(infoJason
							.optString("BN"));

					timingDataInfo.setNewsTypeName(infoJason
							.optString("TYPE"));
					timingDataInfo.setRepeatCycle(infoJason
							.optString("REPET"));
					timingDataInfo.setPicStartTime(infoJason
							.optString("PTB"));
					timingDataInfo.setPicEndTime(infoJason
							.optString("PTE"));
					timingDataInfo.setNewsType(infoJason
							.optString("PV"));
					// Items are added in array order, across all Data entries in turn.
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
		// Stays null on any failure, since every exception below is caught and only printed.
		RecommendData mRecommendData = null;
		try {
			JSONObject params = new JSONObject();
			params.put("PC", 9);
			params.put("PV", "3.0");
			params.put("IMSI", getImsi(context));
			params.put("VN", getClientInfo(context));
			params.put("TYPE", type);
			params.put("RN", 0);
			// The request body is the JSON params object, posted to the batch info path; this
			// instance parses the response.
			HttpPost post = HttpUtil.buildPost(
					buildUrl("/v2/wap/batchinfo/query"), params);
			mRecommendData = (RecommendData) HttpUtil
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
		return mRecommendData;
	}
}
