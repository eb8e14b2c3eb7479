/*
 * Contract for turning a JSON string into a T, reporting failure as a ParseException.
 */
package com.drarono.carhousekeeper.parser;

import java.text.ParseException;

public interface ParseAble<T> {
	T parse(String json)throws ParseException;
}
