/*
 * Turns device payload maps into bytes and text. getCode and getBinary(map) read the "data" entry
 * as JSON, take entity0.set_host_data, and decode it with XPGWifiBinary. getCode then reads those
 * bytes as UTF-8 and strips spaces and control characters. Separate helpers format bytes as spaced
 * hex and turn groups of four hex digits into bytes.
 */
package com.system.xnine.util;

import com.xtremeprog.xpgconnect.XPGWifiBinary;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodeUtil {
	
	private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Emits three chars per byte (high nibble, low nibble, space): {0x0A, (byte)0xFF} gives "0A FF
	 * " with a trailing space.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 3];
		for ( int j = 0; j < bytes.length; j++ ) {
		    int v = bytes[j] & 0xFF;
		    hexChars[j * 3] = hexArray[v >>> 4];
		    hexChars[j * 3 + 1] = hexArray[v & 0x0F];
		    hexChars[j * 3 + 2] = ' ';
		}
		return new String(hexChars);
	}
	
	/**
	 * Returns an empty string when "data" is absent or when its JSON parsing or decoding fails.
	 */
	public static String getCode(ConcurrentHashMap<String, Object> map){
		if(map.get("data") != null){
			try {
				return getData(map.get("data").toString());
			} catch (UnsupportedEncodingException | JSONException e) {}
		}
		return "";
	}
	
	public static byte [] getBinary(ConcurrentHashMap<String, Object> map){
		if(map.get("data") != null){
			try {
				return getBinary(map.get("data").toString());
			} catch (Throwable e) {}
		}
		return null;
	}
	
	private static String getData(String data) throws JSONException, UnsupportedEncodingException {
		String finals = new String(getBinary(data),"utf-8");
		return trim(finals).trim();
	}
	
	public static byte[] getBinary(String data) throws JSONException, UnsupportedEncodingException {
		JSONObject json = new JSONObject(data);
		JSONObject data0 = json.getJSONObject("entity0");
		return XPGWifiBinary.decode(data0.getString("set_host_data"));
	}

	/**
	 * Each 4-digit hex group keeps only its low 8 bits as one byte, so "00410042" gives "AB". A
	 * group that fails to parse leaves a zero byte, and blank input or a length not divisible by 4
	 * gives null.
	 */
	public static String decUnicodeStr(String unicodeStr) {
		if (unicodeStr == null || unicodeStr.trim().length() < 1) {
			return null;
		}
		int len = unicodeStr.length();
		int bLen = len / 4;
		if (len % 4 != 0) {
			return null;
		}
		byte[] bs = new byte[bLen];
		int tmpN = 0;
		String s;
		for (int i=0; i<len/4; i++) {
			s = unicodeStr.substring(i*4, i*4+4);
			try {
			tmpN = Integer.parseInt(s, 16);
			bs[i] = (byte)tmpN;
			} catch (Exception e) {
				continue;
			}
		}
		return new String(bs);
	}
    
    /**
     * Copies only chars above 32, dropping spaces and control chars. The result keeps the input's
     * length, so the unused tail is '\0' chars, which the trim() call in getData then removes.
     */
    public static String trim(String res){
		char[] value = res.toCharArray();
        int len = value.length;
        
        char[] newstr = new char[res.length()];
        int j = 0;

        for(int i = 0; i < len; i++){
        	char a = value[i];
            if(a > 32){
            	newstr[j] = value[i];
            	j++;
            }
        }
        return new String(newstr);
	}
}
