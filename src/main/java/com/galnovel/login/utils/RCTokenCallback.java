/*
 * Listener for getRCToken: tokenSucc after the token is saved, tokenFail otherwise.
 */
package com.galnovel.login.utils;

public interface RCTokenCallback {
    void tokenSucc();
    void tokenFail();
}
