/*
 * Plain fields filled from the login reply's data; LoginDialog reads openid from it.
 */
package com.ixrorix.sdk.model;

public class UserInfo {
    public String openid;
    public String token;
    public boolean isReal;
    public String mobile;
}
