/*
 * Declares an empty class with no members or behavior.
 */
package com.drarono.carhousekeeper.api;

public class VolleyApi {
	
}
