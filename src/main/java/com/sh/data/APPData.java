/*
 * Keeps one eagerly created, process-wide instance holding a username that any code may read or
 * overwrite; the username is null until first set.
 */
package com.sh.data;

public class APPData {
    private static final APPData instance = new APPData();

    private String username;

    public static APPData getInstance() {
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
