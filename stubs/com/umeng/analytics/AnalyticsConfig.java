// Stand-in for the closed Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): keeps the
// distribution channel that events are reported under.
package com.umeng.analytics;

public class AnalyticsConfig {

    static volatile String channel = "";

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }
}
