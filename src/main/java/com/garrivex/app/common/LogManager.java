/*
 * Wraps android.util.Log behind static per-level switches. Each of v, d, i, w and e has overloads
 * that take an explicit tag and overloads that build the tag from the caller's stack frame. With
 * every switch false as shown, no call writes anything and getTag is never reached.
 */
package com.garrivex.app.common;

import android.util.Log;

public class LogManager {

    /**
     * Each flag gates one level: d checks DEBUG, e ERROR, w WARN, i INFO and v VERBOSE.
     */
    public final static boolean DEBUG = false;

    public static final boolean ERROR = false;

    public static final boolean WARN = false;

    public static final boolean INFO = false;

    public static final boolean VERBOSE = false;

    private static String getTag() {
        // 获取调用LogManager的class name
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String TAG = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, so com.garrivex.app.Foo becomes Foo; with no dot,
        // lastIndexOf gives -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        // Produces tags such as Foo.bar(L:42) from the class, method and line number.
        TAG = String.format(TAG, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());

        return TAG;
    }

    public static void v(String TAG, String msg) {
        if (VERBOSE)
            Log.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable tr) {
        if (VERBOSE)
            Log.v(TAG, msg, tr);
    }

    public static void v(String msg) {
        if (VERBOSE) {
            String TAG = getTag();
            Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (VERBOSE) {
            String TAG = getTag();
            Log.v(TAG, msg, tr);
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (DEBUG)
            Log.d(TAG, msg, tr);
    }

    public static void d(String msg) {
        if (DEBUG) {
            String TAG = getTag();
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (DEBUG) {
            String TAG = getTag();
            Log.d(TAG, msg, tr);
        }
    }

    public static void i(String TAG, String msg) {
        if (INFO)
            Log.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (INFO)
            Log.i(TAG, msg, tr);
    }

    public static void i(String msg) {
        if (INFO) {
            String TAG = getTag();
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (INFO) {
            String TAG = getTag();
            Log.i(TAG, msg, tr);
        }
    }

    public static void w(String TAG, String msg) {
        if (WARN)
            Log.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (WARN)
            Log.w(TAG, msg, tr);
    }

    public static void w(String msg) {
        if (WARN) {
            String TAG = getTag();
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (WARN) {
            String TAG = getTag();
            Log.w(TAG, msg, tr);
        }
    }

    public static void e(String TAG, String msg) {
        if (ERROR)
            Log.e(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (ERROR)
            Log.e(TAG, msg, tr);
    }

    public static void e(String msg) {
        if (ERROR) {
            String TAG = getTag();
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (ERROR) {
            String TAG = getTag();
            Log.e(TAG, msg, tr);
        }
    }
}
