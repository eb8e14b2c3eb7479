package com.engine.bean.personal;

/** The latest release of the app; appurl is where its APK is downloaded. */
public class Version {

	private String appurl;

	public String getAppurl() {
		return appurl;
	}
}
