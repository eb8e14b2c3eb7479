/*
 * Contract for reading City objects from an input stream and writing a city list back out as text.
 */
package com.view.carhousekeeper.Home.selectcity;

import com.engine.bean.personal.City;

import java.io.InputStream;
import java.util.List;

public interface ICityParser {
    List<City> parse(InputStream is) throws Exception;
    String serialize(List<City> cities) throws Exception;
}
