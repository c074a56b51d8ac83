package com.valvolor.json;

import com.valvolor.myclass.MyClassObject_download;

import java.util.ArrayList;

public class GetClassVideoUrl {

	public static ArrayList<MyClassObject_download> getClassVideoUrl(String class_id, String stage_id, String uid) {
		throw new UnsupportedOperationException("[course]");
	}
}
