/*
 * Holds one scheduled-show entry: its ids, title, image url and the timing and click values, all
 * kept as the strings they were set with.
 */
package com.pz.entity;

public class Forenotice {

	/**
	 * Nothing here parses or checks the values; for example, adv_time and time stay strings and
	 * are never converted into times.
	 */
	private String adv_id;
	private String video_id;
	private String user_id;
	private String title;
	private String image;
	private String adv_time;
	private String stop;
	/**
	 * Kept apart from adv_time; the two values are stored and returned independently.
	 */
	private String time;
	private String click;

	public String getAdv_id() {
		return adv_id;
	}

	public void setAdv_id(String adv_id) {
		this.adv_id = adv_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAdv_time() {
		return adv_time;
	}

	public void setAdv_time(String adv_time) {
		this.adv_time = adv_time;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}
}
