/*
 * Base game activity that hosts the Egret native player and starts it exactly once, either
 * directly or after the download pipeline reports its last message to the handler. The pipeline
 * passes one PipeInfo through its steps, carrying the version being compared and installed.
 * handleMsg answers the request types it knows through MessageManager, and subclasses provide
 * onGetUserName.
 */
package com.sh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.IMessageHandler;
import com.sh.msg.MessageManager;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;
import com.sh.utils.pipe.pipes.PipeDownLoad;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;

/**
 * 游戏界面：加载配置，启动引擎播放器，注册游戏消息；配置 patch 为 true 时先更新游戏文件。
 */
public abstract class MainVersionActivity extends BaseActivity implements IMessageHandler {
    private EgretNativeAndroid nativeAndroid;

    // 更新流程的消息：4 进度，3 失败（用已有文件启动），MSG_FINISH 完成
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 4 calls startGame, so the pipeline must send exactly one such
            // message; a second would call startGame again.
            if (msg.what == 4) {
                LogUtil.d("更新进度:" + msg.obj + " " + msg.arg1 + "/" + msg.arg2);
            } else {
                if (msg.what == 3) {
                    LogUtil.e("更新失败，使用已有版本启动:" + msg.obj);
                }
                startGame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // APPConfig is initialised first because the patch check and startGame both read it.
        APPConfig.getInstance().init(this);
        nativeAndroid = new EgretNativeAndroid(this);
        setContentView(nativeAndroid.getRootFrameLayout());
        MessageManager.getInstance().init(this);

        // getBoolean gives false for a missing key, so without a patch entry the game starts
        // straight away.
        if (APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.patch.Value())) {
            checkUpdate();
        } else {
            startGame();
        }
    }

    private void startGame() {
        nativeAndroid.initialize(APPConfig.getInstance().getGameUrl());
    }

    /**
     * 下载 zipServer 上的 config；版本不同时下载并解压该版本的 zip，记录新版本。
     */
    private void checkUpdate() {
        final APPConfig config = APPConfig.getInstance();
        final String zipServer = config.getBaseConfig().getString(APPConfig.APPConfigKey.zipServer.Value());
        final String remoteConfig = config.getGameParentDir() + "remoteConfig";
        final String zip = config.getGameParentDir() + "update.zip";

        // Built before checkVersion so that step can chain it. Success records the new version and
        // caches the config; failure sends message 3, which the handler answers by starting the
        // existing files.
        final PipeBase unzip = new PipeBase() {
            @Override
            protected void execPipe(PipeInfo pipeInfo) {
                if (FileTool.unzip(zip, config.getGameDir())) {
                    // The stored version changes only after unzip returns true, so a failed unzip
                    // keeps the old version number.
                    config.updateVersion(pipeInfo.curVersion);
                    config.cacheData();
                    finish();
                } else {
                    sendMsg(3, pipeInfo.curVersion);
                }
            }
        };
        PipeBase checkVersion = new PipeBase() {
            @Override
            protected void execPipe(PipeInfo pipeInfo) {
                // Example: local 1.0.2 and remote 1.0.3 set curVersion to 1.0.3 and chain a
                // download of zipServer + "1.0.3.zip" followed by unzip; equal versions add no
                // step.
                String version = JSONConfig.parse(FileTool.readFile(remoteConfig))
                        .getString(APPConfig.APPConfigKey.version.Value());
                if (!version.equals(pipeInfo.curVersion)) {
                    pipeInfo.curVersion = version;
                    setNext(new PipeDownLoad(zipServer + version + ".zip", zip).setNext(unzip));
                }
                finish();
            }
        };

        PipeInfo info = new PipeInfo();
        info.curVersion = config.getBaseConfig().getString(APPConfig.APPConfigKey.version.Value());
        new PipeDownLoad(zipServer + "config", remoteConfig).setNext(checkVersion).start(info, handler);
    }

    @Override
    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    @Override
    public void handleMsg(String type, String msg) {
        APPConfig config = APPConfig.getInstance();
        JSONConfig baseConfig = config.getBaseConfig();
        switch (type) {
            case "ReqGetUserName2":
                onGetUserName();
                break;
            case "ReqGetUserData":
                // Writes username into the object getBaseConfig returned, then sends that whole
                // config as JSON text.
                baseConfig.add(APPConfig.APPConfigKey.username.Value(), APPData.getInstance().getUsername());
                MessageManager.getInstance().sendMsg("ResGetUserData", baseConfig.toString());
                break;
            case "ReqGetVersion":
                MessageManager.getInstance().sendMsg("ResGetVersion",
                        baseConfig.getString(APPConfig.APPConfigKey.version.Value()));
                break;
            case "ReqExitGame":
                exitGame();
                break;
            case "ReqFixGame":
                // 用基础版本的文件覆盖游戏目录，版本回到 baseVersion
                FileTool.copyDir(new File(config.getBaseVersionDir()), new File(config.getGameDir()));
                // The version becomes baseVersion, so the next update check compares against the
                // restored files.
                config.updateVersion(baseConfig.getString(APPConfig.APPConfigKey.baseVersion.Value()));
                config.cacheData();
                // Sent only after the copy and cacheData, so a reload sees the restored files and
                // version.
                MessageManager.getInstance().sendMsg("ResReLoadGame");
                break;
            // Unknown types are ignored and get no reply.
            default:
                break;
        }
    }

    protected abstract void onGetUserName();

    @Override
    protected void exitGame() {
        finish();
    }
}
