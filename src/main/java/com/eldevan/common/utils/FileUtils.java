/*
 * Reads, creates and deletes local files. The two readFile variants open a FileInputStream, pass
 * it to getResultByInputStream and close it afterwards. The Handler variant first stores a
 * hundredth of the file size in the shared static TOTAL_LENGTH, which lets the reader post
 * percentage progress. Errors are printed or swallowed, and the readers then return null.
 */
package com.eldevan.common.utils;

import android.os.Handler;

import com.eldevan.common.model.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public final static String TAG = "FileUtils";

	/**
	 * Bytes per percent of the file being read, set by readFile(File, Handler). A value of 0 turns
	 * progress messages off, so files under 100 bytes report none.
	 */
	public static long TOTAL_LENGTH;

	/**
	 * Returns the absolute path when the file exists. Otherwise it creates filePath as a directory
	 * and returns null, as it also does on any exception.
	 */
	public static String isExist(String filePath, String fileName) {
		try {
			File file = new File(filePath, fileName);
			if (file.exists()) {
				return file.getAbsolutePath();
			}else{
				createDirectory(filePath); 
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 创建目录
	 */
	public static void createDirectory(String folderName) {
		try {
			File file = new File(folderName);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件
	 */
	public boolean createFile(String folderName, String fileName) {
		File file = new File(folderName, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * 读文件
	 */
	public static String readFile(String path) {
		String result = null;
		FileInputStream fis = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			result = getResultByInputStream(fis, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String readFile(File file, Handler handler) {
		String result = null;
		FileInputStream fis = null;
		try {
			// Must be set before reading starts. For example, a 2500-byte file gives 25, so after
			// 50 bytes the progress is 50 / 25 = 2 percent.
			TOTAL_LENGTH = file.length() / 100;
			fis = new FileInputStream(file);
			result = getResultByInputStream(fis, handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 读取文件结果集
	 */
	public static String getResultByInputStream(InputStream fis, Handler handler) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream(512);
			byte[] buf = new byte[1];
			int len;
			long pos = 0;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
				// With a handler, one message is posted per byte read, using TOTAL_LENGTH from the
				// last readFile(File, Handler) call.
				if (handler != null && TOTAL_LENGTH != 0) {
					pos += len;
					// progress message: arg1 is the percentage read so far
					handler.obtainMessage(BaseActivity.LOAD_PROGRESS,
							(int) (pos / TOTAL_LENGTH), 0).sendToTarget();
				}
			}
			result = baos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.delete()) {

		}
	}

}
