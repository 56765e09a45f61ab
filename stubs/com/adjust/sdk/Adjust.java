package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust SDK's entry point (Adjust is not part of this project). onCreate keeps
 * the config; trackEvent prints each event and keeps it in {@link #EVENTS}, so that a run can see
 * what would have been tracked; sessions (onResume/onPause) are not tracked.
 */
public class Adjust {
    public static final List<AdjustEvent> EVENTS = new ArrayList<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust onCreate appToken=" + adjustConfig.appToken
                + " environment=" + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust trackEvent " + event);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static AdjustConfig getConfig() {
        return config;
    }
}
