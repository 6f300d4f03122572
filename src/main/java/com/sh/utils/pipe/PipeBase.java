/*
 * Chains update steps that run one after another on a single worker thread, which start creates.
 * The PipeInfo and Handler given to start are passed down the whole chain. Each step's execPipe
 * does its work and then calls finish. finish runs the next step on the same thread, nested inside
 * the caller, or at the last step posts MSG_FINISH with curVersion. sendMsg works only after exec
 * has stored the handler.
 */
package com.sh.utils.pipe;

import android.os.Handler;

/**
 * 更新流程中的一步。各步在一个子线程中依次执行，进度（what 4）、失败（what 3）和全部完成
 * （MSG_FINISH）发给启动者的 Handler。
 */
public abstract class PipeBase {
    public static final int MSG_FINISH = 5;

    private PipeBase next;
    private PipeInfo pipeInfo;
    private Handler handler;

    /**
     * Returns this step, not next, so a.setNext(b.setNext(c)) builds the chain a, b, c.
     */
    public PipeBase setNext(PipeBase next) {
        this.next = next;
        return this;
    }

    public void start(final PipeInfo info, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exec(info, handler);
            }
        }).start();
    }

    private void exec(PipeInfo info, Handler handler) {
        this.pipeInfo = info;
        this.handler = handler;
        execPipe(info);
    }

    protected abstract void execPipe(PipeInfo pipeInfo);

    protected void sendMsg(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    protected void sendMsg(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /** 本步完成：交给下一步，没有下一步时通知全部完成。 */
    protected void finish() {
        if (next != null) {
            next.exec(pipeInfo, handler);
        } else {
            sendMsg(MSG_FINISH, pipeInfo.curVersion);
        }
    }
}
