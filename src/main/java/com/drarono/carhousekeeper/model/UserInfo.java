package com.drarono.carhousekeeper.model;

/**
 * Gson bean of Parsers.getUserInfo(). No code reads a field of it, so it declares none.
 */
public class UserInfo {
}
