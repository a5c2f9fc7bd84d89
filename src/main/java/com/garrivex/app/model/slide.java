/*
 * Bean of four String fields with one getter and setter each; no value is checked, so any may be
 * null, and new_id keeps its underscore in the accessor names.
 */
package com.garrivex.app.model;

public class slide {
	private String title;//标题
	private String mainimg;//图片url
	private String link;//跳转链接
	private String new_id;//id
		
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMainimg() {
		return mainimg;
	}
	public void setMainimg(String mainimg) {
		this.mainimg = mainimg;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getNew_id() {
		return new_id;
	}
	public void setNew_id(String new_id) {
		this.new_id = new_id;
	}
	
}
