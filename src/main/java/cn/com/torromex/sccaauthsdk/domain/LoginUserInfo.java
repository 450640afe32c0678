/*
 * Mutable bean of String properties describing a signed-in person, each with a plain getter and
 * setter and no validation, so any of them may be null or empty. CacheUtils.getLoginUserInfo hands
 * out one of these: the tests read the real name and id number back after registration, and get
 * null instead of an instance when no user was cached.
 */
package cn.com.torromex.sccaauthsdk.domain;

public class LoginUserInfo {
    private String displayName;
    private String employeeMail;
    /**
     * Kept as text rather than a number; the server data checked in the tests carries the face
     * level as a string such as "1".
     */
    private String faceLevel;
    private String phoneNumber;
    private String jwtToken;
    private String idNumber;
    private String realName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmployeeMail() {
        return employeeMail;
    }

    public void setEmployeeMail(String employeeMail) {
        this.employeeMail = employeeMail;
    }

    public String getFaceLevel() {
        return faceLevel;
    }

    public void setFaceLevel(String faceLevel) {
        this.faceLevel = faceLevel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
