/*
 * Bean holding a newlist array and a slide array; the accessors pass the arrays through unchanged.
 */
package com.garrivex.app.model;

public class HomeDataTwo {
	private newlist[] newlist;
	private slide[] slide;

	public newlist[] getNewlist() {
		return newlist;
	}

	public void setNewlist(newlist[] newlist) {
		this.newlist = newlist;
	}

	public slide[] getSlide() {
		return slide;
	}

	public void setSlide(slide[] slide) {
		this.slide = slide;
	}
}
