/*
 * Static log methods taking a tag and a message; each returns without output.
 */
package com.eldevan.help.common;

public class MyLog {
    public static boolean isShowLog = true;

    public static void e(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }
}
