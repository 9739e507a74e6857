/*
 * Holds what phone registration returns: a token and username, used to set the password next.
 */
package com.mimeno.core.bean;

public class RegisterData {
    private final String token;
    private final String username;

    public RegisterData(String token, String username) {
        this.token = token;
        this.username = username;
    }

    public String getToken() { return token; }
    public String getUsername() { return username; }
}
