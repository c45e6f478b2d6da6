/*
 * Sends messages to android.util.Log at the level chosen by LOGTYPE, under one fixed tag. Messages
 * are dropped entirely while SESClient.isLoggingEnabled() is false.
 */
package io.prirevo.sesclient;

import android.util.Log;

public class Logger {

    public enum LOGTYPE {
        ERROR,
        DEBUG,
        INFO,
        VERBOSE,
        WARN,
        WTF
    }

    /**
     * The single-argument form logs at INFO.
     */
    public static void log(String log) {
        log("", log, LOGTYPE.INFO);
    }

    public static void log(String tag, String log, LOGTYPE logType) {

        if (!SESClient.isLoggingEnabled())
            return;

        // The caller's tag is discarded, so tags passed by CommonUtil, such as "UmsAgent", never
        // appear in the log.
        tag = "SESClient";
        switch (logType) {
            case ERROR:
                Log.e(tag, log);
                break;
            case DEBUG:
                Log.d(tag, log);
                break;
            case INFO:
                Log.i(tag, log);
                break;
            case VERBOSE:
                Log.v(tag, log);
                break;
            case WARN:
                Log.w(tag, log);
                break;
            case WTF:
                Log.wtf(tag, log);
                break;
            default:
                System.out.println(log);
                break;
        }
    }
}
