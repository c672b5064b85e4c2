package com.bytedance.applog.event;

/**
 * Stand-in for the ByteDance AppLog event common parameters (SDK not served). The project only
 * passes it through as a type.
 */
public class EventBasicData {
}
