/*
 * Default target of Log's printer: hands entries to Log.printToLogcat, bypassing Log.log so
 * printing cannot loop.
 */
package com.meldenex.social.util;

public final class LogForwarder {
  static {
    Log.LogPrinter printer = Log.LogPrinter.DEFAULT;
  }

  public static void print(Log.LEVEL level, String tag, String msg, Throwable throwable) {
    Log.printToLogcat(level, tag, msg, throwable);
  }
}
