/*
 * Posts a form body naming a file and a fixed target path to an upload endpoint, and returns the
 * map built by UplaodUrlParser.
 */
package com.drarono.carhousekeeper.api;

import com.drarono.carhousekeeper.interfaces.CancelableHttpTask;
import com.drarono.carhousekeeper.parser.UplaodUrlParser;
import com.drarono.carhousekeeper.util.NetworkHelper;

import java.util.Map;

public class OtherAPI {
	/** 上传图片url */
	private static final String UPLOAD_PHPTO = "http://m.autosite.example/iphoneapi/v2/ext/file.ashx?";

	public static Map<?, ?> getUplaodUrl(CancelableHttpTask httpTask,
			String urlInfo) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("&file=").append(NetworkHelper.encode(urlInfo));
		// Every upload sends this same path value, whatever urlInfo holds.
		final String FILENAME = "myquest.jpg";
		builder.append("&path=").append(NetworkHelper.encode(FILENAME));
		return NetworkHelper.doPost(httpTask, UPLOAD_PHPTO, builder.toString(),
				new UplaodUrlParser());
	}
}
