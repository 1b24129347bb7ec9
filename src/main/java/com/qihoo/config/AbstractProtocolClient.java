/*
 * Base class for protocol clients. It stores the server endpoint list and the keep-alive interval,
 * then builds a TcpConnectionThread and gives itself to that thread as the ProtocolHandler.
 * Callers set a ConnectionCallback and then call connect. Exceptions thrown by connect are passed
 * to the callback. retry replaces the connection thread before connecting again.
 */
package com.qihoo.config;

import com.qihoo.transport.BaseConnectionThread;
import com.qihoo.transport.Endpoint;
import com.qihoo.transport.TcpConnectionThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议客户端基类
 *
 */
public abstract class AbstractProtocolClient implements ProtocolHandler {

	/**
	 * 服务器IP列表
	 */
	private List<Endpoint> mIPlist;
	/**
	 * socket保活时间
	 */
	private long mAliveTime;

	protected ConnectionCallback mCallback = null;
	protected BaseConnectionThread mConnection = null;

	public AbstractProtocolClient(Endpoint host, long aliveTime) {
		if (mIPlist == null)
			mIPlist = new ArrayList<Endpoint>();
		mIPlist.add(host);
		mAliveTime = aliveTime;
		initConnection();
	}

	public AbstractProtocolClient(List<Endpoint> iplist, long aliveTime) {
		mIPlist = iplist;
		mAliveTime = aliveTime;
		initConnection();
	}

	protected void initConnection() {
		// Both constructors call this only after storing the host list and alive time, so
		// getHostList and getKeepAliveTimeInterval already have values when the thread receives
		// this handler.
		mConnection = new TcpConnectionThread();
		mConnection.setName("TCPConnection");
		mConnection.setProtocol(this);
	}

	@Override
	public List<Endpoint> getHostList() {
		return mIPlist;
	}

	// ---------------------对外的公共方法--------------------------------------

	public void setCallback(ConnectionCallback callback) {
		mCallback = callback;
	}

	public void retry() {
		// Builds a fresh thread instead of reusing the old one. Unlike the thread from
		// initConnection, this one is not given a name.
		mConnection = new TcpConnectionThread();
		mConnection.setProtocol(this);
		connect();
	}

	public void connect() {
		try {
			mConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null)
				mCallback.onError(e);
		}
	}

	public boolean disconnect() {
		boolean result = false;
		if (mConnection != null) {
			result = mConnection.close();
		}
		return result;

	}

	@Override
	public long getKeepAliveTimeInterval() {
		// A zero or negative alive time falls back to 300 * 1000, which is 300000.
		return mAliveTime > 0 ? mAliveTime : 300 * 1000;
	}
}
