/*
 * Holds one chat event: room, message text, type, and the sender's name and avatar.
 */
package com.pz.entity;

public class SocketEntity {

	private String room;
	private String content;
	/**
	 * Kept as a string; nothing here checks it against a fixed set of values.
	 */
	private String type;
	private String user_name;
	private String avatar;

	public void setRoom(String room) {
		this.room = room;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
