/*
 * Bean that holds an array of Articles behind a getter and setter.
 */
package com.garrivex.app.model;

/**
 * 
 * 文章目录Result
 * 
 * 
 */
public class AritleMuLuResult {
	Articles[] aritle;

	public Articles[] getAritle() {
		return aritle;
	}

	public void setAritle(Articles[] aritle) {
		this.aritle = aritle;
	}

}
