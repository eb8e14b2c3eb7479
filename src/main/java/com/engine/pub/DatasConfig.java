package com.engine.pub;

/**
 * App-wide storage settings of the new UI (read and written by com.view.pub.SDFiletools).
 */
public class DatasConfig {

	/** Whether external storage was mounted at the last check. */
	public static boolean hasSDCard = false;

	/** Name of the app's own folder under the storage root. */
	public static String CLENTNAME = "CarHouseKeeper";
}
