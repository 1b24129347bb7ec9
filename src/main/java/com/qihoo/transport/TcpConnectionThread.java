/*
 * Runs a non-blocking TCP client on its own thread, trying the listed hosts in order. Each attempt
 * in run opens a fresh selector and channel, and selectLoop finishes the connect, passes read
 * bytes to dispatchMessage and sends a keep-alive when a select times out. Any exception ends the
 * attempt, and a retry counter decides whether to retry, move to the next host or report the loss.
 * disconnect sets the volatile stopped flag and closes the channel from another thread, which ends
 * both loops.
 */
package com.qihoo.transport;

import com.qihoo.miop.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * A thread that has a TCP connection attached.
 *
 */
public class TcpConnectionThread extends BaseConnectionThread {

	private volatile boolean stopped = false;
	private SocketChannel channel= null;
	private int retryCount = 0;

	public TcpConnectionThread() {
		super();
	}

	public boolean send(byte[] data) {
		LogUtils.d("检查socket状态,是否打开？:" + (channel != null && channel.isOpen()));
		// Returns false for a missing or closed channel or for null or empty data. Writes
		// repeatedly until all of data has been sent.
		if(channel != null && data != null && data.length > 0 && channel.isOpen()) {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			int sendbytes = 0;
			try {
				while(buffer.hasRemaining()) {
					sendbytes += channel.write(buffer);
				}
				LogUtils.d("发送消息的字节数sendbytes:"+sendbytes);
				if(sendbytes > 0) {
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void connect() throws Exception {
		LogUtils.d("--------->连接的ThreadName open："+getName()+"-"+getId());
		// Reset before the base checks start the thread, so run's loop is entered.
		stopped = false;
		super.connect();
	}

	protected boolean disconnect() {
		// Set before closing, so run treats the resulting exception as a stop rather than a
		// failure to retry.
		stopped = true;
		if(channel != null) {
			try {
				LogUtils.d("--------->连接的ThreadName disconnect2："+getName()+"-"+getId());
				if(channel.isOpen()) {
					channel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void run() {

		int i = 0;

		HostAddress h = null;

		// When selectLoop returns because the channel closed, this loop reconnects to the same
		// host without waiting.
		while(!stopped) {
			try {
				h = (HostAddress) hosts.get(i);
				LogUtils.d("--------->连接的Host："+h.host+" port:"+h.port);

				selector = Selector.open();
				channel = SocketChannel.open();
				channel.configureBlocking(false);

				channel.connect(new InetSocketAddress(h.host, h.port));
				channel.register(selector, SelectionKey.OP_CONNECT);

				selectLoop();
			} catch (Exception e) {
				e.printStackTrace();
				if(!stopped) {

					if(h != null) {
						LogUtils.d("[IP:"+h.host+"]异常！第" + (retryCount + 1) + "次重试:"+e.getMessage());
					}
					retryCount ++;
					// after three failed attempts move on to the next host, or give up after the last one
					if(retryCount >= 3) {
						// Example with two hosts: three failures on index 0 move to index 1, and
						// three more there report the loss and end the thread.
						if(i >= hosts.size() - 1) {
							handleConnectionLost(e);
							return;
						}else {
							i++;
							retryCount = 0;
						}
					}
					try {
						// Waits ten seconds before every retry, including right after switching
						// hosts.
						sleep(10000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}else {
					break;
				}
			} finally {
				// Runs on every exit from an attempt, so no selector or channel outlives it.
				closeConnection();
			}
		}
		LogUtils.d("--------->连接已经主动stop："+stopped);
	}

	private void closeConnection() {
		try {
			if(selector != null) {
				selector.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if(channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void selectLoop () throws Exception {
		LogUtils.d("--------->连接的ThreadName startConnecting2Reading："+getName()+"-"+getId());
		while(channel != null && channel.isOpen()) {
			channel.isConnected();
			
			int count = 0;
			// A zero interval blocks until a key is ready; otherwise a timeout returns 0 and leads
			// to a keep-alive.
			if(keepAliveInterval == 0) {
				count = selector.select();
			}else {
				count = selector.select(keepAliveInterval);
			}
			if(count > 0) {
				Iterator<SelectionKey> it = selector.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey key = (SelectionKey) it.next();
					if(key.isConnectable()) {
						SocketChannel socketChannel = (SocketChannel) key.channel();
						socketChannel.configureBlocking(false);
						socketChannel.register(selector, SelectionKey.OP_READ);
						// finishConnect throws if the connection failed, which hands the attempt
						// to run's retry logic.
						socketChannel.finishConnect();
						LogUtils.d("--------->重连次数(成功)："+retryCount);
						retryCount = 0;
						notifyConnected();
					} else if(key.isReadable()) {
						SocketChannel socketChannel = (SocketChannel) key.channel();
						int recvbytes = -1;
						// starts at -1 and stays negative when nothing could be read
						int received = -1;
						// Reads 20-byte chunks until read returns zero or -1, gathering all
						// available bytes into one message.
						ByteBuffer buf = ByteBuffer.allocate(20);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						while ((recvbytes = socketChannel.read(buf)) > 0) {
							received += recvbytes;
							((Buffer) buf).flip();
							bos.write(buf.array(), 0, recvbytes);
							((Buffer) buf).clear();
						}
						if (bos != null && bos.size() > 0) {
							dispatchMessage(bos.toByteArray());
							bos.close();
						}
						// When the first read returns zero or -1, received is still -1, and the
						// exception ends this attempt.
						if (received < 0) {
							throw new IllegalStateException(
									"reading message failed!!!:" + received);
						}
					}
				}
				if(selector != null && selector.isOpen()) {
					// Clearing the handled keys keeps the next select from reporting them again.
					selector.selectedKeys().clear();
				}
			} else {
				if(stopped) {
					break;
				} else {
					sendKeepAlive();
				}
			}
		}
	}
}
