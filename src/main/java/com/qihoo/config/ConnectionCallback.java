/*
 * Listener that the protocol client notifies of messages, errors, kicks and acknowledgements.
 */
package com.qihoo.config;

public interface ConnectionCallback {

	public void onMessage(FieldSerializer message);
	
	
	public void onError(Exception e);

	public void onKicked(FieldSerializer message);

	public void onAck();
}
