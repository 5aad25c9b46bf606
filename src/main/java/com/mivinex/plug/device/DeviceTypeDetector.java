/*
 * Classifies the running device as type 1 to 4 by a case-insensitive substring match of
 * Build.BRAND and Build.MODEL against four PhoneConstants lists. The lists are checked in a fixed
 * order: modelsTypeA gives 1, brandsTypeB gives 2, brandsHtc gives 4 and brandsTypeC gives 3. The
 * first list with a hit decides, a device matching no list also gets 3, and an exception yields
 * -1. detectDeviceType is static and does not use the Context held by the getInstance singleton.
 */
package com.mivinex.plug.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 根据品牌和型号检测机型类型
 * 
 */
public final class DeviceTypeDetector {
	private static final int TYPE_UNKNOWN = -1;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;
	private Context context;

	private DeviceTypeDetector(Context context) {
		this.context = context;
	}

	public static int detectDeviceType() {
		int type = TYPE_UNKNOWN;
		try {
			String brand = Build.BRAND;
			String model = Build.MODEL;
			boolean isType1 = false;
			boolean isType2 = false;
			boolean isType3 = false;
			boolean isType4 = false;
			// A list entry matches if it appears inside the lowercased brand or model. For
			// example, brand "ABCphone" with entry "abc" gives type 1. A null or empty brand or
			// model is skipped.
			for (int i = 0; i < PhoneConstants.modelsTypeA.length; i++) {
				if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(
						PhoneConstants.modelsTypeA[i].toLowerCase()))
						|| (!TextUtils.isEmpty(model) && model.toLowerCase()
								.contains(
										PhoneConstants.modelsTypeA[i]
												.toLowerCase()))) {
					isType1 = true;
					break;
				}
			}
			if (isType1) {
				type = TYPE_1;
				return type;
			}
			for (int i = 0; i < PhoneConstants.brandsTypeB.length; i++) {
				if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(
						PhoneConstants.brandsTypeB[i].toLowerCase()))
						|| (!TextUtils.isEmpty(model) && model.toLowerCase()
								.contains(
										PhoneConstants.brandsTypeB[i]
												.toLowerCase()))) {
					isType2 = true;
					break;
				}
			}
			if (isType2) {
				type = TYPE_2;
				return type;
			}
			// brandsHtc is checked before brandsTypeC, so a device matching both lists gets type
			// 4, not 3.
			for (int i = 0; i < PhoneConstants.brandsHtc.length; i++) {
				if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(
						PhoneConstants.brandsHtc[i].toLowerCase()))
						|| (!TextUtils.isEmpty(model) && model.toLowerCase()
								.contains(
										PhoneConstants.brandsHtc[i]
												.toLowerCase()))) {
					isType4 = true;
					break;
				}
			}
			if (isType4) {
				type = TYPE_4;
				return type;
			}
			for (int i = 0; i < PhoneConstants.brandsTypeC.length; i++) {
				if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(
						PhoneConstants.brandsTypeC[i].toLowerCase()))
						|| (!TextUtils.isEmpty(model) && model.toLowerCase()
								.contains(
										PhoneConstants.brandsTypeC[i]
												.toLowerCase()))) {
					isType3 = true;
					break;
				}
			}
			if (isType3) {
				type = TYPE_3;
				return type;
			}
			// 未匹配任何机型列表时同样按类型3处理
			type = TYPE_3;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a null entry in a list, gives TYPE_UNKNOWN instead of a
			// partial result.
			type = TYPE_UNKNOWN;
		}
		return type;
	}

	private static DeviceTypeDetector instance;

	/**
	 * The instance is created under the class lock. The Context from the first call is kept, and
	 * Contexts passed on later calls are ignored.
	 */
	public static DeviceTypeDetector getInstance(Context context) {
		synchronized (DeviceTypeDetector.class) {
			if (instance == null) {
				instance = new DeviceTypeDetector(context);
			}
		}
		return instance;
	}
}
