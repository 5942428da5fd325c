/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null when
 * hashing fails, including for null input.
 */
package com.eldevan.common.model;

import java.security.MessageDigest;

public class MD5Lock {

	private static final String MD5 = "md5";

	public static String getMD5(String val) {
		try {
			MessageDigest md5 = MessageDigest.getInstance(MD5);
			md5.update(val.getBytes());
			byte[] m = md5.digest();
			return toHexString(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String toHexString(byte[] b) {
		StringBuffer buf = new StringBuffer(b.length * 2);
		for (byte value : b) {
			int i = value;
			// Byte -1 masks to 255 and gives ff; byte 0x0A gives a and needs the zero to become
			// 0a.
			if ((i & 0xFF) < 0x10) {//小于0x10前面补零
				buf.append("0");
			}
			buf.append(Integer.toHexString(i & 0xFF));
		}
		return buf.toString();
	}

}
