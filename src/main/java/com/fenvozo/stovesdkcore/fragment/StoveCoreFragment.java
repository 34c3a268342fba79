/*
 * Base fragment for SDK screens. On attach it keeps the hosting activity as the listener when that
 * activity implements OnStoveFragmentListener, and sends it next-screen actions such as the notice
 * screen. notifyLogin builds the login result from the account, publishes it through StoveNotifier
 * and closes the activity, which ends the screen flow.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import org.json.JSONObject;

/**
 * Base of the SDK screens. The hosting activity is the listener that turns a next-screen action
 * into its screen.
 */
public class StoveCoreFragment extends Fragment {

    public interface OnStoveFragmentListener {
        void onReceive(String requestId, String action, Object data);
    }

    protected OnStoveFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the interface leaves listener null, so screens that
        // send actions need a host that implements it.
        if (context instanceof OnStoveFragmentListener) {
            listener = (OnStoveFragmentListener) context;
        }
    }

    protected boolean isNowLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The replaced fragment goes on the back stack under backStackName, so Back returns to it.
     */
    protected void replaceFragment(int containerId, Fragment fragment, String backStackName) {
        getFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(backStackName)
                .commit();
    }

    /**
     * A response carrying notice_info goes to the notice screen instead of finishing the login.
     */
    protected boolean checkNotice(String requestId, JSONObject response) {
        // Only a JSON object under notice_info counts; a missing key or a value that is not an
        // object returns false, and the caller goes on.
        JSONObject noticeInfo = response.optJSONObject("notice_info");
        if (noticeInfo == null) {
            return false;
        }
        // The whole notice object is handed to the host as the action's data.
        listener.onReceive(requestId, "com.palmple.action.NOTICE", noticeInfo);
        return true;
    }

    /**
     * A login answered without account_info is reported with no login info.
     */
    protected void notifyLogin(Activity activity, String requestId, int code, String msg, AccountInfo accInfo) {
        // Without an account, the toast and the start result come from StoveNotifier.notifyLogin's
        // own path.
        if (accInfo == null) {
            StoveNotifier.notifyLogin(activity, requestId, code, msg);
            finish();
            return;
        }
        // Only these six account fields reach the result; refresh_token, nickname_no and the two
        // policy flags are left out.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccountType(accInfo.getAccount_type());
        loginInfo.setMemberId(accInfo.getMemberId());
        loginInfo.setMemberNo(accInfo.getMember_no());
        loginInfo.setNickname(accInfo.getAccount_nickname());
        loginInfo.setProfileImgUrl(accInfo.getProfile_img_url());
        loginInfo.setGame_access_token(accInfo.getGame_access_token());

        StoveToast.showDevToast(activity, "Login", code, msg);
        // Both paths tag the result SUI_START, whichever screen finished the login.
        StoveNotifier.notifyLogin(new LoginModel(StoveUI.SUI_START, requestId, code, msg, loginInfo));
        finish();
    }

    protected void finish() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then nothing is closed.
        if (activity != null) {
            activity.finish();
        }
    }
}
