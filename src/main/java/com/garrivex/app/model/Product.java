/*
 * Bean holding one Journal array behind a getter and setter.
 */
package com.garrivex.app.model;

public class Product {
	private Journal[] journals;
	
	public Journal[] getJournals() {
		return journals;
	}
	public void setJournals(Journal[] journals) {
		this.journals = journals;
	}
}
