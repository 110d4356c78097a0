/*
 * Wraps one token string, which only the constructor can set.
 */
package com.fentatia.welcome.networking;

public class LoggedInUser {
    private String token_key;


    public LoggedInUser(String token_key) {
        this.token_key = token_key;
    }
}
