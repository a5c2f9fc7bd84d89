/*
 * Shared constants for the connection timeout, the user agent string and the log level.
 */
package com.garrivex.app.common;

/**
 * 常量类
 */
public class ConstantManager {

    public static final int CONNECTION_TIME_OUT = 60000;

    public static final String USER_AGENT = "Android";

    /**
     * 打印日志级别
     */
    public static final int LOG_LEVEL = 0;

}
