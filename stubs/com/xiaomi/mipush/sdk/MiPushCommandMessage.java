/*
 * Stand-in for the Xiaomi push SDK's command result (register, unregister), read from MiPushClient's broadcast.
 */
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

/**
 * Holds only command, result code and arguments; the SDK's message also gives a reason and
 * category.
 */
public class MiPushCommandMessage {
	static final String COMMAND = "command", RESULT_CODE = "resultCode", ARGUMENTS = "arguments";

	private final String command;
	private final long resultCode;
	private final List<String> arguments;

	MiPushCommandMessage(Intent intent) {
		command = intent.getStringExtra(COMMAND);
		resultCode = intent.getLongExtra(RESULT_CODE, -1);
		arguments = intent.getStringArrayListExtra(ARGUMENTS);
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}
}
