package com.torvivo.xiaobutv.core.param;

/**
 * Thrown by ParamBuilder when a pair cannot be added.
 */
public class ParamException extends Exception {

	public ParamException(String message) {
		super(message);
	}
}
