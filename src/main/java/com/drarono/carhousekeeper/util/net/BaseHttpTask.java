/*
 * Runs an HTTP job as an AsyncTask whose background work a subclass supplies, and keeps each
 * HttpUriRequest registered through addRequest so that cancel() can abort them all. When the job
 * finishes, onPostExecute gives the callback the result and mState, then any stored exception, and
 * unregisters the task from the optional TaskManager it joined at construction.
 */
package com.drarono.carhousekeeper.util.net;

import android.os.AsyncTask;

import com.drarono.carhousekeeper.interfaces.CancelableHttpTask;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class BaseHttpTask<Result> extends AsyncTask<Void, Void, Result>
		implements CancelableHttpTask {

	protected HttpCallBack<Result> mCallBack;

	protected Exception mNetWorkException;

	protected int mState = 0;

	/**
	 * The manager
	 */
	private TaskManager mTaskManager;

	private List<HttpUriRequest> requests = new ArrayList<HttpUriRequest>();

	public BaseHttpTask(HttpCallBack<Result> callBack) {
		mCallBack = callBack;
	}

	/**
	 * Registering here pairs with removeTask in onPostExecute; a null manager skips both.
	 */
	public BaseHttpTask(TaskManager taskManager, HttpCallBack<Result> callBack) {
		mCallBack = callBack;
		mTaskManager = taskManager;
		if( mTaskManager != null ){
			mTaskManager.addTask(this);
		}
	}
	

	//////////////// CancelableHttpTask impl start ///////////////
	@Override
	public void cancel() {
		super.cancel(true);
		releaseRequests();
	}
	
	
	public void releaseRequests() {
		if (requests != null) {
			for (HttpUriRequest request : requests) {
				request.abort();
			}
			// Nulling the list makes a second release a no-op, and addRequest recreates the list
			// if more requests arrive later.
			requests = null;
		}
	}
	
	

	@Override
	public void addRequest(HttpUriRequest request) {
		if (requests == null) {
			requests = new ArrayList<HttpUriRequest>();
		}
		requests.add(request);
	}

	/////////////////// CancelableHttpTask impl end ///////////////

	@Override
	protected void onPostExecute(Result result) {
		if (mCallBack != null) {
			// onReceive runs even when an exception was recorded, so the callback sees onReceive
			// first and onException after it.
			mCallBack.onReceive(result, mState);
			if (mNetWorkException != null) {
				mCallBack.onException(mNetWorkException);
			}
		}
		if( mTaskManager != null ){
			mTaskManager.removeTask(this);
		}
	}

}
