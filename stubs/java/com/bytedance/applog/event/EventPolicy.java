package com.bytedance.applog.event;

/**
 * Stand-in for the ByteDance AppLog per-event policy (SDK not served). The project only names it as
 * a return type.
 */
public class EventPolicy {
}
