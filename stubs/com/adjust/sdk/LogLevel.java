package com.adjust.sdk;

/**
 * Stand-in for Adjust's log levels (Adjust is not part of this project).
 */
public enum LogLevel {
    VERBOSE
}
