/*
 * Shows a username and password form, sends the credentials through ZYApiCore.login and parses the
 * reply as an ApiResult of UserInfo. Code 0 stores the user in SDKCore, closes the dialog and
 * reports a LoginModel with the openid. Any other reply, an unparseable one or a transport error
 * shows a toast and reports the message. Both outcomes reach SDKCore's callback with the same
 * status value, told apart by the ok flag and the payload type.
 */
package com.ixrorix.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.R;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ZYApiCore;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.model.ApiResult;
import com.ixrorix.sdk.model.LoginModel;
import com.ixrorix.sdk.model.UserInfo;

/**
 * 账号密码登录框。
 */
public class LoginDialog extends Dialog {

    private LoginDialog(Activity activity) {
        super(activity, R.style.ZYDialogTheme);
    }

    public static LoginDialog make(Activity activity) {
        return new LoginDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_sdk_login);
        // Back presses and outside taps cannot close it; the success path is the only place it is
        // dismissed.
        setCancelable(false);

        final EditText etName = findViewById(R.id.et_user_name);
        final EditText etPass = findViewById(R.id.et_user_pass);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String name = etName.getText().toString().trim();
                String pass = etPass.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                    Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(name, pass);
                }
            }
        });
    }

    private void login(String name, String pass) {
        ZYApiCore.login(name, pass, new HttpX.IPlainTextResult() {
            @Override
            public void onResult(String json) {
                ApiResult<UserInfo> result = GsonX.fromJson(json, new TypeToken<ApiResult<UserInfo>>(){}.getType());
                if (result != null && result.code == 0) {
                    SDKCore.get().setUserInfo(result.data);
                    dismiss();
                    SDKCore.get().getCallback().onResult(546, true, new LoginModel(result.data.openid));
                } else {
                    // A null result counts as failure with the raw reply text as message;
                    // otherwise the server's code and msg are passed on.
                    onError(result == null ? -1 : result.code, result == null ? json : result.msg);
                }
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                SDKCore.get().getCallback().onResult(546, false, message);
            }
        });
    }
}
