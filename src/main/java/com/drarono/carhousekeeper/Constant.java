package com.drarono.carhousekeeper;

/**
 * 公共常量
 */
public class Constant {

	/** 连接超时（毫秒） */
	public static final int CONNECTION_TIMEOUT = 10000;
	/** 读取超时（毫秒） */
	public static final int NET_DOWN_TIME = 20000;

	/** 用车技巧新闻列表，后接 &pageindex=&pagesize= */
	public static final String BITAUTO_NEW = "http://news.carservice.example/webapi/news.ashx?op=list";
	/** 新闻正文，后接 newsid 和 &width= */
	public static final String BITAUT_NEWS_ITEN = "http://news.carservice.example/webapi/news.ashx?op=detail&newsid=";
	/** 视频列表，后接 pageindex=&pagesize= */
	public static final String BITAUTO_VIDEO = "http://news.carservice.example/webapi/video.ashx?";
}
