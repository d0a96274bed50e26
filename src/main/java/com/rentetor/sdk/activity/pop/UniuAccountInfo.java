/*
 * Data holder for one saved account: four strings, accountName, passwordmd5, signs and usertype,
 * each with a getter and setter. UniuAccountListAdapter saves lists of these as JSON through Gson,
 * which uses these field names as keys, so renaming a field changes the stored format.
 */
package com.rentetor.sdk.activity.pop;

public class UniuAccountInfo {
    private String accountName;
    private String passwordmd5;
    private String signs;
    private String usertype;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPasswordmd5() {
        return passwordmd5;
    }

    public void setPasswordmd5(String passwordmd5) {
        this.passwordmd5 = passwordmd5;
    }

    public String getSigns() {
        return signs;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
