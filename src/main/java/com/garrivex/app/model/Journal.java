/*
 * One section of a magazine issue. A section with an id and name is a list, while one without an
 * id carries only an image to show.
 */
package com.garrivex.app.model;

/**
 * 杂志的一个栏目；没有 id 的栏目是一整页图片 image
 */
public class Journal {
	private String id;
	private String name;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
