package com.garrivex.app.utils;

/**
 * 正则校验
 */
public class RegexUtil {

	/** 11 位大陆手机号：1 开头，第二位 3-9 */
	public static boolean checkCellPhone(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}
}
