/*
 * Encodes and decodes one MIOP frame. A frame is a version short, an operation short, a
 * property-length short, newline-separated key:value properties, an int data length and data
 * records. For outgoing frames, the build methods and addProperty fill the fields; getBytes then
 * runs packaged to compute the lengths and writes the fields in the order
 * getClassNameOrderForBytes lists. For incoming frames, parseMessage reads the header and
 * properties, splits the data region into MIOP6MessageData records, and returns the frame size, or
 * 0 when the operation's required parts are missing.
 */
package com.qihoo.miop;

import com.qihoo.config.FieldSerializer;
import com.qihoo.miop.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressWarnings("resource")
public class MIOP6Message extends FieldSerializer {

    public static short MIOP_VERSION_6 = 6;

    public static short MIOP_VERSION_5 = 5;

    public static short MIOP_VERSION_3 = 3;

    private short mVersion = MIOP_VERSION_6;
    public short mOperation;
    private short mProplength;
    private String mPropData;
    private int mDataLength;
    private String mDataBody;
    /**
     * Shared by both directions: the build methods add to it before serializing, and parseMessage
     * adds the pairs it parses.
     */
    private HashMap<String, String> mProp = new HashMap<String, String>();

    private ArrayList<MIOP6MessageData> mDatas = null;

    public MIOP6Message(short version) {
        mVersion = version;
    }

    /**
     * 设置完所有之后进行序列化之前需要处理的字段的处理方法，在这里统一处理需要计算的字段
     */
    @Override
    protected void packaged() {
        // Joins the properties as key:value lines separated by \n, with no trailing newline,
        // skipping entries that have a null key or value. For example, {u=a, k=1} gives u:a\nk:1
        // (in HashMap iteration order) and mProplength 7, counted in chars.
        if (mProp != null) {
            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entries = mProp.entrySet();
            for (Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    if (builder.length() != 0)
                        builder.append("\n");
                    builder.append(key + ":" + value);
                }
            }
            if (builder.length() > 0)
                mPropData = builder.toString();
        }
        if (mPropData != null)
            mProplength = (short) mPropData.length();
        if (mDataBody != null)
            mDataLength = mDataBody.length();
    }

    @Override
    protected void parseFieldInt(String name, int value) throws Exception {
        // Zero or negative ints are not written. A frame with no data body therefore has no 4-byte
        // data-length field at all: a ping is just version, operation and a zero property length.
        if (value > 0)
            setFieldInt(value);
    }


    @Override
    public byte[] getBytes() {
        return super.getBytes();
    }

    /**
     * 检查消息是否合法，不同的消息OP对应不同的要求
     */
    private boolean isVaildMessage() {
        boolean result = false;
        // Operations 1 and 8 pass with no further checks. Operation 3 needs at least one property
        // and at least one parsed data record. Operations 6, 7, 9 and 11 need at least one
        // property. Every other operation, including 0, 2 and 4, is rejected.
        switch (mOperation) {
            case 1:
            case 8:// offline
                if (mOperation != 0)
                    result = true;
                break;
            case 3:
                if (mProp.size() > 0 && mDatas != null && mDatas.size() > 0)
                    result = true;
                break;
            case 6:
            case 7:
            case 9:
            case 11:
                if (mProp.size() > 0)
                    result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 将读取到的字节解析为MIOP消息
     */
    public int parseMessage(byte[] bytes) throws Exception {

        int length = 0;


        length = bytes.length;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(byteArrayInputStream);
        // A buffer shorter than 4 bytes makes readShort throw EOFException to the caller.
        mVersion = dis.readShort();
        mOperation = dis.readShort();
        // Any bytes beyond the 4-byte header are read as starting with a property length.
        if (length > 4) {
            mProplength = dis.readShort();
            if (mProplength > 0) {

                byte[] proBytes = new byte[mProplength];
                dis.read(proBytes, 0, proBytes.length);
                mPropData = new String(proBytes);
                String[] props = mPropData.split("\n");
                for (String string : props) {
                    // A line without exactly one colon keeps everything after the first colon as
                    // its value. For example, url:a:b gives key url and value a:b. A line with no
                    // colon becomes both key and value.
                    String[] split = string.split(":");
                    if (split.length == 2) {
                        addProperty(split[0], split[1]);
                    } else {
                        int index = string.indexOf(":") + 1;
                        if (index >= string.length())
                            index = string.length() - 1;
                        String value = string.substring(index);
                        addProperty(split[0], value);
                    }
                }
            }

            // The data length is read only when bytes remain past the 6-byte header and the
            // properties. For example, a 10-byte frame with 4 property bytes has no data length,
            // and on a fresh message mDataLength stays 0.
            if (length > mProplength + 6)
                mDataLength = dis.readInt();
            LogUtils.d("----->解析消息体，数据区长度：" + mDataLength);
            if (mDataLength > 0) {
                boolean result = false;
                ArrayList<MIOP6MessageData> datas = new ArrayList<MIOP6MessageData>();
                int tempLength = 0;
                // Parses records until their summed sizes reach mDataLength, where each record
                // counts 16 header bytes plus its body. A single failed record discards the whole
                // list and leaves mDatas unchanged.
                while (tempLength < mDataLength) {
                    MIOP6MessageData data = new MIOP6MessageData();
                    result = data.parseMessageData(dis);
                    if (!result) {
                        LogUtils.d("----->解析消息体失败！！：" + tempLength);
                        break;
                    } else {
                        LogUtils.d("----->解析消息体成功！！：" + tempLength);
                        tempLength += data.lenght();
                        datas.add(data);
                    }
                }
                if (result) {
                    mDatas = datas;
                }
            }
        }


        // The returned size is rebuilt from header fields. With properties it is the property
        // length plus 6; without them it is 4. If there is data, the data length plus 4 is added.
        // For example, 20 property bytes and 40 data bytes give 20+6+40+4 = 70. An invalid frame
        // returns 0.
        if (isVaildMessage()) {
            LogUtils.d(">>>>>>>>>解析消息成功<<<<<<");
            if (mProplength > 0)
                length = mProplength + 2 + 4;
            else
                length = 2 + 2;

            if (mDataLength > 0)
                length = length + mDataLength + 4;
        } else {
            length = 0;
        }

        return length;
    }

    /**
     * 添加一个键值对
     */
    public void addProperty(String key, String value) {
        mProp.put(key, value);
    }

    /**
     * 获取一个属性
     */
    public String getPropery(String key) {
        return mProp.get(key);
    }

    /**
     * 是否为应用消息
     */
    public boolean userMessage() {
        return mOperation == 3;
    }

    /**
     * 是否为ACK消息
     */
    public boolean ackMessage() {
        return mOperation == 6;
    }

    /**
     * 是否为成功的ACK消息
     */
    public boolean isSuccessfulAckMessage() {
        return false;
    }


    /**
     * 获取消息列表
     */
    public ArrayList<MIOP6MessageData> getMessages() {
        return mDatas;
    }


    /**
     * 生成心跳消息包
     */
    public MIOP6Message buildPingMessage() {
        // Opcode 0 with no properties or data, so it serializes to three shorts.
        mOperation = 0;
        return this;
    }

    /**
     * 生成登陆消息包
     */
    public MIOP6Message buildRegisterMessage(String userName, long alivetime) {
        // Opcode 2, with the user as u, the alive time as decimal text in t, and k fixed at 1.
        mOperation = 2;
        addProperty("u", userName);
        addProperty("t", alivetime + "");
        addProperty("k", "1");
        return this;
    }


    /**
     * 生成ack消息包
     */
    public MIOP6Message buildAckMessage(MIOP6Message ackMsg) {
        mOperation = 4;
        // Echoes the received frame's ack property. If that property is missing, a null value is
        // stored, and packaged leaves the entry out.
        addProperty("ack", ackMsg.getPropery("ack"));
        return this;
    }

    @Override
    public String toString() {
        return "MIOP6Message[version:" + mVersion + " "
                + "opcode:" + mOperation
                + (mPropData != null ? " properties:" + mPropData.length() + "\ufffd\u05bd\ufffd" + mPropData : "")
                + (mDataBody != null ? " body:" + mDataBody.length() + "\ufffd\u05bd\ufffd" + mDataBody : "")
                + "]";
    }


    @Override
    protected String[] getClassNameOrderForBytes() {
        // These names must match the declared fields exactly, and their order here is the order on
        // the wire.
        ArrayList<String> properties = new ArrayList<String>();
        properties.add("mVersion");
        properties.add("mOperation");
        properties.add("mProplength");
        properties.add("mPropData");
        properties.add("mDataLength");
        properties.add("mDataBody");

        return properties.toArray(new String[properties.size()]);
    }

}
