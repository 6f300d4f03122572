/*
 * Connects the game to a third-party SDK that handles login, payment, role reporting and exit.
 * onCreate initializes the SDK with a callback that branches on a status code: a login success
 * stores the SDK openId as the username in APPData, an account switch resets it and posts a reload
 * message, and a confirmed exit ends the process. Game messages reach handleMsg, which turns
 * payment requests into SDK orders and role events into SDK reports. The back key and the
 * overridden lifecycle callbacks are passed on to the SDK.
 */
package com.sh.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;
import com.ixrorix.sdk.ZYSDK;
import com.ixrorix.sdk.api.RoleType;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.OrderInfo;
import com.ixrorix.sdk.model.RoleInfo;

public class MainActivity extends MainVersionActivity {
    private Activity mActivity;

    private String TAG = "GHZ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A fixed username is put into APPData before the superclass onCreate runs, so a value is
        // present from the start; the login callback later replaces it with the SDK openId.
        APPData.getInstance().setUsername("ceshi");

        super.onCreate(savedInstanceState);
        // Initialized after super.onCreate; the single callback branches on status, and the type
        // of data depends on the status, e.g. LoginModel on a login success but String on a login
        // failure.
        ZYSDK.init(this, new ZYCallback() {
            /**  返回结果
             * @param status    回调结果标识
             * @param ok        回调状态，true:操作成功，false：操作失败
             * @param data      回调数据，根据使用的接口而不同
             */
            @Override
            public <T> void onResult(int status, boolean ok, T data) {
                if (status == 273) {
                    // 初始化结果
                    if (ok) {
                        Log.e(TAG,"初始化成功");
                    }
                } else if (status == 546) {
                    // 登录结果
                    if (ok) {
                        // 成功的时候data为LoginModel对象
                        LoginModel user = (LoginModel) data;
                        Log.e(TAG,"登录成功:"+user.getOpenId());
                        //登陆成功
                        // The SDK openId becomes the game username and replaces the placeholder.
                        APPData.getInstance().setUsername(user.getOpenId());
                    } else {
                        // 失败的时候data为String,表示失败原因
                        String why = (String) data;
                    }
                } else if (status == 547) {
                    //清理会话信息
                    APPData.getInstance().setUsername("ceshi");
                    //退出到登录界面,清理游戏数据重新登录游戏
                    MessageManager.getInstance().sendMsg("ResReLoadGame");

                    // MainActivity.this is needed because inside the anonymous callback plain this
                    // is the ZYCallback, which is not a Context.
                    Toast.makeText(MainActivity.this,"SDK切换账号，退出到登录界面",Toast.LENGTH_LONG).show();
                } else if (status == 550) {
                    // true为确定退出
                    if (ok) {
                        // 关闭界面并结束进程
                        MainActivity.this.finish();
                        // finish only closes this activity; killing the own process by pid also
                        // ends everything else running in it, so the next launch starts from
                        // scratch.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else if (status == 551){//支付结果返回值

                } else if (status == 819){//交易信息结果返回值
                    String why = (String) data;
                }
            }
        });
    }

    /**
     * The login result does not come back here but through the status 546 branch of the init
     * callback, which stores the openId.
     */
    private void showLogin() {
        ZYSDK.getUser().login(this);
    }

    /**
     * Superclass hook; here it starts the SDK login, and the username reaches APPData later
     * through the init callback.
     */
    @Override
    protected void onGetUserName() {
        showLogin();
    }

    @Override
    public void handleMsg(String type, String msgStr) {
        // The superclass sees every message first; the branches below only add SDK actions for
        // specific type codes, compared ignoring case, and other types get no extra handling here.
        super.handleMsg(type, msgStr);

        if("1007".equalsIgnoreCase(type)){//进行支付

            // A payment message must hold sid, roleId, orderId, serverName, roleName, level and a
            // nested rechargeCfg object with rmb, name and desc.
            JSONConfig JP = JSONConfig.parse(msgStr);
            JSONConfig  rechargeCfg = JP.getJSONObject("rechargeCfg");

            int sid = JP.getInt("sid");
            int rmb = rechargeCfg.getInt("rmb");
            String goodsName = rechargeCfg.getString("name");
            String productDec = rechargeCfg.getString("desc");
            // Joins role id and order id, e.g. roleId 42 and orderId 7001 give 42_7001.
            String productId = JP.getString("roleId") +"_"+JP.getString("orderId");
            String serverId = ""+sid;
            String serverName= JP.getString("serverName");
            String roleId = JP.getString("roleId");
            String roleName = JP.getString("roleName");
            int roleLevel = JP.getInt("level");


            // The amount is the integer rmb from rechargeCfg, passed without conversion; the order
            // goes to the SDK together with the callback address below.
            OrderInfo OI = new OrderInfo(rmb,goodsName,productDec,productId,serverId,serverName,roleId,roleName,roleLevel);

            //支付回调地址
            String ZYCallBackUrl = "http://pay.example:9898/pay/8";
            ZYSDK.getPay().pay(this, OI,ZYCallBackUrl);

        }else if("1004".equalsIgnoreCase(type)){//创建角色上报
            // Role events all go through roleReport and differ only in the RoleType passed on.
            roleReport(RoleType.CREATE_ROLE, msgStr);
        }else if("1001".equalsIgnoreCase(type)){//进入游戏上报
            roleReport(RoleType.ENTER_GAME, msgStr);
        }else if("1005".equalsIgnoreCase(type)){//升级上报
            roleReport(RoleType.ROLE_LEVEL_UP, msgStr);
        }else if("1003".equalsIgnoreCase(type)){//切换账户
            // An account switch from the game side only resets the username; unlike status 547 in
            // the init callback it sends no reload message.
            APPData.getInstance().setUsername("ceshi");
        }
    }

    private void roleReport(RoleType type , String msgStr){
        // RoleType参见 RoleType.java

        Log.i(TAG,"测试啦啦啦啦："+msgStr);

        // A null or empty message is skipped and nothing is reported; otherwise msgStr must carry
        // roleId, roleName, level, sid and serverName.
        if(msgStr!=null&&!msgStr.equalsIgnoreCase("")){
            JSONConfig  roleInfo = JSONConfig.parse(msgStr);
            // sid is read as an int and turned into text for the server id, e.g. 3 becomes the
            // string 3.
            RoleInfo RI = new RoleInfo(roleInfo.getString("roleId"),
                    roleInfo.getString("roleName"),
                    roleInfo.getInt("level"),""+roleInfo.getInt("sid"),
                    roleInfo.getString("serverName"));

            ZYSDK.getUser().reportRole(this, type, RI);
        }

    }

    // 切换账号或者直接退出
    @Override
    public void onBackPressed() {


        /** 关闭游戏*/
        // Back press hands exit confirmation to the SDK, whose callback (status 550) closes the app.
        ZYSDK.getUser().exit(this);
    }

    // 切换账号或者直接退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 关闭游戏*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /** 关闭游戏*/
            ZYSDK.getUser().exit(MainActivity.this);
            return true;
        }


        // The back key is consumed above, so its key up doesn't reach onBackPressed and exit again.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Each lifecycle override from here to the end calls the superclass first and then hands
        // the same event, with this activity and its arguments, to the SDK lifecycle object.
        super.onResume();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 联运SDK  */
        ZYSDK.getLifecycle().onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The SDK receives outState after the superclass has written its own state into it, so
        // both use the same bundle.
        super.onSaveInstanceState(outState);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        /** 联运SDK  */
        ZYSDK.getLifecycle().onNewIntent(this,intent);
    }

}
