/*
 * Holds an organization's department name and social credit code, read and written through getters
 * and setters without checks; both fields start as null.
 */
package cn.com.torromex.sccaauthsdk.domain;

public class OrgInfo {
    private String deptName;
    private String socialCreditCode;



    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }



}
