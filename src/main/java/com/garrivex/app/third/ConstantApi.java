/*
 * Gathers as static final strings the app ids, keys, permission scopes and OAuth addresses for
 * WeChat, QQ and Sina Weibo; the Weibo scope is one comma-separated string built by concatenation.
 */
package com.garrivex.app.third;

/**
 * 第三方API访问常量
 * 
 * 
 */
public class ConstantApi {

	/***********************************************************************
	 * 微信开放平台APP信息
	 */
	public static final String APP_ID_WX = "YOUR_WX_APP_ID";

	/**
	 * Kept with APP_ID_WX as compile-time constants, so a change here needs a rebuild of every
	 * class that inlines them.
	 */
	public static final String APP_SECRET_WX = "YOUR_WX_APP_SECRET";

	/***********************************************************************
	 * QQ开放平台APP信息
	 */
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

	/**
	 * Like the other key constants, it is a compile-time constant that is inlined into the classes
	 * that read it.
	 */
	public static final String APP_KEY_QQ = "YOUR_QQ_APP_KEY";

	/* Scope开通权限 */
	public static final String APP_SCOPE_QQ = "all";

	/***********************************************************************
	 * 新浪微博开放平台APP信息
	 */
	public static final String APP_KEY_SINA_WEIBO = "YOUR_SINA_WEIBO_APP_KEY";

	/* Scope授权权限 */
	public static final String APP_SCOPE_SINA_WEIBO = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";

	/* RedirectUrl回调地址 */
	public static final String REDIRECT_URL_SINA_WEIBO = "https://api.weibo.com/oauth2/default.html";

	/* 取消授权接口 */
	public static final String API_REVOKE_OAUTH_SINA_WEIBO = "https://api.weibo.com/oauth2/revokeoauth2";

}
