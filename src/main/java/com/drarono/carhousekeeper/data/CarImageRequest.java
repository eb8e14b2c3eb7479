/*
 * A Volley request that fetches a list of car images. The body is decoded with the charset named
 * in the response headers, passed through Decrypt.DESDecrypt, then parsed by Gson into a
 * List<CarImage>. deliverResponse hands that list to the listener. Any exception while decoding or
 * parsing is reported to the error listener as a ParseError instead of a result.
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
import com.drarono.carhousekeeper.model.CarImage;
import com.drarono.template.commonlib.utils.Decrypt;

import java.util.List;
import java.util.Map;

public class CarImageRequest<T> extends Request<List<CarImage>> {

    private final Gson mGson;
    private final Response.Listener<List<CarImage>> mListener;
    private final Map<String, String> mHeaders;
    public CarImageRequest(int method, String url, Map<String, String> headers,
            Response.Listener<List<CarImage>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mGson = new Gson();
        mHeaders = headers;
        mListener = listener;
    }

    public CarImageRequest(String url, Response.Listener<List<CarImage>> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Custom headers replace Volley's defaults entirely when given; the short constructor
        // passes null, so it keeps the defaults.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected void deliverResponse(List<CarImage> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<List<CarImage>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            json = Decrypt.DESDecrypt(json);
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // Gson needs to build CarImage objects rather than maps.
            List<CarImage> obj = mGson.fromJson(json, new TypeToken<List<CarImage>>(){}.getType());
            // The response's cache headers decide how Volley caches this parsed list.
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        }catch (Exception e) {
            return Response.error(new ParseError(e));
        } 
    }
}
