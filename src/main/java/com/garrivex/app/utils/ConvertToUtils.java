/*
 * Forwards dip-to-pixel conversion to DeviceUtils, so both give the same result.
 */
package com.garrivex.app.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class ConvertToUtils {

	/** dip 转为像素，同 DeviceUtils.dipToPX */
	public static int dipToPX(Context context, float dip) {
		return DeviceUtils.dipToPX(context, dip);
	}
}
