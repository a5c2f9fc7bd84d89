package com.garrivex.app.utils;

/**
 * 字符串校验
 */
public class StringUtils {

	/** 密码由 6-18 位字母、数字、下划线组成 */
	public static boolean validationPasswords(String password) {
		return password.matches("[A-Za-z0-9_]{6,18}");
	}
}
