/*
 * Holds one group's selection flag, set through setfucus.
 */
package com.valvolor.activity;

/**
 * 我的下载列表中一个分组的选中状态
 */
public class ExpandableListBooleanObject {

	private boolean fucus;

	public void setfucus(boolean fucus) {
		this.fucus = fucus;
	}
}
