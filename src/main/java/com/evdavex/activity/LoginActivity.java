/*
 * Login screen that signs a user in with an account and a second secret, gated by two stored
 * consents. initData restores the service-agreement checkbox from preferences. Until the privacy
 * notice has been accepted once, it also shows a dialog whose refusal closes the screen. A login
 * tap needs the checkbox ticked and both fields filled. login then posts the credentials and, on a
 * 200 status, stores the account and token. getUserInfo then fetches the profile, stores it, and
 * replaces this screen with MainActivity. onResume refills the account field, and a Handler runs a
 * countdown on the code button.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.bean.LoginBean;
import com.evdavex.bean.UserInfoBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.SharedPreferencesUtils;
import com.evdavex.utils.UserUtils;
import com.ggd.base.BaseActivity;
import com.ggd.base.BaseDialog;
import com.ggd.view.EditTextWithDelete;

import java.util.HashMap;

/*
 *登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDelete et_mobile, et_code;
    private Button bt_login, bt_get_code;
    private TextView tv_change_login, tv_forgot_psw, tv_reg, tv_auth;
    private CheckBox cb_auth;
    private ImageView iv_close;
    /**
     * Set to 0 for password mode and 1 for code mode by the tv_change_login toggle; starts at 0 as
     * a Java default.
     */
    private int login_type;
    /**
     * Seconds remaining on the code-button countdown; the handler resets it to 180 when it reaches
     * zero.
     */
    private int time = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        actionBar.hide();
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        cb_auth = findViewById(R.id.cb_auth);
        tv_auth = findViewById(R.id.tv_auth);
        iv_close = findViewById(R.id.iv_close);
        tv_reg = findViewById(R.id.tv_reg);
        et_mobile = findViewById(R.id.et_mobile);
        bt_login = findViewById(R.id.bt_login);
        tv_forgot_psw = findViewById(R.id.tv_forgot_psw);
        et_code = findViewById(R.id.et_code);
        tv_change_login = findViewById(R.id.tv_change_login);
        bt_get_code = findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_change_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forgot_psw.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_auth.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The stored value comes back as an Object and is cast to boolean; the false default
        // leaves the box unticked on first launch.
        if ((boolean) SharedPreferencesUtils.get("userServiceAuth", false)) {
            cb_auth.setChecked(true);
        }
        // "UserAuth" becomes true only when agree is tapped, so this dialog reappears on every
        // launch until the user agrees.
        if (!(boolean) SharedPreferencesUtils.get("UserAuth", false)) {
            final BaseDialog remindDialog = new BaseDialog(context);
            View view = View.inflate(context, R.layout.dialog_auth_remind, null);
            remindDialog.setContentView(view);
            TextView tv_des = view.findViewById(R.id.tv_des);
            TextView tv_refused = view.findViewById(R.id.tv_refused);
            Button bt_agree = view.findViewById(R.id.bt_agree);
            // Touches outside the dialog do not close it, so the user has to choose refuse or
            // agree.
            remindDialog.setCanceledOnTouchOutside(false);
            tv_des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jumpToBrowser(context, Interfaces.USETAUTH, "信息保护政策");
                }
            });
            tv_refused.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindDialog.dismiss();
                    // Refusing closes the login screen without storing anything, so the notice
                    // appears again next time.
                    finish();

                }
            });
            bt_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.set("UserAuth", true);
                    remindDialog.dismiss();
                }
            });
            remindDialog.show();
        }
        // The listener is attached after the restoring setChecked call above, so restoring the
        // state does not write the preference back.
        cb_auth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.set("userServiceAuth", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // The agreement check comes before the field check, so an unticked box blocks
                // login even when both fields are filled.
                if (!cb_auth.isChecked()) {
                    showToast("请同意用户服务协议");
                    return;
                }
                String mobile = et_mobile.getText().toString();
                String code = et_code.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so fields holding only
                // spaces still pass.
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
                    login();
                } else {
                    showLongToast("请输入完整账号信息");
                }
                break;
            case R.id.tv_change_login:
                // The field is cleared and focused because its meaning changes between password
                // and code.
                et_code.setText("");
                et_code.requestFocus();
                // The code button's visibility doubles as the current mode: visible means code
                // mode, so this tap switches to password mode.
                if (bt_get_code.getVisibility() == View.VISIBLE) {
                    bt_get_code.setVisibility(View.GONE);
                    et_code.setHint("点我输入密码");
                    tv_change_login.setText("用手机号+验证码登录");
                    tv_forgot_psw.setVisibility(View.VISIBLE);
                    login_type = 0;
                } else {
                    bt_get_code.setVisibility(View.VISIBLE);
                    et_code.setHint("点我输入验证码");
                    tv_forgot_psw.setVisibility(View.GONE);
                    tv_change_login.setText("用手机号+密码登录");
                    login_type = 1;
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_auth:
                JumpUtils.jumpToBrowser(context, Interfaces.AUTH, "用户协议");
                break;
            default:
                break;
        }
    }


    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", et_mobile.getText().toString());
        // The second field is posted under "password" in both modes.
        params.put("password", et_code.getText().toString());
        queue.add(new GsonRequest<LoginBean>(Request.Method.POST, Interfaces.LOGIN, LoginBean.class, params,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        if (response != null) {
                            // A token is stored only when the status is 200 and data is present.
                            // Otherwise the server's message is shown, and a null response is
                            // ignored.
                            if (response.getStatus() == 200 && response.getData() != null) {
                                // Saving the account here lets onResume prefill it on later
                                // visits.
                                SharedPreferencesUtils.set("account", et_mobile.getText().toString());
                                UserUtils.setToken(response.getData().getToken());
                                // Called only after setToken, so the profile request is issued
                                // with the new token already stored.
                                getUserInfo();
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parsing error gets this one message, whatever the real cause.
                showToast("信息错误，请检查账号信息！");
            }
        }, context, true));
    }

    private void getUserInfo() {
        queue.add(new GsonRequest<UserInfoBean>(Request.Method.POST, Interfaces.USER_INFO, UserInfoBean.class, null,
                new Response.Listener<UserInfoBean>() {
                    @Override
                    public void onResponse(UserInfoBean response) {
                        if (response != null) {
                            // The profile is saved only if the status, the data and the info
                            // object are all present; otherwise the user stays on this screen.
                            if (response.getStatus() == 200 && response.getData() != null && response.getData().getInfo() != null) {
                                UserUtils.setUserInfo(response.getData().getInfo());
                                // This screen finishes before MainActivity starts, so it is not
                                // kept beneath it.
                                finish();
                                JumpUtils.jumpToClass(context, MainActivity.class);
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("系统异常，请稍后再试！");
            }
        }, context, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after each return to the screen. It overwrites the field with
        // the saved account, or with an empty string if none was saved.
        et_mobile.setText((String) SharedPreferencesUtils.get("account", ""));
    }

    /**
     * Each message with what 0 is one tick of the countdown. Starting at 180, the first tick sets
     * 179, shows "179S", disables the button and reposts itself one second later. On the 180th
     * tick time reaches 0: the button is re-enabled, its label restored, time reset to 180, and
     * any pending ticks removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                time--;
                if (time == 0) {
                    time = 180;
                    bt_get_code.setEnabled(true);
                    bt_get_code.setText("获取验证码");
                    handler.removeMessages(0);
                } else {
                    bt_get_code.setEnabled(false);
                    bt_get_code.setText(time + "S");
                    // Reposting here is what drives the next tick; without it the countdown would
                    // stop after one step.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
}
