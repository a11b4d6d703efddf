/*
 * Collects a user name and password, validates them and logs in on a background thread, which
 * reports back to the UI thread through a Handler with a success or error message. The
 * remember-password and auto-login choices are stored through SystemSettingHelper. At startup they
 * prefill the fields and, when auto-login has a complete saved pair, start the login without a
 * click. The worker encrypts the password only when it differs from the saved one, stores the
 * resulting bean in Common.USERBEAN and saves the credentials on success. The handler then closes
 * the screen and starts a service that keeps the user's data updated.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.net.UserInfo;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBUserMsgService;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

public class LoginActivity extends Activity {

    private static final boolean DBG = true;

    private static final String TAG = "LY_17StationGame_";

    private EditText nameEdit;

    private EditText pwdEdit;

    private CheckBox rem_pwd_cb;

    private CheckBox auto_login_cb;

    private String userName;

    private String passWord;

    private boolean rememberPwdState;

    private boolean autoLoginState;

    private ProgressDialog dialog;

    private Thread loginThread;

    /**
     * These message codes are shared by LoginThread and handler; an error message carries its text
     * in the data bundle under the key "error".
     */
    private static final int LOGINSUCCESS = 1;

    private static final int LOGINERROR = 2;

    private Context mContext;

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity (the UI
     * thread); handleMessage runs there even though LoginThread sends from a worker.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == LOGINSUCCESS) { // 登录成功
                // The activity finishes only while the wait dialog is showing; the service start
                // and the toast below run either way.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    LoginActivity.this.finish();
                }

                // 开启一个后台服务，定时更新用户信息到本地数据库
                Intent updataUserMsg = new Intent(LoginActivity.this, TimingUpdateDataToDBUserMsgService.class);
                // The service intent is also added to the shared Common.service collection when it
                // is started.
                Common.service.add(updataUserMsg);
                startService(updataUserMsg);
                if(DBG) LOG.d(DBG, TAG, "在  LoginActivity 启动个更新用户信息的服务");

                Toast.makeText(LoginActivity.this, R.string.loginSuccess,
                        Toast.LENGTH_LONG).show();
            }

            if (msg.what == LOGINERROR) {// 登陆失败
                // LoginThread has already cut this text down to a colon-separated piece of the
                // original message.
                String message = msg.getData().getString("error");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        setContentView(R.layout.login);
        init();
    }

    private void init() {

        mContext = getApplicationContext();
        nameEdit = (EditText) findViewById(R.id.userName);

        pwdEdit = (EditText) findViewById(R.id.passWord);

        rem_pwd_cb = (CheckBox) findViewById(R.id.rem_pwd_checkbox);

        auto_login_cb = (CheckBox) findViewById(R.id.auto_login_checkbox);
        rem_pwd_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemSettingHelper.setSavePassword(LoginActivity.this,  //保存密码
                        rem_pwd_cb.isChecked());
            }
        });

        auto_login_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SystemSettingHelper.setAutoLogin(LoginActivity.this,  //保存自动登陆状态
                        auto_login_cb.isChecked());
                // Auto-login requires a stored password (see the check in init), so ticking it
                // also turns remember-password on, both in the settings and on screen.
                if (auto_login_cb.isChecked()) { //点击了自动登陆
                    SystemSettingHelper.setSavePassword(LoginActivity.this,
                            true);
                    rem_pwd_cb.setChecked(true);
                    
                    String inputName = nameEdit.getText().toString().trim();
                    // With no name typed, the saved name and password are set to null, so an
                    // earlier pair is no longer available for the next automatic login.
                    if (inputName == null || "".equals(inputName)) { //EditText中没有输入信息，但是点击了自动登陆
                        //注意 , 清空设置里面保存的用户密码和用户名
                        SystemSettingHelper.setUsername(LoginActivity.this,
                                null);
                        SystemSettingHelper.setPassword(LoginActivity.this,
                                null);
                        if(DBG) LOG.d(DBG, TAG, "没有输入用户名密码,但是点击了自动登陆和保存密码,需要清空原有保存的帐号和密码");
                    }
                }
            }
        });

        autoLoginState = SystemSettingHelper.getAutoLogin(LoginActivity.this);  //得到自动登陆状态
        rememberPwdState = SystemSettingHelper.getSavePassword(LoginActivity.this); //得到保存密码状态

        rem_pwd_cb.setChecked(rememberPwdState);

        auto_login_cb.setChecked(autoLoginState);

        // 展示登陆等待过程框
        dialog = new ProgressDialog(LoginActivity.this);
        // 设置圆形进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置图标
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(getString(R.string.loginDialog));

        // Remembered credentials only prefill the fields; the auto-login branch below reads the
        // same settings again.
        if (rememberPwdState) {// 记住密码
            userName = SystemSettingHelper.getUsername(LoginActivity.this);
            passWord = SystemSettingHelper.getPassword(LoginActivity.this);
            nameEdit.setText(userName);
            pwdEdit.setText(passWord);
        }
        if (autoLoginState) {
            userName = SystemSettingHelper.getUsername(LoginActivity.this);
            passWord = SystemSettingHelper.getPassword(LoginActivity.this);
            // Auto-login proceeds only with a non-empty saved name, a non-empty saved password and
            // remember-password still on; if any of these is missing, a toast is shown and the
            // user must log in by hand.
            if (userName == null || "".equals(userName) || passWord == null
                    || "".equals(passWord)
                    || !SystemSettingHelper.getSavePassword(this)) {
                // 从设置中得到帐号和密码，如果帐号密码中有一个为空或者没有保存密码，那么自动登陆将不能执行
                Toast.makeText(this, R.string.autoLoginError,
                        Toast.LENGTH_LONG).show();
            } else {
                nameEdit.setText(userName);
                pwdEdit.setText(passWord);
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                // The saved password is the value LoginThread last stored, so it equals the saved
                // setting and is not encrypted a second time.
                loginThread = new Thread(new LoginThread(userName, passWord));
                loginThread.start();
            }
        }
    }

    public void click(View v) {

        switch (v.getId()) {
            case R.id.login:  //登陆按钮
                userName = nameEdit.getText().toString().trim();
                passWord = pwdEdit.getText().toString().trim();

                // trim removes only outer spaces, so an inner space is rejected: "ab c" fails,
                // while " abc " passes as "abc".
                if (null == userName || "".equals(userName) || null == passWord
                        || "".equals(passWord) || userName.indexOf(" ") != -1   //帐号密码里面不能有空格
                        || passWord.indexOf(" ") != -1) {

                    Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();

                } else {

                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    // Each accepted press creates a new thread and overwrites loginThread, so
                    // cancel and back interrupt only the latest one.
                    loginThread = new Thread(new LoginThread(userName, passWord));
                    loginThread.start();
                }
                break;
            case R.id.registerBut:  // 用户注册
                startBrowsers(getString(R.string.registURL));
                break;
            case R.id.retrieveBut: // 找回密码
                startBrowsers(getString(R.string.retrieveURL));
                break;
            case R.id.cancel:  //取消按钮
            	// Interrupts a running login before closing; the worker's finally block can still
            	// post its message to the handler afterwards.
            	if (loginThread != null) {
                    loginThread.interrupt();
                }
                finish();
                break;
        }

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; a parse or launch failure is printed and
     * shown as a connection-error toast, using the application context.
     */
    private void startBrowsers(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of back arrive here, so interrupt can be called twice;
        // the event is still passed on so that back behaves normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //如果点击了后退按钮，而登陆线程还在运行，则终止线程
            if (loginThread != null) {
                loginThread.interrupt();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 登陆线程
     */
    private class LoginThread implements Runnable {

        private String userName;

        private String passWord;

        /**
         * Keeps its own copies of the credentials, so reassigning passWord during encryption does
         * not change the activity's fields.
         */
        public LoginThread(String userName, String passWord) {
            this.userName = userName;
            this.passWord = passWord;
        }

        @Override
        public void run() {
            LoginBean bean = null;
            boolean loginFlag = false;
            boolean errorSent = false;
            try {

            	String saveUserName = SystemSettingHelper.getUsername(LoginActivity.this);
            	String savePwd = SystemSettingHelper.getPassword(LoginActivity.this);
            	
            	//保存的帐号密码都为空，或者与输入的不一致，那么加密
            	if(
            			("".equals(saveUserName) && "".equals(savePwd)) 
            			||
            			(saveUserName != null && !"".equals(saveUserName) && !userName.equals(saveUserName))
            			||
            			(savePwd != null && !"".equals(savePwd) && !passWord.equals(savePwd))
            	){
            		
            		//加密
                    passWord = Android_SoapUtils.encryptPassWord(passWord,
                            LoginActivity.this);
            		
            	}

                UserInfo userInfo = new UserInfo(LoginActivity.this);
                bean = userInfo.login(userName, passWord);
                // A null bean from login counts as a failure even though no exception was thrown.
                loginFlag = bean != null;
            } catch (MyNetException e) {
                loginFlag = false;
                e.printStackTrace();
                // Keeps the piece of the exception message between its first and second colon as
                // the error text; errorSent stops finally from posting a second error.
                String data = e.getMessage().split(":")[1];
                Message message = new Message();
                Bundle b = new Bundle();
                b.putString("error", data);
                message.setData(b);
                message.what = LOGINERROR;
                handler.sendMessage(message);
                errorSent = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Set on every outcome, so a failed attempt replaces any earlier logged-in bean
                // with null.
                Common.USERBEAN = bean;
                if (loginFlag) {
                    // Saves the name and the possibly encrypted password, so a later login with
                    // these saved values skips encryption.
                    if (SystemSettingHelper.getSavePassword(LoginActivity.this)) {
                        SystemSettingHelper.setUsername(LoginActivity.this,
                                userName);
                        SystemSettingHelper.setPassword(LoginActivity.this,
                                passWord);
                    }
                    Message message = new Message();
                    message.what = LOGINSUCCESS;
                    handler.sendMessage(message);
                } else if (!errorSent) {
                    // A null bean or another exception still ends the wait, with the unknown error.
                    Message message = new Message();
                    Bundle b = new Bundle();
                    // The unknown-error string is split the same way as the network messages,
                    // keeping its second colon-separated piece.
                    b.putString("error", getString(R.string.unknownError).split(":")[1]);
                    message.setData(b);
                    message.what = LOGINERROR;
                    handler.sendMessage(message);
                }

            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
