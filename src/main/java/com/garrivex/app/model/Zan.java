package com.garrivex.app.model;

/**
 * 我赞过的一项（praise/my），字段与 Favorite 相同（服务器不给 id）；type 为 "0" 文章，"1" 动态
 */
public class Zan extends Favorite {
}
