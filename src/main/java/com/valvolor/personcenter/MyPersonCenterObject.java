/*
 * Holds the user's profile for the personal centre: a name, an avatar address and a VIP flag, each
 * stored as given. Vip reads false until setVip is called.
 */
package com.valvolor.personcenter;

/**
 * 个人中心的用户信息 (GetClass_personcenter 填写)
 */
public class MyPersonCenterObject {

	/** 用户名 */
	private String UserName;
	/** 头像地址 */
	private String UserImg;
	/** 是否VIP */
	private boolean Vip;

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserImg(String UserImg) {
		this.UserImg = UserImg;
	}

	public String getUserImg() {
		return UserImg;
	}

	public void setVip(boolean Vip) {
		this.Vip = Vip;
	}

	public boolean getVip() {
		return Vip;
	}
}
