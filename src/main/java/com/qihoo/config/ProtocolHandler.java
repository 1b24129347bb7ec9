package com.qihoo.config;

import com.qihoo.transport.BaseConnectionThread;
import com.qihoo.transport.Endpoint;

import java.util.List;

/**
 * 不同的Client
 *
 */
public interface ProtocolHandler {
	/**
	 * 返回服务器列表
	 */
	public List<Endpoint> getHostList();

	/**
	 * 心跳间隔时间
	 */
	public long getKeepAliveTimeInterval();

	/**
	 * 发送一条保活消息
	 */
	public void sendKeepAlive(BaseConnectionThread connection);

	/**
	 * 连接完成，可以发送登录数据了
	 */
	public void connected(BaseConnectionThread connection);

	/**
	 * 连接断开
	 */
	public void connectionLost(Exception e);

	/**
	 * 收到消息
	 */
	public void recvMessage(BaseConnectionThread connection,
                            byte[] bytes) throws Exception;
}
