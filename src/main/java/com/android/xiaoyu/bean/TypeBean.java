package com.android.xiaoyu.bean;

/**
 * One option of the bottom picker (Util.alertBottomWheelOption): an id and the text shown.
 */
public class TypeBean {
	private int id;
	private String name;

	public TypeBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	/**
	 * The text the picker shows for this option.
	 */
	public String getPickerViewText() {
		return name;
	}
}
