/*
 * Unchecked exception for API failures. It carries either an explicit code and reason or the HTTP
 * response that failed.
 */
package com.torvivo.xiaobutv.core.error;

import okhttp3.Response;

/**
 * API 异常对象
 */
public class ApiException extends RuntimeException {
	public int             code;
	public String          reason;
	public Response        response;

	public String          detail = "";
	
	public String          hint   = "";

	public ApiException() {

	}

	/**
	 * Only this constructor sets code and reason; the other constructors leave code at 0.
	 */
	public ApiException(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(Throwable throwable) {
		super(throwable);
	}

	public ApiException(Response response) {
		// The message holds the status code and message, or a fixed text when response is null.
		super(response == null ? "Unknow error": "Response code: " + response.code() + ", message: " + response.message() + ".");
		this.response = response;
	}
}
