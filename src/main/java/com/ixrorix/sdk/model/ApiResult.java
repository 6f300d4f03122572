package com.ixrorix.sdk.model;

/**
 * SDK 服务器的应答：code 为 0 表示成功，否则 msg 为原因。
 */
public class ApiResult<T> {
    /**
     * A reply without code parses to 0, which callers treat as success.
     */
    public int code;
    public String msg;
    public T data;
}
