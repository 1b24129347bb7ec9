/*
 * Computes MD5 digests as lowercase hex and formats byte arrays as hex or as space-separated
 * signed decimals.
 */
package com.calladex.util;

import java.security.MessageDigest;

public class Md5Util {
	
	/**
	 * 计算MD5摘要，返回小写十六进制字符串
	 */
	public static String md5(String keys) {
		// Converts the string to bytes with the platform default charset before hashing.
		return md5(keys.getBytes());
	}
	
	/**
	 * 计算MD5摘要，返回小写十六进制字符串，失败时返回null
	 */
	public static String md5(byte[] data){
		String key = null;  
		try {
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.update(data);   
			key = bytesToHex(md.digest());  
		} catch (Exception e) {
			e.printStackTrace();
		}
        return key;  
	}
	
	/**
	 * Each byte is shifted into 0..255 and padded to two digits, so -1 gives "ff" and 10 gives
	 * "0a"; an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {    
		StringBuffer md5str = new StringBuffer();    
		//把数组每一字节换成16进制连成md5字符串    
		int digital;    
		for (int i = 0; i < bytes.length; i++) {    
			digital = bytes[i];    
			
			if (digital < 0) {    
			digital += 256;    
			}    
			if (digital < 16) {    
			md5str.append("0");    
			}    
			md5str.append(Integer.toHexString(digital));    
		}    
		return md5str.toString().toLowerCase();   
	}
	
	/**
	 * Prints signed byte values separated by single spaces, so {1, -2} gives "1 -2".
	 */
	public static String bytesToDecimal(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < bytes.length; i++) {
			if (i == 0) {
				builder.append(bytes[i]);
			} else {
				builder.append(" "+ bytes[i]);
			}
		}
		
		return builder.toString();
	}
	
}
