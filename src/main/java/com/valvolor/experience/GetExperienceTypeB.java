package com.valvolor.experience;

import java.util.List;

public class GetExperienceTypeB {

	public static List<ExperienceObjectTypeB> getContent() {
		throw new UnsupportedOperationException("[trial]");
	}
}
