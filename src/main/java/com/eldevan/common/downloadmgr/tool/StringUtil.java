/*
 * Formats a byte count as "Bytes", "KB" or "M", with two digits of fraction truncated rather than
 * rounded.
 */
package com.eldevan.common.downloadmgr.tool;

public class StringUtil {

	/**
	 * 转换文件大小
	 *
	 * @param fileSize
	 * @return Bytes/KB/M
	 */
	public static String convertFileSize(int fileSize) {
		String strUnit = "Bytes";
		String strAfterComma = "";
		int intDivisor = 1;
		if (fileSize >= 1024 * 1024) {
			strUnit = "M";
			intDivisor = 1024 * 1024;
		} else if (fileSize >= 1024) {
			strUnit = "KB";
			intDivisor = 1024;
		}
		if (intDivisor == 1) {
			return fileSize + " " + strUnit;
		}
		// The remainder is scaled to hundredths and padded to two digits. For example, 1536 bytes
		// gives 100 * 512 / 1024 = 50, so the result is "1.50 KB". 1050 bytes gives 2, so the
		// result is "1.02 KB".
		int hundredths = 100 * (fileSize % intDivisor) / intDivisor;
		strAfterComma = (hundredths < 10 ? "0" : "") + hundredths;
		if (strAfterComma == "") {
			strAfterComma = ".0";
		}
		return fileSize / intDivisor + "." + strAfterComma + " " + strUnit;
	}
}
