/*
 * Groups a video image with the shows and the users of a followed-users page.
 */
package com.pz.entity;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuListEntity {

	private String videoImage = "";
	/**
	 * The two lists start empty and have no setters, so callers fill them through the getters and
	 * they are never null.
	 */
	private List<PlayListEntity> playerEntities = new ArrayList<PlayListEntity>();
	private List<GuanZhuUserEntity> guanZhuUserEntities = new ArrayList<GuanZhuUserEntity>();

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public List<PlayListEntity> getPlayerEntities() {
		return playerEntities;
	}

	public List<GuanZhuUserEntity> getGuanZhuUserEntities() {
		return guanZhuUserEntities;
	}
}
