/*
 * Holds one show a push message points to: the broadcaster, the video, connection values and an
 * advance value.
 */
package com.pz.entity;

public class PushEntity {

	private String title;
	private String user_name;
	private String sex;
	private String video_name;
	private String image;
	private String user_id;
	private String video_id;
	private String ipinfo;
	private String rtmp;
	private String avatar;
	/**
	 * Starts as "", so getAdvance returns a non-null value unless set to null; every other field
	 * starts as null.
	 */
	private String advance = "";
	/**
	 * Returned exactly as set, with no parsing.
	 */
	private String socket_info;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getIpinfo() {
		return ipinfo;
	}

	public void setIpinfo(String ipinfo) {
		this.ipinfo = ipinfo;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAdvance() {
		return advance;
	}

	public void setAdvance(String advance) {
		this.advance = advance;
	}

	public String getSocket_info() {
		return socket_info;
	}

	public void setSocket_info(String socket_info) {
		this.socket_info = socket_info;
	}
}
