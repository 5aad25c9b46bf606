/*
 * Checks AreaCodeLookup.getLocation on area codes and mobile numbers, and DeviceTypeDetector's
 * mapping of Build brand and model to a type number. setUp calls getInstance with the application
 * before any static getLocation call.
 */
package com.mivinex.plug.device;

import static org.junit.Assert.assertEquals;

import com.priderio.aircable.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp(true);
		AreaCodeLookup.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void locationOfAreaCodesAndMobiles() {
		// An area code resolves alone or followed by a number, and a +86 prefix still resolves
		// like the bare mobile number.
		assertEquals("北京", AreaCodeLookup.getLocation("010-87654321"));
		assertEquals("上海", AreaCodeLookup.getLocation("021"));
		assertEquals("广东深圳", AreaCodeLookup.getLocation("0755"));
		assertEquals("北京", AreaCodeLookup.getLocation("+8613800001234"));
		assertEquals("广东广州", AreaCodeLookup.getLocation("18600001111"));
	}

	@Test
	public void locationOfTheRecordBeforeTheLast() {
		assertEquals("上海", AreaCodeLookup.getLocation("13900005678"));
	}

	@Test
	public void unknownNumbers() {
		assertEquals("未知地址", AreaCodeLookup.getLocation("15000000000"));
		assertEquals("未知地址", AreaCodeLookup.getLocation("19900000000"));
		assertEquals("未知地址", AreaCodeLookup.getLocation(""));
	}

	private static int type(String brand, String model) {
		ShadowBuild.setBrand(brand);
		ShadowBuild.setModel(model);
		return DeviceTypeDetector.detectDeviceType();
	}

	@Test
	public void deviceTypeListsInOrder() {
		// Each case sets both brand and model, so the expected type depends on the pair; a pair
		// matching nothing gives 3.
		assertEquals(1, type("HTC", "Lenovo P700"));
		assertEquals(2, type("Meizu", "HTC One"));
		assertEquals(4, type("htc", "Samsung"));
		assertEquals(3, type("samsung", "GT-I9300"));
		assertEquals(3, type("acme", "phone"));
	}
}
