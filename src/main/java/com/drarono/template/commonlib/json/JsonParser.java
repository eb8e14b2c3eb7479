package com.drarono.template.commonlib.json;

/**
 * Turns a response body into the result object of a request.
 */
public interface JsonParser<T> {

	T parseJsonToResult(String jsonString) throws Exception;
}
