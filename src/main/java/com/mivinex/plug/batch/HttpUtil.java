package com.mivinex.plug.batch;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivinex.plug.agent.AgentException;
import com.mivinex.plug.agent.DefaultAgentException;
import com.mivinex.plug.model.InfoBase;

/**
 * Posts JSON to the call-show API and parses the JSON answer.
 */
public final class HttpUtil {

	/**
	 * A POST to url whose body is the JSON text, as RecommendClient sends it.
	 */
	public static HttpPost buildPost(String url, JSONObject json) {
		HttpPost post = new HttpPost(url);
		// getBytes() uses the platform charset, which is UTF-8 on Android.
		post.setEntity(new ByteArrayEntity(json.toString().getBytes()));
		return post;
	}

	/**
	 * Runs the request and hands the JSON body to the parser. A status other than 200 throws
	 * DefaultAgentException.
	 */
	public static InfoBase execute(HttpPost post, ResponseParser parser) throws IOException, JSONException, AgentException {
		// Null is accepted because createClient ignores its context; each request gets a fresh
		// client.
		HttpResponse response = HttpClientFactory.createClient(null).execute(post);
		int status = response.getStatusLine().getStatusCode();
		// The body is read in full before the status check, so it is consumed even when a non-200
		// status throws. A missing or empty body with status 200 ends in JSONException.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (status != 200) {
			throw new DefaultAgentException(status);
		}
		return parser.parseResponse(new JSONObject(body));
	}
}
