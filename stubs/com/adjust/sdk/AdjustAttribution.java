package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution data (Adjust is not part of this project); the stand-in never
 * attributes an install, so no instance is made.
 */
public class AdjustAttribution {
}
