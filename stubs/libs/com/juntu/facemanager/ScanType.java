/*
 * Stand-in for the live face check's scan types (a device SDK, not served here).
 */
package com.juntu.facemanager;

public enum ScanType {
    YC_ACTION
}
