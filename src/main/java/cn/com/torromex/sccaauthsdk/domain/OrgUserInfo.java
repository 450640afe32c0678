/*
 * Write-only bean for an organisation account: department fields, a social credit code, a user
 * name and a token, all Strings stored through setters. No getters are declared, so nothing in
 * this class reads the values back, and setters do no checking, so null and empty values are
 * stored as given.
 */
package cn.com.torromex.sccaauthsdk.domain;

public class OrgUserInfo {
    private String deptName;
    private String username;
    private String deptType;
    private String deptPerson;
    private String deptPersonCode;
    private String socialCreditCode;
    private String jwtToken;

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public void setDeptPerson(String deptPerson) {
        this.deptPerson = deptPerson;
    }

    public void setDeptPersonCode(String deptPersonCode) {
        this.deptPersonCode = deptPersonCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}
