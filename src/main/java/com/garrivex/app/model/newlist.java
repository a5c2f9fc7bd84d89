/*
 * One entry in the news feed, with its title, intro, label and thumbnail, plus two booleans.
 * expand picks the large-image style, and flag is set only by app code.
 */
package com.garrivex.app.model;

/**
 * 一条动态（new/new-list 的 newlist）。flag 为本地已读标记，不来自服务器
 */
public class newlist {
	private String id;
	private String title;
	private String intro;
	private String label;
	private String thumb;
	private boolean expand;//true 为大图样式
	/**
	 * Defaults to false, so each parsed item starts unread until code sets it.
	 */
	private boolean flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public boolean getExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
