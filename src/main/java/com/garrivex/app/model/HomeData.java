/*
 * Bean holding a slidelist array and a journalist array; the accessors store and return the given
 * arrays without copying.
 */
package com.garrivex.app.model;

public class HomeData {

	private slidelist[] slidelist;
	private journalist[] journalist;

	public journalist[] getJournalist() {
		return journalist;
	}

	public void setJournalist(journalist[] journalist) {
		this.journalist = journalist;
	}

	public slidelist[] getSlidelist() {
		return slidelist;
	}

	public void setSlidelist(slidelist[] slidelist) {
		this.slidelist = slidelist;
	}

}
