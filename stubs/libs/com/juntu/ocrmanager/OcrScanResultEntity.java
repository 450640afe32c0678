/*
 * Stand-in for the ID-card OCR camera's result (a device SDK, not served here): the card's fields,
 * and its two photos as Base64 text.
 */
package com.juntu.ocrmanager;

public class OcrScanResultEntity {
    private String name;
    private String idNum;
    private String gender;
    private String nation;
    private String birthday;
    private String address;
    private String authority;
    private String timeLimit;
    private String frontBitmap;
    private String backBitmap;

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getFrontBitmap() {
        return frontBitmap;
    }

    public String getBackBitmap() {
        return backBitmap;
    }
}
