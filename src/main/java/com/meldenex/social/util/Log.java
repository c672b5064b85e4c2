/*
 * Single logging entry point: every level method ends in log(). log() writes the message, with the
 * throwable's stack trace appended, to the ULog SDK, and then, only while debugEnabled is true,
 * hands the raw message and throwable to the replaceable printer. The default printer goes through
 * LogForwarder to printLog, which maps each level onto android.util.Log. errorWithCrashLog also
 * reports the throwable to UMCrash before logging.
 */
package com.meldenex.social.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.logsdk.ULog;
import com.umeng.umcrash.UMCrash;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class Log {
  /**
   * Replaceable through setPrinter; it receives calls only while debugEnabled is true.
   */
  public static LogPrinter printer = LogPrinter.DEFAULT;

  public static boolean debugEnabled = StringUtil.isEqual("product", "dev");

  // 直接输出到 logcat
  public static void printToLogcat(LEVEL level, String tag, String msg, Throwable throwable) {
    // Bypasses log(), so nothing reaches ULog and debugEnabled is not checked; this is the path
    // LogForwarder uses.
    printLog(level, tag, msg, throwable);
  }

  public static void verbose(String tag, String msg) {
    log(LEVEL.VERBOSE, tag, msg, null);
  }

  public static void verboseWithThrowable(String tag, String msg, Throwable throwable) {
    log(LEVEL.VERBOSE, tag, msg, throwable);
  }

  public static void info(String tag, String msg) {
    log(LEVEL.INFO, tag, msg, null);
  }

  public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
    log(LEVEL.INFO, tag, msg, throwable);
  }

  public static void warnWithoutTag(String msg, Throwable throwable) {
    warnWithThrowable(null, msg, throwable);
  }

  public static void warn(String tag, String msg) {
    log(LEVEL.WARN, tag, msg, null);
  }

  public static void warn(String tag, String msg, Throwable throwable) {
    warnWithThrowable(tag, msg, throwable);
  }

  public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
    log(LEVEL.WARN, tag, msg, throwable);
  }

  public static boolean isLoggable(String tag, int level) {
    return android.util.Log.isLoggable(tag, level);
  }

  public static void debug(String tag, String msg) {
    log(LEVEL.DEBUG, tag, msg, null);
  }

  public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
    log(LEVEL.DEBUG, tag, msg, throwable);
  }

  public static void wtfWithoutTag(String msg, Throwable throwable) {
    wtfWithThrowable(null, msg, throwable);
  }

  public static void wtf(String tag, String msg) {
    log(LEVEL.ASSERT, tag, msg, null);
  }

  public static void wtfWithThrowable(String tag, String msg, Throwable throwable) {
    log(LEVEL.ASSERT, tag, msg, throwable);
  }

  public static void errorFromThrowable(String tag, @NonNull Throwable throwable) {
    // When getMessage is null, ULog receives the text "null" followed by the stack trace.
    String msg = throwable.getMessage();
    log(LEVEL.ERROR, tag, msg, throwable);
  }

  public static void errorWithCrashLog(String tag, String msg, Throwable throwable) {
    if (throwable != null) {
      String log = msg;
      // Only a non-null throwable is reported to UMCrash, with msg attached as the custom log
      // text; the message is logged either way.
      UMCrash.generateCustomLog(throwable, log);
    }
    log(LEVEL.ERROR, tag, msg, throwable);
  }

  public static void error(String tag, String msg, Throwable throwable) {
    log(LEVEL.ERROR, tag, msg, throwable);
  }

  public static void error(String tag, String msg) {
    log(LEVEL.ERROR, tag, msg, null);
  }

  // Short names, by log level: v verbose, c/d debug, i/r info, s warn with a throwable,
  // e error, f fatal (ASSERT, which logcat shows as F).
  public static void v(String tag, String msg) {
    verbose(tag, msg);
  }

  public static void c(String tag, String msg) {
    debug(tag, msg);
  }

  public static void d(String tag, String msg) {
    debug(tag, msg);
  }

  public static void i(String tag, String msg) {
    info(tag, msg);
  }

  public static void r(String tag, String msg) {
    info(tag, msg);
  }

  public static void s(String tag, String msg, Throwable throwable) {
    warnWithThrowable(tag, msg, throwable);
  }

  public static void e(String tag, String msg) {
    error(tag, msg);
  }

  public static void e(String tag, String msg, Throwable throwable) {
    error(tag, msg, throwable);
  }

  public static void f(String tag, String msg, Throwable throwable) {
    wtfWithThrowable(tag, msg, throwable);
  }

  public static void setDebugEnabled(boolean debugEnabled) {
    Log.debugEnabled = debugEnabled;
  }

  public static void log(LEVEL level, String tag, String msg, Throwable throwable) {
    switch (level) {
      case DEBUG:
        // A null throwable appends nothing; otherwise a newline and the trace are appended, and
        // the trace may itself be empty for host lookup failures.
        ULog.d(tag, msg + (throwable != null ? "\n" + stackTraceToString(throwable) : ""));
        break;
      case INFO:
        ULog.i(tag, msg + (throwable != null ? "\n" + stackTraceToString(throwable) : ""));
        break;
      case WARN:
        ULog.w(tag, msg + (throwable != null ? "\n" + stackTraceToString(throwable) : ""));
        break;
      case ERROR:
      // ASSERT shares ULog's error level, while the printer still receives ASSERT and maps it to
      // Log.wtf.
      case ASSERT:
        ULog.e(tag, msg + (throwable != null ? "\n" + stackTraceToString(throwable) : ""));
        break;
      case VERBOSE:
      default:
        ULog.v(tag, msg + (throwable != null ? "\n" + stackTraceToString(throwable) : ""));
    }
    if (!debugEnabled) return;
    printer.print(level, tag, msg, throwable);
  }

  @Nullable
  public static String resolveTag(String tag) {
    if (!TextUtils.isEmpty(tag)) return tag;

    String clazz = null;
    StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
    // Returns the class name of the stack frame at index 3, or null when the trace is shorter; a
    // non-empty tag is returned unchanged.
    if (traceElements.length >= 4) {
      StackTraceElement target = traceElements[3];
      clazz = target.getClassName();
    }
    return clazz;
  }

  public static void logCrash(Throwable throwable) {
    logStackTrace("@crash", throwable);
  }

  /**
   * 将异常的堆栈信息作为消息，以 ERROR 级别输出
   *
   * @param tag       设置TAG
   * @param throwable 想要输出的异常
   */
  public static void logStackTrace(String tag, Throwable throwable) {
    // The trace becomes the message and no throwable is passed, so it is not appended a second
    // time.
    log(LEVEL.ERROR, tag, stackTraceToString(throwable), null);
  }

  public static void printLog(@NonNull LEVEL level, String tag, @NonNull String msg, @Nullable Throwable throwable) {
    switch (level) {
      case DEBUG:
        if (throwable == null) {
          android.util.Log.d(tag, msg);
        } else {
          android.util.Log.d(tag, msg, throwable);
        }
        break;
      case INFO:
        if (throwable == null) {
          android.util.Log.i(tag, msg);
        } else {
          android.util.Log.i(tag, msg, throwable);
        }
        break;
      case WARN:
        if (throwable == null) {
          android.util.Log.w(tag, msg);
        } else {
          // With an empty message the throwable-only overload is used, so no blank message line
          // comes before the trace; ASSERT does the same below.
          if (TextUtils.isEmpty(msg)) {
            android.util.Log.w(tag, throwable);
          } else {
            android.util.Log.w(tag, msg, throwable);
          }
        }
        break;
      case ERROR:
        if (throwable == null) {
          android.util.Log.e(tag, msg);
        } else {
          android.util.Log.e(tag, msg, throwable);
        }
        break;
      case ASSERT:
        if (throwable == null) {
          android.util.Log.wtf(tag, msg);
        } else {
          if (TextUtils.isEmpty(msg)) {
            android.util.Log.wtf(tag, throwable);
          } else {
            android.util.Log.wtf(tag, msg, throwable);
          }
        }
        break;
      case VERBOSE:
        if (throwable == null) {
          android.util.Log.v(tag, msg);
        } else {
          android.util.Log.v(tag, msg, throwable);
        }
        break;
      default:
        break;
    }
  }

  @NonNull
  public static String stackTraceToString(@Nullable Throwable throwable) {
    if (throwable == null) {
      return "";
    }
    Throwable cause = throwable;
    // Walks the whole cause chain. If any link is an UnknownHostException, the trace is dropped
    // and "" is returned, so a failure wrapped around an offline lookup logs only its message.
    while (cause != null) {
      if (cause instanceof UnknownHostException) {
        return "";
      }
      cause = cause.getCause();
    }
    String stackTrace = "";
    // printStackTrace writes into the StringWriter through the PrintWriter, and the flush makes
    // sure all of it is in sw before toString.
    try (StringWriter sw = new StringWriter()) {
      PrintWriter pw = new PrintWriter(sw);
      throwable.printStackTrace(pw);
      pw.flush();
      stackTrace = sw.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return stackTrace;
  }

  public static void setPrinter(LogPrinter printer) {
    Log.printer = printer;
  }

  public interface LogPrinter {
    /**
     * Forwards to LogForwarder.print, which writes to logcat through printToLogcat.
     */
    LogPrinter DEFAULT = LogForwarder::print;

    void print(LEVEL level, String tag, String msg, Throwable throwable);
  }

  public enum LEVEL {
    /**
     * The numbers equal android.util.Log's priority constants, VERBOSE 2 through ASSERT 7, so
     * getLevel() can be passed to isLoggable.
     */
    VERBOSE(2, "V"),

    DEBUG(3, "D"),

    INFO(4, "I"),

    WARN(5, "W"),

    ERROR(6, "E"),

    ASSERT(7, "A");

    final int level;
    final String levelString;

    LEVEL(int level, String levelString) {
      this.level = level;
      this.levelString = levelString;
    }

    public int getLevel() {
      return level;
    }

    public String getLevelString() {
      return levelString;
    }
  }
}
