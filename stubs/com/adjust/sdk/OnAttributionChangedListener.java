package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution listener (Adjust is not part of this project).
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
