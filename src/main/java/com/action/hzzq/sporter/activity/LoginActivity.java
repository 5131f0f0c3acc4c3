/*
 * Signs a user in with phone number and password. login checks both fields locally, then posts a
 * "login" request to the user URL with a timestamp token. The response listener copies the first
 * record of the returned data array into a LoginUserInfo, saves it through LoginUserInfoDataBase
 * and closes the screen. Because the user is saved before finish, MainActivity's onResume reads
 * the new user when it comes back into view.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Constant;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：手机号和密码，成功后保存用户并返回
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_login_left;
    private EditText editText_login_phone;
    private EditText editText_login_password;
    private Button button_login_login;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        mActivity = this;
        initView();
    }

    private void initView() {
        ib_login_left = (LinearLayout) findViewById(R.id.ib_login_left);
        editText_login_phone = (EditText) findViewById(R.id.editText_login_phone);
        editText_login_password = (EditText) findViewById(R.id.editText_login_password);
        button_login_login = (Button) findViewById(R.id.button_login_login);
        ib_login_left.setOnClickListener(this);
        button_login_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_login_left:
                finish();
                break;
            case R.id.button_login_login:
                // The keyboard is hidden before the checks run, so it is already gone when a tip
                // appears.
                keyboardForces();
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The phone number is trimmed but the password is not, so spaces inside or around the
        // password are sent as typed.
        String phone = editText_login_phone.getText().toString().trim();
        String password = editText_login_password.getText().toString();
        // Phone is checked before password, so only the first missing field is reported per tap.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mActivity, R.string.tip_login_phone_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mActivity, R.string.tip_login_password_empty, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> loginMap = new HashMap<String, String>();
        loginMap.put(Constant.ACTIONCODE, "login");
        // No user guid exists before login, so the guid field is sent empty.
        loginMap.put(Constant.GUID, "");
        loginMap.put(Constant.PHONE, phone);
        loginMap.put(Constant.PASSWORD, password);
        String timestamp = Tool.getTimeStamp();
        loginMap.put(Constant.TIMESTAMP, timestamp);
        // The same timestamp feeds the timestamp field and the token, and the guid half of the
        // token uses the same empty value as the guid field.
        loginMap.put(Constant.TOKEN, MessageTokenEncode.getUserGuidToken(MessageTokenEncode.getTimeStampToken(timestamp), ""));
        VolleyQueue.getInstance(mActivity).onRequestPost(loginMap, UrlUtil.URL_USER, loginResponseListener, loginErrorListener);
    }

    Response.Listener<JSONObject> loginResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // Only the first element of the data array is used; if it is absent,
                    // getJSONObject throws and the catch below shows the JSON error tip.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    LoginUserInfo info = new LoginUserInfo();
                    // Every field is read with getString, which throws if a key is missing, so one
                    // absent field skips the save entirely and leaves the screen open with the
                    // JSON error tip.
                    info.setUser_guid(jo.getString("user_guid"));
                    info.setPhonenumber(jo.getString("phonenumber"));
                    info.setNickname(jo.getString("nickname"));
                    info.setLogo(jo.getString("logo"));
                    info.setSex(jo.getString("sex"));
                    info.setAge(jo.getString("age"));
                    info.setHeight(jo.getString("height"));
                    info.setWeight(jo.getString("weight"));
                    info.setCity(jo.getString("city"));
                    info.setLevel(jo.getString("level"));
                    info.setPer(jo.getString("per"));
                    info.setUser_tags(jo.getString("user_tags"));
                    // The user is stored before finish, so the screen returned to already sees the
                    // signed-in user when it resumes.
                    LoginUserInfoDataBase.getInstance(mActivity).add(info);
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(mActivity, R.string.Toast_json_error, Toast.LENGTH_LONG).show();
                }
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure carries no server error code, so an empty code is passed with
            // Volley's message.
            ShowError("", error.getMessage());
        }
    };
}
