/*
 * Declares a Volley Request typed to DealerList; only the URL and error listener are handed to the
 * base Request.
 */
package com.drarono.carhousekeeper.parser;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.drarono.carhousekeeper.model.DealerList;

public class DealerListParse extends Request<DealerList>{

	public DealerListParse(String url, Response.Listener<DealerList> listener,
			Response.ErrorListener errorListener) {
		super(url, errorListener);
	}

	@Override
	protected Response<DealerList> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

	@Override
	protected void deliverResponse(DealerList response) {
		
	}

}
