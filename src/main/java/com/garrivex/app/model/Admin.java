/*
 * Holds one admin in the private-message list, with that admin's id, display name and the last
 * message exchanged. Field names follow the server's snake_case keys.
 */
package com.garrivex.app.model;

/**
 * 私信的一位管理员及最后一条消息
 */
public class Admin {
	private String admin_id;
	private String admin_name;
	private String last_message;

	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}

	public String getLast_message() {
		return last_message;
	}

	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}
}
