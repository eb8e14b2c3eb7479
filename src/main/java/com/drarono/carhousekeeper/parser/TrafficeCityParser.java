/*
 * Declares a class with no fields, methods or parsing logic.
 */
package com.drarono.carhousekeeper.parser;

public class TrafficeCityParser {

}
