/*
 * A holder for a decoded response: an int code, a message and a payload of any type, with toString
 * printing all three.
 */
package com.brivetix.app.net2.jsonbean;

/**
 * The config server's answer: code 0 with a newer config in data, code 1 when the asked version
 * is current.
 */
public class ApiResult<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }
}
