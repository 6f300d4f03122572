/*
 * Progress callback for FileTool.loadRemoteFile; len is -1 when the size is unknown.
 */
package com.sh.common;

public interface IProgressCallback {
    void start(int len);

    void update(int len, int curLen);

    void end(int len);

    void fail(int err, int item);
}
