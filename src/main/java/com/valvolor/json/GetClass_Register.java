package com.valvolor.json;

public class GetClass_Register {

	public static String GetClassRegister() {
		throw new UnsupportedOperationException("[course]");
	}
}
