package com.drarono.template.base.controller;

/**
 * The work of a BaseController task. It runs on a worker thread.
 */
public interface DoAsyncTaskCallback<P, R> {

	R doAsyncTask(P... params) throws Exception;
}
