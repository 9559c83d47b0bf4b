/*
 * Holds one private-message conversation entry: the latest content, status, the sender and
 * recipient ids, the new-letter value, a timestamp, and the sender's name and avatar.
 */
package com.pz.entity;

public class MyPrivateMessage {

	private String content;
	private String status;
	private String to_id;
	private String from_id;
	/**
	 * Kept as text exactly as set; nothing here reads it as a number or a flag.
	 */
	private String new_letter;
	/**
	 * Stored as a string with no parsing or format check.
	 */
	private String dateline;
	private String from_name;
	private String from_avatar;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getNew_letter() {
		return new_letter;
	}

	public void setNew_letter(String new_letter) {
		this.new_letter = new_letter;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}
}
