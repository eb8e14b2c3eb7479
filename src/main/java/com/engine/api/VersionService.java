/*
 * One POST that sends a BURequest and answers with a Version describing the latest release.
 */
package com.engine.api;

import com.engine.bean.personal.Version;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** The latest app release. */
public interface VersionService {
	@POST("version/getVersion")
	Observable<BUResponse<Version>> getVersion(@Body BURequest request);
}
