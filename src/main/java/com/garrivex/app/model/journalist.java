/*
 * Holds the array of issues in one group; it stays null until set.
 */
package com.garrivex.app.model;

/**
 * 一组期刊（如同一年），data 为该组的各期
 */
public class journalist {
	private JournalistData[] data;

	public JournalistData[] getData() {
		return data;
	}

	public void setData(JournalistData[] data) {
		this.data = data;
	}
}
