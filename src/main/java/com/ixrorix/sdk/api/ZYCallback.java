/*
 * Single result callback: a status value, a success flag and a payload whose type varies by call.
 */
package com.ixrorix.sdk.api;

public interface ZYCallback {
    <T> void onResult(int status, boolean ok, T data);
}
