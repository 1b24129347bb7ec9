/*
 * Serializes a subclass's fields to bytes through reflection. getBytes first calls packaged so
 * subclasses can fill in computed fields. It then reads each field named by
 * getClassNameOrderForBytes, in that order, and writes it big-endian through a DataOutputStream.
 * Each parseField method gets the field name and by default forwards to the matching setField
 * writer, so a subclass can override a parseField to skip or change a field. mDos is non-null only
 * while getBytes runs, so setField calls made at any other time write nothing.
 */
package com.qihoo.config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

@SuppressWarnings("resource")
public abstract class FieldSerializer {

	private DataOutputStream mDos = null;

	protected void parseFieldByte(String name, byte value) throws Exception {
		setFieldByte(value);
	}

	protected void setFieldByte(byte value) throws Exception {
		if (mDos != null)
			mDos.writeByte(value);
	}

	protected void parseFieldChar(String name, char value) throws Exception {
		setFieldChar(value);
	}

	protected void setFieldChar(char value) throws Exception {
		if (mDos != null)
			mDos.writeChar(value);
	}

	protected void parseFieldShort(String name, short value) throws Exception {
		setFieldShort(value);
	}

	protected void setFieldShort(short value) throws Exception {
		if (mDos != null)
			mDos.writeShort(value);
	}

	protected void parseFieldInt(String name, int value) throws Exception {
		setFieldInt(value);
	}

	protected void setFieldInt(int value) throws Exception {
		if (mDos != null)
			mDos.writeInt(value);
	}

	protected void parseFieldLong(String name, long value) throws Exception {
		setFieldLong(value);
	}

	protected void setFieldLong(long value) throws Exception {
		if (mDos != null)
			mDos.writeLong(value);
	}

	protected void parseFieldByteArray(String name, byte[] value)
			throws Exception {
		setFieldByteArray(value);
	}

	/**
	 * A null array writes nothing and no length prefix, so the field is simply absent from the
	 * output.
	 */
	protected void setFieldByteArray(byte[] value) throws Exception {
		if (mDos != null && value != null)
			mDos.write(value);
	}

	protected void parseFieldString(String name, String value) throws Exception {
		if (value != null)
			setFieldString(value);
	}

	protected void setFieldString(String value) throws Exception {
		// Strings are written as raw bytes in the platform default charset, with no length or
		// terminator, so readers depend on a separate length field.
		if (mDos != null && value != null)
			mDos.write(value.getBytes());
	}

	/**
	 * 打包，在这里用于处理还没有计算结果的字段值，例如数据区长度
	 */
	protected abstract void packaged();

	/**
	 * 根据设置的值返回序列化之后的字节
	 */
	public byte[] getBytes() {

		packaged();

		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			if (mDos != null)
				mDos.close();
			// A new stream is created on every call, so each result holds only this call's output.
			mDos = new DataOutputStream(baos);

			String[] names = getClassNameOrderForBytes();
			for (String name : names) {
				// getDeclaredField looks only at the runtime class. A listed field that doesn't
				// exist there throws, and the catch below then returns null.
				Field field = this.getClass().getDeclaredField(name);
				field.setAccessible(true);
				// Field types other than these seven, such as boolean, float or a map, are skipped
				// and produce no output.
				if (field.getType().equals(byte.class)) {
					byte value = field.getByte(this);
					parseFieldByte(field.getName(), value);
				} else if (field.getType().equals(char.class)) {
					char value = field.getChar(this);
					parseFieldChar(field.getName(), value);
				} else if (field.getType().equals(short.class)) {
					short value = field.getShort(this);
					parseFieldShort(field.getName(), value);
				} else if (field.getType().equals(int.class)) {
					int value = field.getInt(this);
					parseFieldInt(field.getName(), value);
				} else if (field.getType().equals(long.class)) {
					long value = field.getLong(this);
					parseFieldLong(field.getName(), value);
				} else if (field.getType().equals(byte[].class)) {
					byte[] value = (byte[]) field.get(this);
					parseFieldByteArray(field.getName(), value);
				} else if (field.getType().equals(String.class)) {
					String value = (String) field.get(this);
					parseFieldString(field.getName(), value);
				}
			}

			bytes = baos.toByteArray();
			mDos.close();
			mDos = null;
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * 返回按照类属性顺序排列的属性名，用于序列化为字节时使用
	 */
	protected abstract String[] getClassNameOrderForBytes();

}
