/*
 * Keeps the session cookie and login state in static fields shared across the process. isLogined
 * is true when the main status is LOGIN_YES, or when it is LOGIN_OTHER and the separate
 * other-login status is LOGIN_YES.
 */
package com.garrivex.app.common;

import android.content.SharedPreferences;

import com.garrivex.app.AzkfApplication;

/**
 * 客户端运行所需的全局变量
 * 
 */
public class App {
    /**
     * Holds LOGIN_NO, LOGIN_YES or LOGIN_OTHER; a static int starts at 0, so the initial state
     * equals LOGIN_NO.
     */
    private static int loginStatus;
    private static int otherLoginStatus;//其他方式登录
    public static final int LOGIN_YES = 1;
    public static final int LOGIN_NO = 0;
    public static final int LOGIN_OTHER = 2;

    private static String cookie;

    public static String getCookie() {
        return cookie;
    }

    public static void setCookie(String cookie) {
        App.cookie = cookie;
    }

    /**
     * 清空Cookie
     */
    public static void clearCookie() {

        // Clears the value held in memory and overwrites the stored cookie_value with an empty
        // string; commit writes synchronously.
        cookie = null;
        SharedPreferences.Editor editor = AzkfApplication.getInstance().spUserInfo.edit();
        editor.putString("cookie_value", "");
        editor.commit();
    }

    /**
     * 获取当前登录状态
     */
    public static int getLoginStatus() {
        return loginStatus;
    }

    /**
     * 设置当前登录状态
     */
    public static void setLoginStatus(int status) {
        App.loginStatus = status;
    }

    public static int getOtherLoginStatus() {
        return otherLoginStatus;
    }

    public static void setOtherLoginStatus(int otherLoginStatus) {
        App.otherLoginStatus = otherLoginStatus;
    }

    public static boolean isLogined() {
        return getLoginStatus() == LOGIN_YES || (getLoginStatus() == LOGIN_OTHER && getOtherLoginStatus() == LOGIN_YES);
    }

}
