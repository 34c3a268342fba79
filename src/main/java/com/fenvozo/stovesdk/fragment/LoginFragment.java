/*
 * Builds the e-mail login screen in code and sends the login through SocialLoginPresenter, which
 * reports back to OnResult. The request id is read from the launching activity's intent and passed
 * along with every next-screen action and the final login result. On success the account and
 * tokens are saved, and then the response picks the next step: the notice screen, a password
 * change, the terms screen, or notifying the login and closing the activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import org.json.JSONObject;

/**
 * E-mail login: an e-mail and a password, both required before any request is sent.
 */
public class LoginFragment extends StoveCoreFragment implements SocialLoginPresenter.OnSocialLoginListener {
    private String requestId;
    private EditText mEtEmail;
    private EditText mEtPassword;
    private SocialLoginPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setLogin(true) marks the presenter for login; it is created here, before onCreateView,
        // so the button handler always finds it.
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setLogin(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestId stays null when the activity has no intent; null is then passed on to the
        // listener and to notifyLogin.
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        }

        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundResource(R.drawable.popup_box);

        mEtEmail = new EditText(getActivity());
        mEtEmail.setHint(R.string.login_ui_hint_email);
        // The e-mail field uses the e-mail keyboard; the password field below hides its text.
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtEmail.setTextColor(Color.parseColor("#333333"));
        body.addView(mEtEmail);

        mEtPassword = new EditText(getActivity());
        mEtPassword.setHint(R.string.login_ui_hint_password);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPassword.setTextColor(Color.parseColor("#333333"));
        body.addView(mEtPassword);

        Button btnLogin = new Button(getActivity());
        btnLogin.setText(R.string.register_ui_button_confirm);
        btnLogin.setOnClickListener(new StoveSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                requestLogin();
            }
        });
        body.addView(btnLogin);

        FrameLayout root = new FrameLayout(getActivity());
        // The form fills the width, keeps its own height and is centred in the frame.
        root.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private void requestLogin() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // When both fields are empty the toast names the e-mail field because it is checked first:
        // email "" and password "" show the e-mail hint.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), TextUtils.isEmpty(email) ? R.string.login_ui_hint_email
                    : R.string.login_ui_hint_password, Toast.LENGTH_SHORT).show();
            return;
        }
        mPresenter.loginByEmail(email, password, this);
    }

    /**
     * A login goes on as the start popup's does; a refused one shows the server's message.
     */
    @Override
    public void OnResult(JSONObject response) {
        // optInt gives 0 when return_code is missing, so a response without it is handled as a
        // success.
        int return_code = response.optInt("return_code");
        if (return_code != 0) {
            Toast.makeText(getActivity(), response.optString("return_message"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonAccInfo = response.optJSONObject("account_info");
        // AccountInfo is parsed only when account_info is present; a null accInfo skips saving and
        // ends in notifyLogin's path without account.
        AccountInfo accInfo = jsonAccInfo == null ? null : StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
        // expires_in is read as text and parsed; a missing value gives an empty string, which
        // parseLong rejects with NumberFormatException.
        if (accInfo != null)
            mPresenter.saveLoginInfo(accInfo, Long.parseLong(response.optString("expires_in")),
                    response.optString("access_token"), response.optString("refresh_token"));
        // A notice comes before every other next step, and the checks below run only when the
        // response has no notice_info. Password policy "N" is tested before first play "Y", so an
        // account with both goes to the password change first.
        if (!checkNotice(requestId, response)) {
            if (accInfo != null && "N".equals(accInfo.getPwd_policy_yn())) {
                listener.onReceive(requestId, "com.palmple.action.CHANGE_PASSWD", null);
            } else if (accInfo != null && "Y".equals(accInfo.getGame_first_play_yn())) {
                listener.onReceive(requestId, "com.palmple.action.TERMS", null);
            } else {
                // Reached for a normal login and also when accInfo is null; in that case
                // notifyLogin reports the start result without login info.
                notifyLogin(getActivity(), requestId, 0, "Success", accInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes any shared progress bar and releases the presenter before the fragment itself is
        // destroyed.
        StoveProgress.destroyProgressBar();
        mPresenter.destroy();
        super.onDestroy();
    }
}
