/*
 * Bridges messages between the Egret native player and a handler supplied by the app. init stores
 * the handler and registers a fixed set of message IDs with the player. Each incoming message goes
 * through handleMsg, which only logs the state and error IDs and passes every other ID to the
 * handler. sendMsg pushes a message the other way.
 */
package com.sh.msg;

import com.sh.log.LogUtil;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private IMessageHandler iMessageHandler;

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * 注册接收的消息
     * @param msgId - 消息ID
     */
    public void addCallBack(final String msgId) {
        // The handler must already be set when this runs, which is why init assigns it before
        // registering.
        iMessageHandler.getNativeAndroid().setExternalInterface(msgId,new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                handleMsg(msgId, s);
            }
        });
    }

    /**
     * 发送内容为空的消息
     * @param msgId - 消息ID
     */
    public void sendMsg(final String msgId) {
        sendMsg(msgId, null);
    }

    /**
     * 发送消息
     * @param msgId - 消息ID
     * @param parm - 消息内容
     */
    public void sendMsg(final String msgId, final String parm) {
        String tmpParm = parm;
        // A null payload is sent as an empty string; before init the call does nothing.
        if (tmpParm == null) {
            tmpParm = "";
        }
        if (iMessageHandler != null) {
            iMessageHandler.getNativeAndroid().callExternalInterface(msgId, tmpParm);
            LogUtil.i("message:" + msgId + ":" + tmpParm);
        }
    }

    public void init(IMessageHandler iMessageHandler) {
        this.iMessageHandler = iMessageHandler;
        // Messages from the player under IDs not registered here never reach handleMsg.
        addCallBack("sendToNative");
        addCallBack("@onState");
        addCallBack("@onError");
        addCallBack("@onJSError");

        addCallBack("ReqGetUserData");
        addCallBack("ReqGetUserName2");
        addCallBack("ReqGetVersion");
        addCallBack("ReqExitGame");
        addCallBack("ReqFixGame");

        addCallBack("1007");
        addCallBack("1004");
        addCallBack("1001");
        addCallBack("1005");
        addCallBack("1003");
    }

    private void handleMsg(final String msgId, final String parm) {
        switch (msgId) {
            case "sendToNative":
            case "@onState":
                LogUtil.d("message:" + msgId + ":" + parm);
                break;
            case "@onError":
            case "@onJSError":
                LogUtil.e("message:" + msgId + ":" + parm);
                break;
            default:
                // Every ID not listed above is passed to the handler and then logged at debug
                // level.
                iMessageHandler.handleMsg(msgId, parm);
                LogUtil.d("message:" + msgId + ":" + parm);
                break;
        }
    }
}
