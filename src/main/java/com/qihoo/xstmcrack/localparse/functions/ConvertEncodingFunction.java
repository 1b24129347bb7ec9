/*
 * Lua helper jconvEncoding that re-encodes a string between two named charsets and pushes the
 * result back to the script.
 */
package com.qihoo.xstmcrack.localparse.functions;

import com.qihoo.xstmcrack.util.Logger;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * 字符编码转换
 * 
 * @receive originalString
 * @receive targetType
 * @receive originalType
 * @return targetString
 * 
 */
public class ConvertEncodingFunction extends JavaFunction {
	private final static String TAG = ConvertEncodingFunction.class
			.getSimpleName();

	public ConvertEncodingFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {
		// getParam(2) to getParam(4) are the script's three arguments in call order: text, target
		// charset, source charset.
		String originalString = (String) getParam(2).toString();
		String targetType = (String) getParam(3).toString();
		String originalType = (String) getParam(4).toString();

		String targetString = convert(originalString, targetType, originalType);
		L.pushString(targetString);
		// One value is returned to Lua.
		return 1;
	}

	/**
	 * Gives "" when any argument is null.
	 */
	public String convert(String originalString, String targetType,
			String originalType) {
		Logger.debug(TAG, "call", "begin ....");
		
		String target = "";
		if(null != originalString && null != targetType && null != originalType){
			Logger.debug(TAG, "call", "originalType = " + originalType + ", targetType = " + targetType);
			// On failure the original string is returned unchanged
			target = originalString;
			try {
				// Bytes come from the platform default charset, are read as originalType, written
				// as targetType, and the result is read back with the default charset. An unknown
				// charset name throws here, and the catch keeps target equal to the input.
				byte[] bytes = originalString.getBytes();
				String str = new String(bytes, originalType);
				bytes = str.getBytes(targetType);
				target = new String(bytes);
			} catch (Exception e) {
				Logger.debug(TAG, "call", e);
			}
			Logger.debug(TAG, "call", "targetString = " + target);
			Logger.debug(TAG, "call", "end ....");
		}else{
			Logger.error(TAG, "call", "input data is illegal");
		}
		return target;
	}
}
