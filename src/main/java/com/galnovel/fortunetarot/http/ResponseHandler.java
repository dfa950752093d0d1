/*
 * Callback contract with two failure forms and a success carrying a result string.
 */
package com.galnovel.fortunetarot.http;

public interface ResponseHandler {

    void fail();
    void fail(String message);
    void success(String result);

}
