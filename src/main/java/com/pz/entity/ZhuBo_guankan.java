/*
 * Holds a current watch count, a total watch count (both as Strings) and a list of PlayListEntity.
 * The full constructor and setList store the given list by reference, so passing null makes
 * getList return null.
 */
package com.pz.entity;

import java.util.ArrayList;
import java.util.List;

public class ZhuBo_guankan {

	private String now_watch;
	private String all_watch;
	/**
	 * Starts as an empty ArrayList, so after the empty constructor getList returns a non-null,
	 * empty list.
	 */
	private List<PlayListEntity> list = new ArrayList<PlayListEntity>();

	
	public ZhuBo_guankan() {
		super();
	}

	public ZhuBo_guankan(String now_watch, String all_watch,
			List<PlayListEntity> list) {
		super();
		this.now_watch = now_watch;
		this.all_watch = all_watch;
		this.list = list;
	}

	public String getNow_watch() {
		return now_watch;
	}

	public void setNow_watch(String now_watch) {
		this.now_watch = now_watch;
	}

	public String getAll_watch() {
		return all_watch;
	}

	public void setAll_watch(String all_watch) {
		this.all_watch = all_watch;
	}

	public List<PlayListEntity> getList() {
		return list;
	}

	public void setList(List<PlayListEntity> list) {
		this.list = list;
	}

	
	
}
