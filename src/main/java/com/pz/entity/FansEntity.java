/*
 * Holds one fan entry: name, id, avatar url and follow state.
 */
package com.pz.entity;

public class FansEntity {

	private String user_name;
	private String fans_id;
	private String avatar;
	/**
	 * Starts as "", so getFollow returns a non-null value unless setFollow is given null.
	 */
	private String follow = "";

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getFans_id() {
		return fans_id;
	}

	public void setFans_id(String fans_id) {
		this.fans_id = fans_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}
}
