/*
 * Describes one magazine issue in an issue list: its id, main and secondary titles, cover image
 * address and date. Every field is kept as a string, and the date is not parsed here.
 */
package com.garrivex.app.model;

/**
 * 一期杂志
 */
public class JournalistData {
	private String id;
	private String journal_title;//标题
	private String subtitle;//副标题
	private String frontcover;//封面url
	private String dates;//日期

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJournal_title() {
		return journal_title;
	}

	public void setJournal_title(String journal_title) {
		this.journal_title = journal_title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getFrontcover() {
		return frontcover;
	}

	public void setFrontcover(String frontcover) {
		this.frontcover = frontcover;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}
}
