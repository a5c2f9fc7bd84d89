package com.garrivex.app.model;

/**
 * 视频列表的一项（video/lists 的 videolist），字段与 Articles 相同：打开的是带视频的文章
 */
public class Video extends Articles {
}
