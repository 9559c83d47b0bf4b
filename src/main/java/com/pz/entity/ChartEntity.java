/*
 * Holds one ranking row: who the user is, their avatar url, a count shown as text, and whether the
 * logged-in user follows them.
 */
package com.pz.entity;

public class ChartEntity {

	private String user_id;
	private String user_name;
	private String image;
	private String count;
	/**
	 * ChartAdapter treats "0" as not followed and sets "1" after a successful follow.
	 */
	private String follow;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}
}
