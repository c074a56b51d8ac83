package com.valvolor.experience;

/**
 * 体验课 (B类) 的一个课件: A类的课件再加所属分组 (GetExperienceTypeB 填写)
 */
public class ExperienceObjectTypeB extends ExperienceObjectTypeA {

	/** 分组序号, 从0起 */
	private int group;
	/** 分组名称 */
	private String group_name;

	public void setgroup(int group) {
		this.group = group;
	}

	public int getgroup() {
		return group;
	}

	public void setgroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getgroup_name() {
		return group_name;
	}
}
