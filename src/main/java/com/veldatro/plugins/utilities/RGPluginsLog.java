/*
 * Wraps android.util.Log with static helpers. Every message text begins with its tag. d, e, v and
 * w log only while isDebug is true, and they also append the line to RGPluginsLogs.txt in external
 * storage. importantLog always logs at debug level and never writes the file. Exceptions from
 * logging are caught.
 */
package com.veldatro.plugins.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class to print logs
 */
public class RGPluginsLog implements RGDebugTags {
    /**
     * Opened lazily on the first file write in append mode and then shared by every method, so the
     * file keeps growing across calls.
     */
    private static FileOutputStream fileOutputStream;

    /**
     * False by default, which silences every method except importantLog.
     */
    public static boolean isDebug;

    public static void d(Object msg) {
        d("RG_Utils->", msg);
    }

    public static void d(String logTag, Object msg) {
        try {
            if (isDebug && msg != null) {
                // The tag is repeated in the text: d("X->", "hi") logs tag X-> with text X->hi.
                Log.d(logTag, logTag + msg.toString());
                writeLogsToFile(logTag + msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(Exception e) {
        e("RG_Utils->", e);
    }

    public static void e(Object msg) {
        try {
            if (isDebug && msg != null) {
                Log.e("RG_Utils->", "RG_Utils->" + msg.toString());
                writeLogsToFile("RG_Utils->" + msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String msg) {
        e("RG_Utils->", msg);
    }

    /**
     * The message line is logged and written only when getMessage is non-null. The first 200
     * characters of the stack trace go to logcat only, never to the file.
     */
    public static void e(String logTag, Exception e) {
        try {
            if (isDebug) {
                if (e.getMessage() != null) {
                    Log.e(logTag, logTag + e.getClass() + ", " + e.getMessage());
                    writeLogsToFile(logTag + e.getMessage());
                }
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(logTag, logTag + e.getClass() + ", " + sw.toString().substring(0, 200));
            }
        } catch (Exception ex) {
        }
    }

    public static void e(String logTag, String msg) {
        try {
            if (isDebug && msg != null) {
                Log.e(logTag, logTag + msg);
                writeLogsToFile(logTag + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores isDebug, so these lines show even in release logging.
     */
    public static void importantLog(String msg) {
        if (msg != null)
            Log.d("RG_Utils->", "RG_Utils->" + msg);
    }

    public static void v(Object msg) {
        try {
            if (isDebug && msg != null) {
                Log.v("RG_Utils->", "RG_Utils->" + msg.toString());
                writeLogsToFile("RG_Utils->" + msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(Object msg) {
        w("RG_Utils->", msg);
    }

    public static void w(String logTag, Object msg) {
        try {
            if (isDebug && msg != null) {
                Log.w(logTag, logTag + msg.toString());
                writeLogsToFile(logTag + msg.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If opening fails, the stream stays null and the next call tries again; that log line is
     * lost. The bytes use the platform default charset.
     */
    private static void writeLogsToFile(String msg) {
        try {
            if (fileOutputStream == null) {
                fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "RGPluginsLogs.txt"), true);
            }
            fileOutputStream.write((msg + "\n").getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
