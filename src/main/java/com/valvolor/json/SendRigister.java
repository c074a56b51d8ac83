package com.valvolor.json;

public class SendRigister {

	public static String sendRigister(String classId, String lessonId, String comment, int rating) {
		throw new UnsupportedOperationException("[course]");
	}
}
