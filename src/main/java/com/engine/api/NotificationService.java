/*
 * Retrofit interface for reading, deleting and marking notifications, each a POST of a BURequest.
 */
package com.engine.api;

import com.engine.bean.base.ListData;
import com.engine.bean.base.NullBean;
import com.engine.bean.personal.Note;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Notifications of a user's cars. */
public interface NotificationService {
	@POST("notification/getNotifications")
	Observable<BUResponse<ListData<Note>>> getNotifications(@Body BURequest request);

	/**
	 * Deletion answers with a plain String in the response, not a bean.
	 */
	@POST("notification/deleteNotifications")
	Observable<BUResponse<String>> deleteNotifications(@Body BURequest request);

	/**
	 * Marking answers with an empty NullBean, so only success or failure is reported.
	 */
	@POST("notification/markNotifications")
	Observable<BUResponse<NullBean>> markNotifications(@Body BURequest request);
}
