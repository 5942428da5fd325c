/*
 * Small file helpers: checking for a file and creating its folder, creating an empty file, reading
 * a whole file or any input stream into a String, and deleting a file. Reading goes through
 * getResultByInputStream, which can post percent-progress messages to a Handler. That percentage
 * depends on the static TOTAL_LENGTH, which readFile(File, Handler) sets before reading, so the
 * value is shared by every caller of the class. Errors are printed and turned into null or a
 * default result rather than thrown.
 */
package com.eldevan.common.model;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Message what-code for progress updates; NewsUtils sends its timer progress with the same
     * code, so one Handler can treat both sources alike.
     */
    public static final int LOAD_PROGRESS = 0x119;
    /**
     * One percent of the length, in bytes, of the last file given to readFile(File, Handler); it
     * is 0 for files under 100 bytes, which turns progress reporting off.
     */
    public static long	TOTAL_LENGTH;
    public static final String TAG = "FileUtils";

    /**
     * Returns the absolute path when dir_path/url exists; otherwise it makes sure dir_path exists
     * and returns null, so null means the file was missing even if the folder was just created.
     */
    public static String isExist(String dir_path, String url) {
        String path = null;
        try {
            File file = new File(dir_path,url);
            if (file.exists()) {//文件是否存在，返回路径
                path = file.getAbsolutePath();
                return path;
            }else {//不存在，则创建文件夹
                createDirectory(dir_path);
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static void createDirectory(String dir_path) {
        try {
            File file = new File(dir_path);
            if (!file.exists()) {//文件夹不存在，则创建
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the file was already there and false when it was just created; on an
     * IOException the error is printed and the result stays true.
     */
    public boolean createFile(String dir_path, String name) {
        boolean isExist = true;
        File file = new File(dir_path, name);
        try {
            if (!file.exists()) {//文件不存在则创建
                file.createNewFile();
                isExist = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    public static String readFile(String filePath) {
        String result = null;
        InputStream input = null;
        try {
            File file = new File(filePath);
            input = new FileInputStream(file);
            result =getResultByInputStream(input,null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            if(input!=null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * TOTAL_LENGTH is set before reading so progress can be computed: a 5000-byte file gives 50,
     * and after 2500 bytes the progress sent is 2500 / 50 = 50. Returns null if the file cannot be
     * opened.
     */
    public static String readFile(File file, Handler mHandler) {
        InputStream input = null;
        try {

            TOTAL_LENGTH = file.length()/100;//总长度的百分之一
            input = new FileInputStream(file);
            String result = getResultByInputStream(input,mHandler);

            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            if(input!=null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getResultByInputStream(InputStream input, Handler mHandler){
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream(512);

            // One-byte buffer, so with a Handler a progress message is posted for every byte read.
            byte[] buff = new byte[1];
            int len = 0;
            long posDest = 0;
            while((len=input.read(buff))!=-1){
                bos.write(buff,0,len);//内存中读取

                // Progress is sent only when a Handler is given and TOTAL_LENGTH is non-zero,
                // which also keeps the division below from dividing by zero.
                if(mHandler != null && TOTAL_LENGTH != 0){
                    posDest += len;

                    int progress = (int) (posDest / TOTAL_LENGTH);
                    Message msg = mHandler.obtainMessage(LOAD_PROGRESS, progress,0);
                    msg.sendToTarget();
                }
            }

            // Decodes the collected bytes with the platform default charset.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(bos!=null){
                try {
                    bos.flush();//刷新缓冲区
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void deleteFile(String filePath){

        File file  = new File(filePath);
        // The boolean from delete is ignored, so callers get no signal whether the file was
        // removed.
        if (file.delete()) {
        }
    }
}
