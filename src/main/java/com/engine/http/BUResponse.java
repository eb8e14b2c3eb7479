package com.engine.http;

/**
 * The backend's answer, {"head":{"error_code":0,"error_msg":""},"body":T}. error_code 0 means
 * success; otherwise error_msg says what went wrong.
 */
public class BUResponse<T> {

	private ResHead head;
	private T body;

	public ResHead getHead() {
		return head;
	}

	public T getBody() {
		return body;
	}

	public static class ResHead {

		private int error_code;
		private String error_msg;

		public int getError_code() {
			return error_code;
		}

		public String getError_msg() {
			return error_msg;
		}
	}
}
