package com.drarono.carhousekeeper.interfaces;

/**
 * Parser of the Q&A service's responses.
 */
public interface AskJsonParser<T> {

	T parseJsonToResult(String jsonString) throws Exception;
}
