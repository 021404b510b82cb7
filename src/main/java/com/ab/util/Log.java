/*
 * Wraps android.util.Log with a default tag and a minimum level held in static fields that every
 * caller shares. Each level has four overloads that funnel into its two-argument tag and message
 * form. That form drops the message when sLevel is above the method's level. Format arguments are
 * applied before the level check, so a filtered call still pays for String.format.
 */
package com.ab.util;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    private static String sDefaultLogTag = "Log";
    /**
     * Messages below this level are dropped: setLogLevel(LEVEL_WARNING) sets 3, so v, d and i
     * return early while w, e and f still print. Any value above LEVEL_FATAL silences them all.
     */
    private static int sLevel = LEVEL_VERBOSE;

    public static void init(String defaultTag) {
        sDefaultLogTag = defaultTag;
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void v(String msg) {
        v(sDefaultLogTag, msg);
    }

    /**
     * For two String arguments Java picks v(String, String) over this varargs form, so v("a", "b")
     * logs "b" under tag "a" instead of formatting.
     */
    public static void v(String msg, Object... args) {
        v(sDefaultLogTag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        // Formats only when arguments are given, so a message containing % with no arguments is
        // logged as is.
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        v(tag, msg);
    }

    public static void v(String tag, String msg) {
        // Verbose output appears only while sLevel is 0, the default.
        if (sLevel > LEVEL_VERBOSE) {
            return;
        }
        android.util.Log.v(tag, msg);
    }

    public static void d(String msg) {
        d(sDefaultLogTag, msg);
    }

    public static void d(String msg, Object... args) {
        d(sDefaultLogTag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sLevel > LEVEL_DEBUG) {
            return;
        }
        android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(sDefaultLogTag, msg);
    }

    public static void i(String msg, Object... args) {
        i(sDefaultLogTag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLevel > LEVEL_INFO) {
            return;
        }
        android.util.Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(sDefaultLogTag, msg);
    }

    public static void w(String msg, Object... args) {
        w(sDefaultLogTag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        w(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLevel > LEVEL_WARNING) {
            return;
        }
        android.util.Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(sDefaultLogTag, msg);
    }

    public static void e(String msg, Object... args) {
        e(sDefaultLogTag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sLevel > LEVEL_ERROR) {
            return;
        }
        android.util.Log.e(tag, msg);
    }

    public static void f(String msg) {
        f(sDefaultLogTag, msg);
    }

    public static void f(String msg, Object... args) {
        f(sDefaultLogTag, msg, args);
    }

    public static void f(String tag, String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        f(tag, msg);
    }

    /**
     * The fatal level goes to wtf; with sLevel at LEVEL_FATAL only this method still logs.
     */
    public static void f(String tag, String msg) {
        if (sLevel > LEVEL_FATAL) {
            return;
        }
        android.util.Log.wtf(tag, msg);
    }
}
