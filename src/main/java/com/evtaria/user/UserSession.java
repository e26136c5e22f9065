package com.evtaria.user;

/**
 * The signed-in user, handed in by the library's caller.
 */
public interface UserSession {
    String getUserId();

    String getAccessToken();
}
