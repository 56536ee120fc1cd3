/*
 * Computes MD5 digests as hex text. A string gives lowercase hex through bytesToHex, while a file,
 * read in 8 KB chunks, gives uppercase hex through bytesToHexUpper, so equal bytes differ in case
 * between the two paths. Failures are logged and yield "".
 */
package com.garrora.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return bytesToHex(digest.digest(str.getBytes()));
		} catch (Exception e) {
			LogUtils.logError("Exception:" + e.getMessage());
		}
		return "";
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// The high nibble is masked before shifting, so a negative byte such as 0xA3 maps to
			// 'a' and then '3' rather than to a sign-extended index.
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0xf]);
		}
		return sb.toString();
	}

	public static String md5(File file) {
		String md5Str = "";
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] bytes = digest.digest();
			md5Str = bytesToHexUpper(bytes);
		} catch (Exception e) {
			LogUtils.logError("Exception:" + e.getMessage());
		}
		return md5Str;
	}

	private static String bytesToHexUpper(byte[] bytes) {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i];
			// Adding 256 turns a signed byte into 0..255, so -93 becomes 163 and prints "a3".
			// Values below 16 get a leading zero, so 5 gives "05".
			if (v < 0) {
				v = 256 + v;
			}
			if (v < 16) {
				res.append("0");
			}
			res.append(Integer.toHexString(v));
		}
		return res.toString().toUpperCase();
	}

}
