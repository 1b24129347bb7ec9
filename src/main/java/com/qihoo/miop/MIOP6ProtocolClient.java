/*
 * MIOP client built on the TCP connection thread. When connected, it sends a registration frame
 * carrying the user token. On each keep-alive tick it sends a ping. When bytes arrive, it decodes
 * frames and routes them by opcode to the callback. Decoding goes through the message pool when
 * one is set, which carries partial frames across reads; otherwise each read is parsed as a single
 * frame. connected sends nothing while the token is null, so setUser must come before connecting.
 */
package com.qihoo.miop;

import com.qihoo.config.AbstractProtocolClient;
import com.qihoo.transport.BaseConnectionThread;
import com.qihoo.transport.Endpoint;
import com.qihoo.miop.utils.LogUtils;

import java.util.List;

/**
 * miop 6.0 协议
 *
 */
public class MIOP6ProtocolClient extends AbstractProtocolClient {

    private String mUserToken = null;

    /**
     * Alive time sent in the registration frame as property t. It is separate from the heartbeat
     * interval passed to the constructor.
     */
    private long socketAliveTime = 300;

    private MIOPMessagePool mPool;

    private short miopVersion = MIOP6Message.MIOP_VERSION_6;


    public MIOP6ProtocolClient(Endpoint host, long hearTime) {
        super(host, hearTime);
    }

    public MIOP6ProtocolClient(List<Endpoint> iplist, long heartTime) {
        super(iplist, heartTime);
    }


    public MIOP6ProtocolClient(List<Endpoint> iplist, long heartTime, short miopVersion) {
        super(iplist, heartTime);
        this.miopVersion = miopVersion;
    }

    /**
     * 设置用户名
     */
    public void setUser(String token) {
        mUserToken = token;
    }


    /**
     * 设置消息池
     */
    public void setMessagePool(MIOPMessagePool pool) {
        mPool = pool;
        // The pool builds its own MIOP6Message objects, so handing it the version keeps
        // pool-parsed frames on this client's version. A null pool throws here.
        mPool.setVersion(miopVersion);
    }

    @Override
    public void connected(BaseConnectionThread connection) {
        if (connection == null) {
            return;
        }
        if (mUserToken == null) {
            return;
        }

        MIOP6Message miopMessage = new MIOP6Message(miopVersion);
        miopMessage.buildRegisterMessage(mUserToken, socketAliveTime);
        byte[] msgBytes = miopMessage.getBytes();
        // Tries up to three sends, sleeping 10 seconds after each failure. A dead link therefore
        // blocks this call for about 30 seconds before it reports the error and disconnects.
        int tryCount = 0;
        boolean result = false;
        while (tryCount < 3 && !result) {
            LogUtils.d(":发送注册消息" + miopMessage);
            result = connection.send(msgBytes);
            if (!result) {
                tryCount++;
                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else
                break;
        }

        if (!result) {
            if (mCallback != null)
                mCallback.onError(new IllegalStateException("failed to send message for registing!!!!!"));

            disconnect();
        }
    }

    @Override
    public void connectionLost(Exception e) {
        if (mCallback != null)
            mCallback.onError(e);
    }


    @Override
    public void recvMessage(BaseConnectionThread connection, byte[] bytes) throws Exception {


        if (connection == null || bytes == null || bytes.length == 0) {
            // A null connection or an empty or null read is thrown as a NullPointerException to
            // the caller.
            throw new NullPointerException("接收消息异常 tcpConnection :" + connection + " bytes:" + bytes + " size:" + (bytes == null ? 0 : bytes.length));
        }

        LogUtils.d("＞＞＞＞＞＞＞＞＞＞＞＞＞＞收到消息回调＜＜＜＜＜＜＜＜＜＜＜＜＜＜");
        if (mPool != null) {//使用消息缓冲池
            if (LogUtils.DEBUG) {

                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    builder.append(" " + b);
                }
                LogUtils.d("用消息缓冲池解析....bytes:" + builder.toString());
            }
            // The pool may return several frames from one read, or none when the bytes end partway
            // through a frame.
            List<MIOP6Message> parseData = mPool.spliteData(bytes);

            if (parseData == null || parseData.size() == 0)
                return;
            else {
                for (MIOP6Message message : parseData) {
                    notifyMessages(connection, message);
                }
            }
        } else {
            LogUtils.d("用消息对象解析----");
            // Without a pool, each read is parsed as exactly one frame. The returned length is
            // ignored, so an invalid frame is still routed by its opcode.
            MIOP6Message message = new MIOP6Message(miopVersion);
            message.parseMessage(bytes);
            notifyMessages(connection, message);
        }
    }

    private void notifyMessages(BaseConnectionThread tcpConnection, MIOP6Message message) {
        if (tcpConnection == null || message == null)
            return;

        LogUtils.d("----->收到消息：" + message);
        // Opcode 3 is delivered and then acknowledged with an opcode-4 frame that echoes its ack
        // property. Opcode 6 reports that registration was accepted. Opcode 8 closes the
        // connection and then reports the kick. Any other opcode is ignored.
        switch (message.mOperation) {
            case 3://应用消息
                if (mCallback != null)
                    mCallback.onMessage(message);
                //发送应答消息
                MIOP6Message ackMessage = new MIOP6Message(miopVersion);
                ackMessage.buildAckMessage(message);
                byte[] bytes = ackMessage.getBytes();
                if (message != null) {
                    LogUtils.d(":>>>发送应答message:" + ackMessage);
                    tcpConnection.send(bytes);
                }

                break;
            case 6:
                //注册ok
                if (mCallback != null)
                    mCallback.onAck();
                break;
            case 8:
                // Disconnect runs first, so the connection is already closed when onKicked is
                // called.
                disconnect();

                if (mCallback != null) {
                    LogUtils.d("收到账号被踢消息并通知上层....");
                    mCallback.onKicked(message);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void sendKeepAlive(BaseConnectionThread connection) {
        if (connection != null) {
            // Builds a new ping frame on each tick. If getBytes fails it returns null, and that
            // tick sends nothing.
            MIOP6Message miopMessage = new MIOP6Message(miopVersion);
            miopMessage.buildPingMessage();
            byte[] msgBytes = miopMessage.getBytes();
            if (msgBytes != null) {
                LogUtils.d(">>>> 定时发送一次心跳 message:" + miopMessage + "<<<<<<<<<");
                connection.send(msgBytes);
            }
        }
    }
}
