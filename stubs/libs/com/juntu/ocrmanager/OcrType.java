/*
 * Stand-in for the ID-card OCR camera's scan types (a device SDK, not served here).
 */
package com.juntu.ocrmanager;

public enum OcrType {
    YC_OCR_IDCARD
}
