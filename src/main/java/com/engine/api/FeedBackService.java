/*
 * One Retrofit call that POSTs feedback in a BURequest. The answer carries an empty NullBean, so
 * only the response status matters.
 */
package com.engine.api;

import com.engine.bean.base.NullBean;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** User feedback. */
public interface FeedBackService {
	@POST("feedback/feedback")
	Observable<BUResponse<NullBean>> feedback(@Body BURequest request);
}
