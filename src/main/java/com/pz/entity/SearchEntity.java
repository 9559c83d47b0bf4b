/*
 * Holds one search result: matched users and matched shows.
 */
package com.pz.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchEntity {

	/**
	 * Filled through the getter; it has no setter, so it is never null.
	 */
	private List<UserInfoEntity> userInfo = new ArrayList<UserInfoEntity>();
	private List<PlayListEntity> playList = new ArrayList<PlayListEntity>();

	public List<UserInfoEntity> getUserInfo() {
		return userInfo;
	}

	public List<PlayListEntity> getPlayList() {
		return playList;
	}

	/**
	 * Replaces the list entirely, and the new list is stored by reference.
	 */
	public void setPlayList(List<PlayListEntity> playList) {
		this.playList = playList;
	}
}
