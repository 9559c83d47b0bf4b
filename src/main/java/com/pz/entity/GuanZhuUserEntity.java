/*
 * Holds one followed user: name, avatar url, sex, signature and id.
 */
package com.pz.entity;

public class GuanZhuUserEntity {

	private String user_name;
	private String avatar;
	private String sex;
	private String sign;
	/**
	 * Stored as a string, like every other field here; nothing converts it to a number.
	 */
	private String user_id;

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

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
