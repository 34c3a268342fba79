/*
 * Presents a square sign-in popup offering email, Facebook, Google and guest entry, and reports
 * each outcome to the host through listener.onReceive action strings or notifyLogin. onCreate
 * builds the SocialLoginPresenter, onCreateView reads the request id and builds the layout in
 * code, and one click listener routes each tap. Social logins come back through OnResult. Guest
 * taps run requestGuestCheckFragment and then requestGuestLogin, which chooses auto-login or a
 * fresh join. The request id, the presenter and the guest flags and tokens kept in StoveShare and
 * StoveFile are shared by all these paths.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import org.json.JSONObject;

public class StartFragment extends StoveCoreFragment
        implements SocialLoginPresenter.OnSocialLoginListener{

    /**
     * Log tag used for every StoveLogger call in this class.
     */
    private final String TAG = "StartFragment";
    /**
     * Read from the launching activity's intent in onCreateView and passed unchanged to every
     * presenter, listener and notifyLogin call; it stays null when the activity has no intent.
     */
    private String requestId;

    private ImageView mIvLogo;
    private ImageButton mBtEmail;
    private ImageButton mBtFacebook;
    private ImageButton mBtGoogle;
    private TextView mTvEmail;
    private TextView mTvFacebook;
    private TextView mTvGoogle;
    private TextView mTvGuest;
    /**
     * Created in onCreate, so it exists before any view or callback can use it, and destroyed in
     * onDestroy.
     */
    private SocialLoginPresenter mPresenter;

    /**
     * One shared listener for all four controls; it tells them apart by comparing the clicked view
     * with the current fields, which layoutInit refreshes on every rebuild.
     */
    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v == mBtEmail)
                replaceFragment(R.id.palmple_container, new LoginFragment(), StartFragment.class.getName());
            else if(v == mBtFacebook) {
                mPresenter.loginByFacebook(requestId, StartFragment.this);
            } else if(v == mBtGoogle) {
                mPresenter.loginByGoogle(requestId, StartFragment.this);
            } else if(v == mTvGuest) {
                // Guest entry first asks for confirmation in a dialog that cannot be cancelled by
                // tapping outside, so only its two buttons close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.common_ui_label_pagetitle);
                builder.setMessage(R.string.main_alert_notice_guest_aos);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.main_alert_notice_guest_aos_button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the confirm button starts the guest flow; cancel just dismisses.
                        requestGuestCheckFragment();
                    }
                });
                builder.setNegativeButton(R.string.main_alert_notice_guest_aos_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoveLogger.i(TAG, "onCreate()");
        // The presenter is built before super.onCreate, and setLogin(true) is applied before any
        // login call is made.
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setLogin(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Root popup view built by drawLayout; it is replaced on each rebuild and is hidden or shown
     * by onPause and onResume.
     */
    private RelativeLayout mRlParent;

    /**
     * Sizes the popup as a square 89% of the shorter side for the current orientation, e.g. a
     * 1080-pixel-wide portrait screen gives 1080 - 118.8 = 961.2, truncated to 961 by 961, centred
     * in the FrameLayout parent.
     */
    private void setLayoutSize(RelativeLayout v) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w , h;
        if(isNowLandscape()) {
            h = (int) (metrics.heightPixels - metrics.heightPixels * 0.11);
            w = h;

        }else {
            w = (int) (metrics.widthPixels - metrics.widthPixels * 0.11);
            h = w;
        }

        // FrameLayout params are required because the popup is always added to the FrameLayout
        // created in onCreateView.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
        v.setLayoutParams(lp);
    }

    /**
     * Builds the whole popup in code and assigns the button and label fields, so it must run
     * before layoutInit attaches listeners to them. Every position and size below is expressed in
     * the 660 by 660 units given to ScalableLayout, and y accumulates down the popup: logo at 100,
     * guide text at 225, buttons at 315.
     */
    private RelativeLayout drawLayout() {

        int popupWidth = 660;
        int popupHeight = 660;
        float y = 0.0f;

        mRlParent = new RelativeLayout(getActivity());
        mRlParent.setBackgroundResource(R.drawable.popup_box);

        setLayoutSize(mRlParent);

        ScalableLayout slBody = new ScalableLayout(getActivity(), popupWidth, popupHeight);

        /**
         * Logo
         */
        y += 100.f;
        mIvLogo = new ImageView(getContext());
        mIvLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIvLogo.setImageResource(R.drawable.img_logo);
        // The logo spans the full 660-unit width and is 70 units tall.
        slBody.addView(mIvLogo, 0, y, popupWidth, 70);

        /**
         * guide text
         */
        y += 125.f;
        TextView tvGuide = new TextView(getContext());
        tvGuide.setText(R.string.main_ui_label_gamestart);
        tvGuide.setTextColor(Color.parseColor("#333333"));
        tvGuide.setGravity(Gravity.CENTER | Gravity.TOP);
        tvGuide.setPaintFlags(tvGuide.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
        // A 30-unit inset on each side gives the guide text 660 - 60 = 600 units of width.
        slBody.addView(tvGuide, 30, y, popupWidth - 60, 120);
        slBody.setScale_TextSize(tvGuide, 28.0f);

        /**
         * Start 버튼
         */
        int btnSize = 132;
        int textwidth = 180;
        // Centres each 180-wide label under its 132-wide button: the offset is -(132 - 84) * 0.5 =
        // -24, so the label centre is start_x - 24 + 90 = start_x + 66, the button centre.
        float labelOffsetX = -(btnSize - 84) * 0.5f;

        y += 90.f;
        // The three buttons sit at x 80, 262 and 444, each 182 units apart, so the last one ends
        // at 576.
        float start_x = 80;
        mBtEmail = new ImageButton(getContext());
        mBtEmail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtEmail.setBackgroundResource(R.drawable.btn_email);
        slBody.addView(mBtEmail, start_x, y, btnSize, btnSize);

            mTvEmail = new TextView(getContext());
            mTvEmail.setText(R.string.main_ui_button_gamestart_email);
            mTvEmail.setGravity(Gravity.CENTER | Gravity.TOP);
            mTvEmail.setTextColor(Color.parseColor("#333333"));
            // Each label starts 10 units below its button, at y + 142, i.e. 457 for this row.
            slBody.addView(mTvEmail, start_x + labelOffsetX, y + btnSize + 10, textwidth, 60);
            slBody.setScale_TextSize(mTvEmail, 24.0f);

        start_x += 182;

        mBtFacebook = new ImageButton(getContext());
        mBtFacebook.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtFacebook.setBackgroundResource(R.drawable.btn_facebook);
        slBody.addView(mBtFacebook, start_x, y, btnSize, btnSize);

            mTvFacebook = new TextView(getContext());
            mTvFacebook.setText(R.string.main_ui_button_gamestart_facebook);
            mTvFacebook.setGravity(Gravity.CENTER | Gravity.TOP);
            mTvFacebook.setTextColor(Color.parseColor("#333333"));
            slBody.addView(mTvFacebook, start_x + labelOffsetX, y + btnSize + 10, textwidth, 60);
            slBody.setScale_TextSize(mTvFacebook, 24.0f);

        start_x += 182;

        mBtGoogle = new ImageButton(getContext());
        mBtGoogle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtGoogle.setBackgroundResource(R.drawable.btn_google);
        slBody.addView(mBtGoogle, start_x, y, btnSize, btnSize);

            mTvGoogle = new TextView(getContext());
            mTvGoogle.setText(R.string.main_ui_button_gamestart_google);
            mTvGoogle.setGravity(Gravity.CENTER | Gravity.TOP);
            mTvGoogle.setTextColor(Color.parseColor("#333333"));
            slBody.addView(mTvGoogle, start_x + labelOffsetX, y + btnSize + 10, textwidth, 60);
            slBody.setScale_TextSize(mTvGoogle, 24.0f);

        /**
         * 구분선
         */
        y += 222;
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#ECECEC"));
        slBody.addView(v, 0, y, popupWidth, 2);


        /**
         * Guest 회원 Create Button
         */
        y += 40.f;
        mTvGuest = new TextView(getActivity());
        mTvGuest.setClickable(true);
        mTvGuest.setText(R.string.main_ui_button_guestlogin);
        // API 23 and later resolve the colour state list against the current theme; older versions
        // use the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvGuest.setTextColor(getResources().getColorStateList(R.color.selector_text, getContext().getTheme()));
        } else {
            mTvGuest.setTextColor(getResources().getColorStateList(R.color.selector_text));
        }

        mTvGuest.setGravity(Gravity.CENTER);
        slBody.addView(mTvGuest, 248, y, 150, 40);
        slBody.setScale_TextSize(mTvGuest, 27.0f);

        mRlParent.addView(slBody);
        return mRlParent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestId comes from the host activity's launch intent, so the fragment needs no
        // arguments bundle of its own.
        if(getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, requestId);
        }

        // The returned root is a FrameLayout, which onConfigurationChanged relies on when it casts
        // getView().
        FrameLayout inflateView = new FrameLayout(getActivity());

        layoutInit(inflateView);

        return inflateView;
    }

    /**
     * Builds a fresh popup into the given container and rewires the shared listener to the new
     * views; it is used both on first creation and after a rotation.
     */
    private void layoutInit(FrameLayout v) {
        v.addView(drawLayout());

        mBtEmail.setOnClickListener(clickListener);
        mBtFacebook.setOnClickListener(clickListener);
        mBtGoogle.setOnClickListener(clickListener);
        mTvGuest.setOnClickListener(clickListener);
    }

    /**
     * Runs Google sign-in only when permission is granted; a denial does nothing and leaves the
     * popup as it was.
     */
    public void startPermissionResult(boolean isGranted) {
        if(isGranted) {
            mPresenter.loginByGoogle(requestId, StartFragment.this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuild the layout for the new screen size
        populateViewForOrientation((FrameLayout)this.getView());
    }

    /**
     * Clears the old popup and builds a new one, so setLayoutSize re-measures the display for the
     * new orientation and the view fields point at the new controls.
     */
    private void populateViewForOrientation(FrameLayout viewGroup) {
        viewGroup.removeAllViewsInLayout();
        layoutInit(viewGroup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the presenter before the base class handles it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Any progress bar still shown is removed and the presenter released before the base
        // teardown.
        StoveProgress.destroyProgressBar();
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The popup is hidden while paused and shown again on resume; both steps skip it if the
        // view has not been built yet.
        if(mRlParent != null) {
            mRlParent.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(mRlParent != null) {
            mRlParent.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; requestId is read again from the intent when the view is
        // recreated.
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback for Facebook and Google sign-in. A missing return_code reads as 0 through optInt,
     * so it is treated as success, and any non-zero code is ignored here. When account info is
     * present, expires_in must be a numeric string because Long.parseLong is applied to it. Tokens
     * are saved before routing. After that the steps run in order: a notice shown by checkNotice
     * ends the flow, then a password policy of "N" sends CHANGE_PASSWD, then a first play of "Y"
     * sends TERMS, and otherwise notifyLogin reports success. With no account info, only the final
     * notifyLogin branch can run.
     */
    @Override
    public void OnResult(JSONObject response) {
        int return_code = response.optInt("return_code");
        if(return_code == 0) {
            JSONObject jsonAccInfo = response.optJSONObject("account_info");
            AccountInfo accInfo = null;
            if(jsonAccInfo != null) {
                accInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
            }

            String accessToken = response.optString("access_token");
            if(accInfo != null)
                mPresenter.saveLoginInfo(accInfo, Long.parseLong(response.optString("expires_in")), accessToken, response.optString("refresh_token"));
            if(!checkNotice(requestId, response)) {
                if (accInfo != null && "N".equals(accInfo.getPwd_policy_yn())) {
                    listener.onReceive(requestId, "com.palmple.action.CHANGE_PASSWD", null);
                } else {
                    if(accInfo != null && "Y".equals(accInfo.getGame_first_play_yn())) {
                        listener.onReceive(requestId, "com.palmple.action.TERMS", null);
                    } else {
                        notifyLogin(getActivity(), requestId, 0, "Success", accInfo);
                    }
                }
            }
        }
    }


    //게스트 유저 최초 접속 체크.
    private void requestGuestCheckFragment() {
        // The check runs only when guest info exists in file storage and the shared guest-fragment
        // flag is not yet set; otherwise guest login starts at once.
        if(StoveFile.existGuestInfo() && !StoveShare.isGuestFragmentOk(getContext())) {
            mPresenter.requestCheckUseGame(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StoveProgress.destroyProgressBar();

                    int return_code = response.optInt("return_code");
                    String return_message = response.optString("return_message");

                    if (return_code == 0) {
                        JSONObject context = response.optJSONObject("context");
                        // Both branches continue to guest login; only a game_use_yn of "Y" first
                        // copies the file-stored guest refresh token into StoveShare, which later
                        // lets requestGuestLogin match the two tokens.
                        if(context != null && "Y".equals(context.optString("game_use_yn"))) {
                            StoveShare.setGuestRefreshToken(getContext(), StoveFile.getGuestRefreshToken());
                            requestGuestLogin();
                        } else {
                            requestGuestLogin();
                        }
                    } else {
                        // An empty server message is replaced by "Fail" so the host always
                        // receives text with the -1 code.
                        if(TextUtils.isEmpty(return_message)) {
                            return_message = "Fail";
                        }
                        StoveNotifier.notifyLogin(getContext(), requestId, -1, return_message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StoveProgress.destroyProgressBar();
                    StoveLogger.e(TAG, "Check Use Game Error...", error);
                    // A network error ends the guest flow with code -1 and does not fall back to
                    // guest login.
                    StoveNotifier.notifyLogin(getContext(), requestId, -1, "Fail");
                }
            });
        } else {
            requestGuestLogin();
        }
    }


    /**
     * Uses auto-login when StoveShare already holds a guest, and otherwise creates a new guest
     * account through requestJoin with empty credentials.
     */
    private void requestGuestLogin() {
        if(StoveShare.isGuestExist(getContext())) {
            mPresenter.requestAutologin(true, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();

                        int return_code = response.optInt("return_code");
                        String return_message = response.optString("return_message");
                        AccountInfo accInfo = null;
                        JSONObject jsonAccInfo = response.optJSONObject("account_info");
                        if(jsonAccInfo != null) {
                            accInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
                        }

                        // Success without account info saves nothing and routes nowhere; only the
                        // progress bar is removed.
                        if (return_code == 0) {
                            if(accInfo != null) {
                                mPresenter.saveLoginInfo(accInfo,
                                        Long.parseLong(response.optString("expires_in")),
                                        response.optString("access_token"), response.optString("refresh_token"));

                                if (StoveFile.existGuestInfo()) {
                                    // When the shared and file refresh tokens match, ignoring
                                    // case, the server is told the guest data has been brought
                                    // over. The flag is then set only when that call returns 0, so
                                    // a failure, which is only logged, leaves the check to run
                                    // again on the next guest start. The call is asynchronous, so
                                    // routing below does not wait for it.
                                    if (StoveShare.getGuestRefreshToken(getContext()).equalsIgnoreCase(StoveFile.getGuestRefreshToken())){
                                        mPresenter.requestGuestFragmentComplete(new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                StoveProgress.destroyProgressBar();
                                                int return_code = response.optInt("return_code");
                                                if (return_code == 0) {
                                                    JSONObject context = response.optJSONObject("context");
                                                    // The file copy of the token is deleted only when
                                                    // the server answers "Y".
                                                    if (context != null && "Y".equalsIgnoreCase(context.optString("refresh_token_delete_yn"))) {
                                                        StoveFile.removeGuestRefreshToken();
                                                    }
                                                    StoveShare.setGuestFragmentOk(getContext(), true);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                StoveProgress.destroyProgressBar();
                                                StoveLogger.e(TAG, "Fragment Complete Error...", error);
                                            }
                                        });
                                    } else {
                                        StoveShare.setGuestFragmentOk(getContext(), true);
                                    }
                                } else {
                                    StoveShare.setGuestFragmentOk(getContext(), true);
                                }

                                if (!checkNotice(requestId, response)) {
                                    //TERMS or PUSH 계정을 체크한다.
                                    if ("Y".equals(accInfo.getGame_first_play_yn())) {
                                        // For a first play, account type 0 is routed to PUSH and
                                        // any other type to TERMS.
                                        if (accInfo.getAccount_type() == 0)         //Guest 회원
                                            listener.onReceive(requestId, "com.palmple.action.PUSH", null);
                                        else
                                            listener.onReceive(requestId, "com.palmple.action.TERMS", null);
                                    } else {
                                        notifyLogin(getActivity(), requestId, return_code, return_message, accInfo);
                                    }
                                }
                            }
                        } else if (return_code == 11239) {            //BAN 이 아닌 SLEEP 가 되는 조건
                            if(accInfo != null) {
                                Stove.setAccountInfo(accInfo);
                            }

                            //access token 이 오면 저장한다.
                            if(!TextUtils.isEmpty(response.optString("access_token"))) {
                                // An empty access token is not stored, so an earlier stored token
                                // is not overwritten with blank text.
                                Stove.setAccessToken(getActivity(), response.optString("access_token"));
                            }
                            listener.onReceive(requestId, "com.palmple.action.SLEEP", "");
                        } else if (return_code == 10122) {            //BAN
                            // The notice_info object, which may be null, is passed as the BAN
                            // payload.
                            listener.onReceive(requestId, "com.palmple.action.BAN", response.optJSONObject("notice_info"));
                        } else {
                            // For these two codes the shared guest refresh token is dropped before
                            // the message is shown, so the next guest tap takes the join path.
                            if(return_code == 11235 || return_code == 10181) {
                                StoveShare.removeGuestRefreshToken(getActivity());
                            }

                            // Any other failure only shows the server message in a dialog that
                            // cannot be cancelled by tapping outside; the host is not notified.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(return_message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.register_ui_button_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                            builder.show();
                        }
                    }
                }
            );
        } else {
            // Join callback. The guest-fragment flag is set on any success, even without account
            // info. Unlike auto-login, there is no TERMS route: a first play by account type 0
            // goes to PUSH, and every other success goes to notifyLogin.
            mPresenter.requestJoin(null, null, 0, null, null, 0, null, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                        String return_message = response.optString("return_message");
                        int return_code = response.optInt("return_code");
                        if(return_code == 0) {
                            AccountInfo accInfo = null;
                            JSONObject jsonAccInfo = response.optJSONObject("account_info");
                            if(jsonAccInfo != null) {
                                accInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
                                // The parse of expires_in needs a numeric string, and it runs only
                                // when account info is present.
                                mPresenter.saveLoginInfo(accInfo,
                                        Long.parseLong(response.optString("expires_in")),
                                        response.optString("access_token"), response.optString("refresh_token"));
                            }
                            StoveShare.setGuestFragmentOk(getContext(), true);

                            if(!checkNotice(requestId, response)) {
                                if(accInfo != null && "Y".equals(accInfo.getGame_first_play_yn()) && accInfo.getAccount_type() == 0) {
                                    listener.onReceive(requestId, "com.palmple.action.PUSH", null);
                                } else {
                                    notifyLogin(getActivity(), requestId, return_code, return_message, accInfo);
                                }
                            }
                        } else {
                            // Failed joins show the server message in a dialog that cannot be
                            // cancelled by tapping outside, and the host is not notified.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(return_message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.register_ui_button_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                            builder.show();
                        }
                    }
                });
        }
    }
}
