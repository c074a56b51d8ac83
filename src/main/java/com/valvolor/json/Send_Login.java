package com.valvolor.json;

public class Send_Login {

	public static String sendLogin(String name, String password, String extra) {
		throw new UnsupportedOperationException("[login]");
	}
}
