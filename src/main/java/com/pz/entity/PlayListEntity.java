/*
 * Holds one show in a list or search result: ids, title and image, the counters, location text,
 * the broadcaster's name, avatar and sex, and the connection values socket_info and rtmp.
 */
package com.pz.entity;

public class PlayListEntity {

	private String video_id;
	/**
	 * Kept apart from ipinfo; each has its own setter and is stored independently.
	 */
	private String ip;
	private String start_time;
	private String image;
	/**
	 * The counters report, praise and views are strings, so they can be put into a TextView
	 * without conversion.
	 */
	private String report;
	private String praise;
	private String title;
	private String user_id;
	private String views;
	private String video_name;
	private String ipinfo;
	private String avatar;
	private String user_name;
	/**
	 * Returned exactly as set; nothing here splits it into a host and a port.
	 */
	private String socket_info;
	private String rtmp;
	/**
	 * Starts as "", so getSex returns a non-null value unless setSex is given null; every other
	 * field starts as null.
	 */
	private String sex = "";

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getIpinfo() {
		return ipinfo;
	}

	public void setIpinfo(String ipinfo) {
		this.ipinfo = ipinfo;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSocket_info() {
		return socket_info;
	}

	public void setSocket_info(String socket_info) {
		this.socket_info = socket_info;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
