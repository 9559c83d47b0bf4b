/*
 * Holds one message inside a private-message conversation: ids for the letter, sender and
 * recipient, a random id, status, timestamp, and both sides' names and avatars.
 */
package com.pz.entity;

public class MyPrivateMessageInfo {

	private String letter_id;
	private String content;
	private String from_id;
	private String to_id;
	/**
	 * A separate value from letter_id; the two are stored independently and nothing links them.
	 */
	private String rand_id;
	private String status;
	/**
	 * Returned exactly as set, with no parsing into a time.
	 */
	private String dateline;
	/**
	 * Each side of the conversation has its own name and avatar, so a view can show either
	 * participant.
	 */
	private String to_avatar;
	private String to_name;
	private String from_name;
	private String from_avatar;

	public void setLetter_id(String letter_id) {
		this.letter_id = letter_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public void setRand_id(String rand_id) {
		this.rand_id = rand_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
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
