/*
 * Immutable record of one account saved on this device: username, password, token and type, all
 * fixed at construction.
 */
package com.mimeno.core.bean;

/**
 * One saved account on this device. type: 0 account, 1 phone.
 */
public class AccountInfo {
    private final String username;
    private final String password;
    private final String token;
    /**
     * Stores whatever int it is given; nothing here limits it to 0 or 1.
     */
    private final int type;

    public AccountInfo(String username, String password, String token, int type) {
        this.username = username;
        this.password = password;
        this.token = token;
        this.type = type;
    }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getToken() { return token; }
    public int getType() { return type; }
}
