/*
 * Login result carrying only the openid, sent by LoginDialog to the callback after success.
 */
package com.ixrorix.sdk.model;

public class LoginModel {
    private final String openId;

    public LoginModel(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
