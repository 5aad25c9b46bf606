/*
 * Checks how BatchInfoQuery and RecommendClient turn server JSON into model objects. ApiServer,
 * set as the HTTP proxy, answers from files in a folder under TestEnv.STORAGE. Each test writes
 * the answer file through answer and then runs the query, so the file content is the only input.
 * tearDown stops the server and clears the proxy properties so no later test is routed to it.
 */
package com.mivinex.plug.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.callshowapi.ApiServer;
import com.mivinex.plug.model.RecommendClient;
import com.mivinex.plug.model.RecommendData;
import com.mivinex.plug.model.RecommendResult;
import com.mivinex.plug.model.TimingDataInfo;
import com.priderio.aircable.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerQueryTest {
	private final File folder = new File(TestEnv.STORAGE, "api");
	private ApiServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
		// The folder must exist before answer writes into it or the server reads from it.
		folder.mkdirs();
		server = new ApiServer(folder);
		server.setAsProxy();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void answer(String file, String json) throws Exception {
		Files.write(new File(folder, file).toPath(), json.getBytes("UTF-8"));
	}

	@Test
	public void batchInfoParsesDataEntries() throws Exception {
		// The first Data element carries RC, read as register type 7, and the second carries the
		// Info list. In that list PID, CTC, CPU, RC, SITE, BN, PTB, PTE and PV map to the getters
		// checked below, and an entry holding only PID still counts.
		answer("batchinfo.json", "{\"Data\":[{\"RC\":7},{\"Info\":[{\"PID\":11,\"CTC\":\"13800000000\",\"CPU\":\"http://x/p.jpg\","
				+ "\"RC\":2,\"BN\":\"news\",\"PTB\":\"20240101\",\"PTE\":\"20250101\",\"PV\":\"v1\",\"SITE\":3},{\"PID\":12}]}]}");
		RecommendData data = new BatchInfoQuery().queryBatchInfo(ctx, 1);
		assertEquals(7, data.getRegisterType());
		assertEquals(2, data.getInfoList().size());
		TimingDataInfo info = data.getInfoList().get(0);
		assertEquals(11, info.getPictureId());
		assertEquals("13800000000", info.getDefaultSign());
		assertEquals("http://x/p.jpg", info.getPicture());
		assertEquals(2, info.getUpdateType());
		assertEquals(3, info.getDisplayPos());
		assertEquals("news", info.getNewsName());
		assertEquals("20240101", info.getPicStartTime());
		assertEquals("20250101", info.getPicEndTime());
		assertEquals("v1", info.getNewsType());
		assertEquals(12, data.getInfoList().get(1).getPictureId());
	}

	@Test
	public void batchInfoFailuresGiveNull() throws Exception {
		// Three failure cases all give null: Msg "false" even with Data present, Msg "true" with
		// no Data, and no answer file at all.
		answer("batchinfo.json", "{\"Msg\":\"false\",\"Data\":[{\"RC\":7}]}");
		assertNull(new BatchInfoQuery().queryBatchInfo(ctx, 1));
		answer("batchinfo.json", "{\"Msg\":\"true\"}");
		assertNull(new BatchInfoQuery().queryBatchInfo(ctx, 1));
		new File(folder, "batchinfo.json").delete();
		assertNull(new BatchInfoQuery().queryBatchInfo(ctx, 1));
	}

	@Test
	public void recommendKeepsLastEntryAndNullOnError() throws Exception {
		// Of the two Data entries the result holds the last one, RC 2 and RN "last", so later
		// entries overwrite earlier ones.
		answer("usercheck.json", "{\"RV\":3,\"Data\":[{\"RC\":1,\"RN\":\"first\"},{\"RC\":2,\"RN\":\"last\"}]}");
		RecommendResult result = RecommendClient.getInstance(ctx).fetchRecommend();
		assertEquals(2, result.getCode());
		assertEquals("last", result.getName());
		new File(folder, "usercheck.json").delete();
		assertNull(RecommendClient.getInstance(ctx).fetchRecommend());
	}
}
