/*
 * Fetches the car catalogue at three levels: masters, the serials of one master and the cars of
 * one serial. Each level is a GET to the same list endpoint, told apart by a fixed queryid value.
 * Parameters sit in a TreeMap, so they are held in key order, and each request is described by an
 * OauthParams object and run by HTTPUtility.doRequest with a parser for that level.
 * getSerialsByMasterId and getCarsBySerialId send the id of the level above and also hand it to
 * their parser.
 */
package com.drarono.carhousekeeper.api;

import com.drarono.carhousekeeper.db.model.CarSummary;
import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.parser.CarSummaryParser;
import com.drarono.carhousekeeper.parser.MasterParser;
import com.drarono.carhousekeeper.parser.SerialParser;
import com.drarono.template.commonlib.net.helper.HTTPResponse;
import com.drarono.template.commonlib.net.helper.HTTPUtility;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 选车
 * 
 * 
 */
public class SelectCarAPI {

    public static ArrayList<Master> getAllMasters() throws Exception {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("queryid", String.valueOf(12));

        // All three methods use the same host, path, false flag and GET method; only the parameter
        // map and the parser differ.
        HTTPResponse.OauthParams op = new HTTPResponse.OauthParams("api.carapp.example", "/webapi/list.ashx", params, false,
                HTTPResponse.HttpMethod.GET);

        return HTTPUtility.doRequest(op, new MasterParser());
    }

    public static ArrayList<Serial> getSerialsByMasterId(String masterId) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("queryid", String.valueOf(13));
        params.put("masterid", masterId);

        HTTPResponse.OauthParams op = new HTTPResponse.OauthParams("api.carapp.example", "/webapi/list.ashx", params, false,
                HTTPResponse.HttpMethod.GET);

        return HTTPUtility.doRequest(op, new SerialParser(masterId));
    }

    public static ArrayList<CarSummary> getCarsBySerialId(String serialId) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("queryid", String.valueOf(45));

        params.put("serialid", serialId);

        HTTPResponse.OauthParams op = new HTTPResponse.OauthParams("api.carapp.example", "/webapi/list.ashx", params, false,
                HTTPResponse.HttpMethod.GET);

        return HTTPUtility.doRequest(op, new CarSummaryParser(serialId));
    }
}
