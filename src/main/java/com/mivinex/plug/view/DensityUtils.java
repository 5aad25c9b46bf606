package com.mivinex.plug.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 像素转换工具类
 */
public final class DensityUtils {

    /**
     * 使用系统自带的参数做像素转换
     */
    public static int dpToPx(Context context, float value) {
	float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	// Scales by density over 160. At 320 dpi, 10 dp gives 20 px. The cast truncates.
	return (int) (densityDpi / ((float) DisplayMetrics.DENSITY_DEFAULT) * value);
    }

    /**
     * 按屏幕密度档位缩放：低密度屏除以 320，中密度屏除以 280，其余除以 160
     */
    public static int dpToPxScaled(Context context, float value) {
	float width = 160f;
	float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	// Lower densities use a larger divisor. A 48 px icon is 18 at 120 dpi, 27 at 160 dpi and 96 at
	// 320 dpi.
	if (densityDpi < 160f)
	    width = 320f;
	else if (densityDpi < 240f)
	    width = 280f;
	return (int) (densityDpi / width * value);
    }
}
