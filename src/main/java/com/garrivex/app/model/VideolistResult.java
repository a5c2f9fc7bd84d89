/*
 * Bean holding a Video array behind a getter and setter.
 */
package com.garrivex.app.model;

public class VideolistResult {
	Video[] videolist;

	public Video[] getVideolist() {
		return videolist;
	}

	public void setVideolist(Video[] videolist) {
		this.videolist = videolist;
	}
}
