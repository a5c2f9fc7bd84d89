/*
 * Holds the API endpoint addresses as static constants, most of them built by appending a path to
 * URL_API_HOST. Because every field is static, a serialized instance carries no state, and
 * serialVersionUID stays 1.
 */
package com.garrivex.app.common;

import java.io.Serializable;

public class URLs implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String Search = "https://api.journal-app.example/search";
    public static final String Search_list = "https://api.journal-app.example/search/hot";
    public static final String AppIcon = "http://api.journal-app.example//statics/ic_launcher.png";
    public static final String UPDATE_VERSION = "https://api.journal-app.example/data/update.txt";
    public static final String GET_PUFA_VERIFY = "https://api.journal-app.example/sms/send";
    public static final String HTTP = "http://";
    public static final String URL_API_HOST = "https://api.journal-app.example/";
    private final static String URL_SPLITTER = "/";
    /**
     * The host name alone, with no scheme and no trailing slash.
     */
    public static final String HOST = "api.journal-app.example";
    /**
     * Resolves to the API host followed by member/login; the endpoints below follow the same
     * pattern.
     */
    public final static String USER_LOGIN = URL_API_HOST + "member/login";
    public final static String REGIST = URL_API_HOST + "member/register";
    public final static String USER_CHANGE_PASSWORD = URL_API_HOST + "member/changepassword";
    public final static String MY_FAVORITE = URL_API_HOST + "favorite/my";
    public final static String COMMENT_List = URL_API_HOST + "comment/list";
    public final static String ADD_COMMENT = URL_API_HOST + "comment/add";
    public final static String MY_COMMENT = URL_API_HOST + "comment/my";
    public final static String MY_ZAN = URL_API_HOST + "praise/my";
    /**
     * MY_Message and messagemy resolve to the same message/my endpoint.
     */
    public final static String MY_Message = URL_API_HOST + "message/my";
    public final static String UPLOAD_HEADIMG = URL_API_HOST + "member/modifyavatar";
    public final static String USER_CENTER_UPDATE = URL_API_HOST + "member/change-nick-name";
    public final static String HOME = URL_API_HOST + "zazhi/lists";
    public final static String videolists = URL_API_HOST + "video/lists";
    public final static String ZaZhiDetail = URL_API_HOST + "zazhi/articles";
    public final static String WeizhangDetail = URL_API_HOST + "zazhi/article-detail";
    public final static String PRODUCT_LIST_BYPAGE_NEW = URL_API_HOST + "zazhi/column-article";
    public final static String addfeedback = URL_API_HOST + "member/addfeedback";
    public final static String messageadminlist = URL_API_HOST + "message/adminlist";
    public final static String messagemy = URL_API_HOST + "message/my";

    /**
     * Null, so any caller must check it before building a request from it.
     */
    public final static String WEIBO_LOGIN = null;
    public final static String NEWS = URL_API_HOST + "new/new-list";
    public final static String HuoDongDetail = URL_API_HOST + "new/detail";
    public final static String sendMessage = URL_API_HOST + "message/send";
    public final static String praise_add = URL_API_HOST + "praise/add";
    public final static String favorite_add = URL_API_HOST + "favorite/add";
    public final static String pinglundel = URL_API_HOST + "comment/del";
    public final static String favoritedel = URL_API_HOST + "favorite/del";
    public final static String praisedel = URL_API_HOST + "praise/del";
}
