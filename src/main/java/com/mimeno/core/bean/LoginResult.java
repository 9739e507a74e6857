/*
 * Holds a login's outcome: the server user plus whether it came from a guest login.
 */
package com.mimeno.core.bean;

public class LoginResult {
    private final UserData userData;
    private final boolean guest;

    public LoginResult(UserData userData, boolean guest) {
        this.userData = userData;
        this.guest = guest;
    }

    public UserData getUserData() { return userData; }
    public boolean isGuest() { return guest; }
}
