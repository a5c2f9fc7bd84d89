package com.garrivex.app.model;

/**
 * 杂志首页轮播图（zazhi/lists 的 slidelist），与 slide 字段相同
 */
public class slidelist extends slide {
}
