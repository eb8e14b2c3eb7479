package com.view.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

	@Test
	public void homeCityIsKeptAcrossReads() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", PrefUtils.getSettingString(context, PrefUtils.SettingsField.CITY_NAME, ""));
		PrefUtils.setSettingString(context, PrefUtils.SettingsField.CITY_NAME, "上海");
		assertEquals("上海", PrefUtils.getSettingString(context, PrefUtils.SettingsField.CITY_NAME, ""));
	}
}
