/*
 * Holds what every connection thread shares: the host list and keep-alive interval taken from a
 * ProtocolHandler, and the selector a subclass opens. Subclasses supply run, send and disconnect,
 * and their events go through the forwarding methods to the handler only when one is set.
 */
package com.qihoo.transport;

import com.qihoo.config.ProtocolHandler;
import com.qihoo.miop.utils.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.channels.Selector;
import java.util.List;

/**
 * The base class for all connections.
 *
 */
public abstract class BaseConnectionThread extends Thread {

	protected List<Endpoint> hosts;

	private ProtocolHandler protocol = null;
	
	/**
	 * Milliseconds, five minutes by default; setProtocol replaces it with the handler's value.
	 */
	protected long keepAliveInterval = 5 * 60 * 1000;

	protected Selector selector = null;

	public void setProtocol(ProtocolHandler protocol) {
		// A null handler is ignored, so earlier hosts and interval stay in place.
		if(protocol != null) {
			this.protocol = protocol;
			this.hosts = this.protocol.getHostList();
			this.keepAliveInterval = this.protocol.getKeepAliveTimeInterval();
		}
	}

	protected abstract boolean disconnect();

	public void connect() throws Exception {
		if(this.hosts == null || this.hosts.size() == 0) {
			throw new IllegalArgumentException("no host !!");
		}

		if(protocol == null) {
			throw new IllegalArgumentException("no protocol registed!");
		}

		// A thread that has already run to completion is not alive, and start throws if called on
		// it again.
		if(!isAlive()) {
			super.start();
		}
	}

	public boolean close() {
		// The selector is closed only when disconnect reports success, and that result is
		// returned.
		if(disconnect()) {
			if(selector != null)
					try {
						selector.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			return true;
		}
		return false;
	}

	public abstract boolean send(byte[] data);

	public void dispatchMessage(byte[] data) throws Exception{
		if(protocol != null) {
			if (LogUtils.DEBUG) {
				try {
					protocol.recvMessage(this, data);
				} catch (EOFException e) {
					LogUtils.d("EOPException:" + e.getLocalizedMessage());
					throw e;
				}
			} else {
				protocol.recvMessage(this, data);
			}
		}
	}

	public void notifyConnected() {
		if(protocol != null) {
			protocol.connected(this);
		}
	}

	public void handleConnectionLost(Exception e) {
		if(selector != null)
			try {
				selector.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		if(protocol != null) {
			protocol.connectionLost(e);
		}
	}

	public void sendKeepAlive() {
		if(protocol!=null) {
			protocol.sendKeepAlive(this);
		}
	}
}
