/*
 * A Volley request that downloads car year types. The response bytes are turned into text using
 * the charset from the headers, run through Decrypt.DESDecrypt, and read by Gson as a
 * List<CarYearType>, which deliverResponse passes to the listener. If any of these steps throws,
 * the request fails with a ParseError delivered to the error listener.
 */
package com.drarono.carhousekeeper.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarono.carhousekeeper.model.CarYearType;
import com.drarono.template.commonlib.utils.Decrypt;

import java.util.List;
import java.util.Map;

public class CarYearRequest<T> extends Request<List<CarYearType>> {

    private final Gson mGson;
    private final Response.Listener<List<CarYearType>> mListener;
    private final Map<String, String> mHeaders;
    public CarYearRequest(int method, String url, Map<String, String> headers,
            Response.Listener<List<CarYearType>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mGson = new Gson();
        mHeaders = headers;
        mListener = listener;
    }

    public CarYearRequest(String url, Response.Listener<List<CarYearType>> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When headers were supplied they are used as the whole header set; with null, as from the
        // short constructor, Volley's own headers apply.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected void deliverResponse(List<CarYearType> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<List<CarYearType>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            json= Decrypt.DESDecrypt(json);
            // Gson needs the TypeToken's captured generic type to produce CarYearType elements; a
            // raw List type would give maps.
            List<CarYearType> obj = mGson.fromJson(json,new TypeToken<List<CarYearType>>(){}.getType());
            // Volley stores the parsed result according to the cache headers taken from this
            // response.
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        }catch (Exception e) {
            return Response.error(new ParseError(e));
        } 
    }
}
