/*
 * Stand-in for the Umeng update SDK's UpdateResponse (the details of an available update).
 * The stand-in never has an update, so it never creates one: the listener gets null.
 */
package com.umeng.update;

public class UpdateResponse {
}
