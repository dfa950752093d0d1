/*
 * Holds one parsed answer. The presenters treat result 1 as success, show resultinfo otherwise,
 * and read the typed payload from infos.
 */
package com.galnovel.fortunetarot.http.response;

/**
 * The server's envelope: {"result":1,"resultinfo":"...","infos":...}.
 */
public class Response<T> {

    private int result;
    private String resultinfo;
    private T infos;

    public int getResult() {
        return result;
    }

    public String getResultinfo() {
        return resultinfo;
    }

    public T getInfos() {
        return infos;
    }
}
