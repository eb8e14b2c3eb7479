/*
 * Retrofit interface for account calls, each a POST of a BURequest. Login and register answer with
 * a BUUser, and the head-image change answers with a StringData. The code, password, name and city
 * calls answer with an empty NullBean, so only the response status shows success.
 */
package com.engine.api;

import com.engine.bean.base.NullBean;
import com.engine.bean.base.StringData;
import com.engine.bean.personal.BUUser;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Accounts: log in, register, SMS codes, passwords and profile. */
public interface UserService {
	/**
	 * Login and register both return the full BUUser.
	 */
	@POST("user/login")
	Observable<BUResponse<BUUser>> login(@Body BURequest request);

	@POST("user/register")
	Observable<BUResponse<BUUser>> register(@Body BURequest request);

	@POST("user/identifyingcode")
	Observable<BUResponse<NullBean>> identifyingcode(@Body BURequest request);

	@POST("user/validatepassword")
	Observable<BUResponse<NullBean>> validatepassword(@Body BURequest request);

	@POST("user/resetpassword")
	Observable<BUResponse<NullBean>> resetpassword(@Body BURequest request);

	@POST("user/changepassword")
	Observable<BUResponse<NullBean>> changepassword(@Body BURequest request);

	/**
	 * The only call here that answers with text, held in StringData.data.
	 */
	@POST("user/changeuserhead")
	Observable<BUResponse<StringData>> changeuserhead(@Body BURequest request);

	@POST("user/changeusershowname")
	Observable<BUResponse<NullBean>> changeusershowname(@Body BURequest request);

	@POST("user/changeusercity")
	Observable<BUResponse<NullBean>> changeusercity(@Body BURequest request);
}
