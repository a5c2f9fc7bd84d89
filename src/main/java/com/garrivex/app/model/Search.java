package com.garrivex.app.model;

/**
 * 一条搜索结果，字段与 Favorite 相同；type 为 "1" 动态（用 id 打开），否则文章（用 article_id）
 */
public class Search extends Favorite {
}
