/*
 * Holds the Weibo API endpoints that callers use to check whether a friendship exists and to
 * create a follow.
 */
package com.drarono.carhousekeeper.api;

public class WeiboAPI {
    /** 是否关注 */
    public static final String ISFOLLOW = "https://api.weibo.com/2/friendships/show.json";
    /** 加关注 */
    public static final String CREATEFOLLOW = "https://api.weibo.com/2/friendships/create.json";
}
