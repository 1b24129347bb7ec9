package com.torvivo.xiaobutv;

/**
 * Turns the app's logging on or off. It is set at start-up from the application's debuggable flag.
 */
public final class DebugSwitch {

    private static volatile boolean enabled;

    private DebugSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
