package com.meldenex.social.util;

/** 占位类 */
public final class UtilsPlaceholder {
}
