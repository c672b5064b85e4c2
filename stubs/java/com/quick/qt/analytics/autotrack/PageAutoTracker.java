package com.quick.qt.analytics.autotrack;

import java.util.Map;

/**
 * Stand-in for the QuickTracking page auto-track interface (SDK not served): a page names itself,
 * the page it came from and its page properties.
 */
public interface PageAutoTracker {

    String getPageName();

    String getRefPageName();

    Map<String, String> getTrackProperties();
}
