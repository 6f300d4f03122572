/*
 * Pipeline step that downloads remotePath to localPath. Progress goes out through sendMsg with
 * code 4, the current and total lengths and a label naming pipeInfo.curVersion. Completion calls
 * finish(), while failure logs the error and sends code 3 with the version.
 */
package com.sh.utils.pipe.pipes;

import com.sh.common.FileTool;
import com.sh.common.IProgressCallback;
import com.sh.log.LogUtil;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

//下载
public class PipeDownLoad extends PipeBase {
    String remotePath; //远程地址
    String localPath;  //本地地址

    public PipeDownLoad(String remotePath, String localPath) {
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    @Override
    protected void execPipe(final PipeInfo pipeInfo) {
        FileTool.loadRemoteFile(remotePath, localPath,new IProgressCallback(){
            @Override
            public void start(int len) {
                sendMsg(4, 0,len,"下载" + pipeInfo.curVersion);
            }

            @Override
            public void update(int len,int curLen) {
                sendMsg(4, curLen, len,"下载" + pipeInfo.curVersion);
            }

            @Override
            public void end(int len) {
                // Only end calls finish, so a failed download does not finish this step here.
                finish(); //完成
            }

            @Override
            public void fail(int err,int item) {
                LogUtil.e("下载更新包失败:"+pipeInfo.curVersion+","+remotePath);
                sendMsg(3,pipeInfo.curVersion);
            }
        });
    }
}
