/*
 * Hosts a full-screen community feed screen on top of any activity and, outside community mode,
 * uploads the media files described in its JSON parameters. newInstance stores the parameters,
 * adds the fragment to a container on the decor view and puts it on the back stack. onViewCreated
 * then obtains an online access token: it refreshes the token when a refresh token is stored and
 * issues a new one otherwise. The network callbacks either show the content view or start a chain
 * of uploads that runs one item at a time through mUpploadIndex and mTempCardNo. closeContentView
 * records a return code and message and pops the back stack, and onDestroy reports that result.
 */
package com.fenvozo.stovesdk.community.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.feed.community.CommnunityContentView;
import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ProgressBarDialog;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 피드 진입 프레그먼트
 */
public class CommunityMainFragment extends Fragment implements FeedViewListener, ResFromNet {
    private static final String TAG = CommunityMainFragment.class.getSimpleName();
    private ProgressBarDialog mPbDialog;
    private CommnunityContentView mCvContent;
    /**
     * Parsed from the same JSON as the fragment arguments. It stays null if setParams failed to
     * parse.
     */
    private CommunityParam mParam;
    private GuestBookInfo mInfo;
    /**
     * The request id and the return code and message below are reported together in onDestroy. The
     * code and message stay 0 and "Success" unless closeContentView overwrote them.
     */
    private String mRequestId;
    private int mReturnCode = 0;
    private String mReturnMsg = "Success";
    private FrameLayout mFlRoot;
    /**
     * JPEG quality passed to compressImageFile for IMAGE items. It defaults to 70 and may be
     * overridden by the COMMUNITY_IMAGE_QUALITY config entry in onViewCreated.
     */
    private int mQuality = 70;
    /**
     * Position in mParam's media list of the item currently being uploaded. It goes back to 0
     * after the last item succeeds.
     */
    private int mUpploadIndex = 0;
    private FragmentManager.OnBackStackChangedListener mOnBackStackListener = null;
    private FeedViewCloseListener mCloseListener = null;
    private CommunityNetwork mNetwork;
    private int mUiId;
    /**
     * Value returned by the previous upload response, sent as temp_card_no with the next item. It
     * is null before the first run and "" after a completed run.
     */
    private String mTempCardNo;

    /**
     * setParams runs before addFragment so that the arguments already exist when the committed
     * transaction creates the view.
     */
    public static Fragment newInstance(@NonNull Activity activity, @Nullable FeedViewCloseListener listener, @NonNull JSONObject jsonParam) {
        CommunityMainFragment fragment = new CommunityMainFragment();
        fragment.setCloseListener(listener);
        fragment.setParams(jsonParam);
        fragment.addFragment(activity);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root starts empty. The content view is added in onResponse only after a token has
        // been obtained.
        mFlRoot = new FrameLayout(getActivity());
        mFlRoot.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlRoot.setBackgroundColor(Color.TRANSPARENT);

        return mFlRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //파라미터 정상 여부 확인 해야함.
        Bundle bundle = getArguments();
        // Without arguments, mRequestId stays null and mUiId stays 0.
        if (bundle != null) {
            mRequestId = bundle.getString("request_id");
            mUiId = bundle.getInt("ui_num");
            // Guest-book info is built only for ui 206. Member and nickname numbers are read only
            // when the book is not the caller's own.
            if (mUiId == 206) {
                mInfo = new GuestBookInfo();
                mInfo.setIs_mine(bundle.getBoolean("is_mine"));
                if (!mInfo.is_mine()) {
                    mInfo.setMember_no(bundle.getString("member_no"));
                    mInfo.setNickname_no(bundle.getString("nickname_no"));
                }
            }
            QosFeedUtils.setCommunityUrl(bundle.getString("commnunity_url"));
        }

        // Results come back to this fragment's callbacks. The log texts tie reqID 1 to issuing a
        // token, 2 to refreshing it and 3 to creating feed media.
        mNetwork = new CommunityNetwork(getActivity(), this);

        Map<String, String> info = OnlineSetting.getInstance().getConfigInfo();
        if (info != null && info.containsKey("COMMUNITY_IMAGE_QUALITY")
                && !TextUtils.isEmpty(info.get("COMMUNITY_IMAGE_QUALITY")))
            mQuality = Integer.valueOf(info.get("COMMUNITY_IMAGE_QUALITY"));
        // Continues only in community mode or when every listed media file exists. Otherwise it
        // closes with 39002 and the file-not-found message.
        if (QosFeedUtils.isCommunityMode(mUiId) || hasMediaFile()) {
            String onlineRefreshToken = CommunityAccessTokenManager.getOnlineRefreshToken(getActivity());
            // The size check runs before any token request, so an oversized file closes the screen
            // with -1 without touching the network.
            if (hasMediaFile() && isExcesedFileSize()) {
                closeContentView(-1, "media size exceed.");
            } else {
                if (QosFeedUtils.isNotEmptyOrNullString(onlineRefreshToken)) {
                    mNetwork.refreshOnlineAccessToken();
                } else {
                    mNetwork.issueOnlineAccessToken();
                }
            }
        } else {
            closeContentView(39002, getString(R.string.community_alert_error_not_found_file));
        }

        // 액션 모드 바 스텁을 데코 뷰 최상위로 옮긴다.
        try {
            // Looks the platform stub id up by name and re-adds the stub as the decor view's last
            // child. The action mode bar is then drawn above the container that addFragment
            // appended. Failures are only logged.
            int resource = Resources.getSystem().getIdentifier("action_mode_bar_stub", "id", "android");
            android.view.View actionBarStub = getActivity().getWindow().getDecorView().findViewById(resource);
            if (actionBarStub != null) {
                ViewParent parent = actionBarStub.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(actionBarStub);
                    ((ViewGroup) getActivity().getWindow().getDecorView()).addView(actionBarStub);
                }
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "ActionBar Setting Error...", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The report sent here uses whatever closeContentView last stored, or 0 and "Success" if
        // the fragment was removed some other way.
        if (mCvContent!= null)  mCvContent.ifPlayingYoutubeThenStop();
        if (mCloseListener != null) mCloseListener.onClose(null);
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, mReturnCode, mReturnMsg, mUiId));
        super.onDestroy();
    }

    /**
     * One request code is shared by every branch of startAttach.
     */
    private final int REQUEST_FILE_ATTACH = 0;
    /**
     * Camera output target from the last image or video startAttach call. onActivityResult
     * substitutes it when the result carries no Uri.
     */
    private Uri mMediaUri;

    /***
     * 파일 첨부 기능 수행후 처리
     * @param requestCode the integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  the integer result code returned by the child activity
     *                    through its setResult().
     * @param data        an Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for REQUEST_FILE_ATTACH are forwarded. Cancelled picks are
        // ignored.
        if (requestCode == REQUEST_FILE_ATTACH && resultCode == Activity.RESULT_OK) {
            // A camera capture may return a null intent or one without data. In both cases the Uri
            // handed to the camera is used instead, while a gallery pick keeps its own Uri.
            if(data == null) {
            	/* 카메라 촬영시 intent null로 변경되서 오는 단말 대응*/
            	data = new Intent();
            	data.setData(mMediaUri);
            }else if(data != null && data.getData() == null){
                data.setData(mMediaUri);
            }
            if (mCvContent != null && data != null) {
                mCvContent.onAttachResult(data);
            }
        }
    }

    private void setCloseListener(FeedViewCloseListener listener) {
        mCloseListener = listener;
    }

    public void setParams(JSONObject param) {
        try {
            // The same JSON is read twice: into CommunityParam through Gson and into the argument
            // Bundle. Any exception is printed and swallowed, so onViewCreated then sees no
            // arguments and ui id 0.
            mParam = StoveGson.gson.fromJson(param.toString(), CommunityParam.class);
            setArguments(JSONUtil.getJsonToBundle(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity에 Feed 컨텐츠뷰를 추가한다.
     *
     * @param activity 피드를 추가할 액티비티
     */
    private void addFragment(@NonNull Activity activity) {
        // Creates the full-screen container with id stove_content only when no fragment occupies
        // that id yet. Otherwise this fragment replaces the existing one in place.
        final Context context = activity;
        final FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.stove_content);

        if (fragment == null) {
            FrameLayout flContent = new FrameLayout(context);
            flContent.setId(R.id.stove_content);

            final ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
            vg.addView(flContent, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Registered once per instance. When the back stack becomes empty, for example after
        // closeContentView pops this entry, it removes the container from the decor view and
        // unregisters itself.
        if (mOnBackStackListener == null) {
            mOnBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (fm.getBackStackEntryCount() < 1) {
                        ViewGroup vg = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                        if (vg != null) {
                            vg.removeView(vg.findViewById(R.id.stove_content));
                        }

                        fm.removeOnBackStackChangedListener(mOnBackStackListener);
                    }

                }
            };
            fm.addOnBackStackChangedListener(mOnBackStackListener);
        }

        // The back stack entry is what lets closeContentView's popBackStack remove this fragment
        // and fire the listener above.
        fm.beginTransaction().replace(R.id.stove_content, this).addToBackStack(null).commit();
    }

    /**
     * 미디어 파일이 CommunityParam에 있는 지 확인한다.
     * 존재하고 안드로이딩에서 접근할 수가 있는 위치에 있는지 확인 해본다.
     *
     * @return 미디어 파일 유무 확인값
     */
    private boolean hasMediaFile() {
        // Returns false for a null or empty media list, or as soon as one path does not exist. It
        // returns true only when every file exists.
        if (mParam == null || mParam.getMedia() == null || mParam.getMedia().size() == 0) {
            return false;
        }
        else {
            for (int i = 0; i < mParam.getMedia().size(); i++) {
                File file = new File(mParam.getMedia().get(i).getPath());
                if (!file.exists()) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Only reached after hasMediaFile returned true, so the media list is known to be non-null.
     * The limit 10485760 equals 10 × 1024 × 1024 bytes: a file of exactly that length passes, and
     * the first longer file shows a toast and returns true.
     */
    private boolean isExcesedFileSize() {
        File f = null;
        for (int i = 0; i < mParam.getMedia().size(); i++) {
            f = new File(mParam.getMedia().get(i).getPath());

            //------------------file size check------------------
            if (f.length() > 10485760L) {
                String msg = "너무 큰 파일은 등록 할 수 없습니다.";
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    /**
     * Uploads only the item at mUpploadIndex. The next item is started from onResponse, and the
     * progress dialog is shown once and kept open across the whole chain.
     */
    private void uploadMedia() {
        if (mPbDialog == null) {
            mPbDialog = new ProgressBarDialog(getActivity());
        }

        if (!mPbDialog.isShowing()) {
            mPbDialog.show();
        }
        File file;
        // IMAGE items are sent as a compressed temporary file, which onResponse deletes after a
        // successful upload. Other types are sent from their original path.
        if (mParam.getMedia().get(mUpploadIndex).getType().equals("IMAGE")) {
            file = QosFeedUtils.compressImageFile(getActivity(), mParam.getMedia().get(mUpploadIndex).getPath(), mQuality);
        } else {
            String filePath = mParam.getMedia().get(mUpploadIndex).getPath();
            StoveLogger.d(TAG, "filePath : " + filePath);
            file = new File(filePath);
        }

        StoveLogger.d(TAG, "file.exists() : " + file.exists());
        StoveLogger.d(TAG, "file.length() : " + file.length());
        JsonObject jsonObject = null;
        String json = "";
        if (mParam.getMedia().get(mUpploadIndex).getMetaContent() != null) {
            jsonObject = mParam.getMedia().get(mUpploadIndex).getMetaContent();
            json = jsonObject.toString();
        }

        // Meta content that is missing or serializes to "" or "null" is sent as an empty string.
        if (json == null || json.equals("") || json.equals("null")) {
            json = "";
        }

        StoveLogger.d(TAG, "getExtraData  json : " + json);
        String access_token = CommunityAccessTokenManager.getOnlineAccessToken(getActivity());
        QosFeedPreference.getFeedAccessToken(getActivity());

        // card_no is always empty. temp_card_no carries the previous response's value, and
        // board_key is added only when non-empty.
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", access_token);
        param.put("card_no", "");
        param.put("media_type", mParam.getMedia().get(mUpploadIndex).getType());
        param.put("media_file_size", String.valueOf(file.length()));
        param.put("temp_card_no", mTempCardNo);
        param.put("game_no", QosFeedUtils.getGameNo());
        param.put("reg_type", "SYS");
        param.put("meta_content", json);

        if (!TextUtils.isEmpty(mParam.getBoardKey())) {
            param.put("board_key", mParam.getBoardKey());
        }

        // The outcome arrives as reqID 3 in onResponse or one of the error callbacks.
        mNetwork.createFeedMedia(param, file);
    }

    /**
     * 통신 응답을 처리한다. 미디어는 하나씩 순서대로 업로드한다.
     *
     * @param reqID 통신 구분
     * @param object response data
     */
    @Override
    public void onResponse(int reqID, Object object) {
        StoveLogger.i(TAG, "onResponse reqID : " + reqID);
        // reqID 1 and 2 are handled identically. In community mode the first success creates the
        // content view, with guest-book info for ui 206, and later successes only reload it.
        // Otherwise the upload chain starts at the current index.
        if (1 == reqID) {
            StoveLogger.d(TAG, "response issueAT");
            if (QosFeedUtils.isCommunityMode(mUiId)) {
                if (mCvContent == null) {
                    if (mUiId == 206) {
                        mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, mInfo, this);
                    } else {
                        mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, this);
                    }
                    mFlRoot.setBackgroundColor(Color.TRANSPARENT);
                    mFlRoot.addView(mCvContent);
                } else {
                    mCvContent.loadWebView();
                }
            } else {
                uploadMedia();
            }
        }
        else if (2 == reqID) {
            StoveLogger.d(TAG, "onResponse refreshAT");
            if (QosFeedUtils.isCommunityMode(mUiId)) {
                if (mCvContent == null) {
                    if (mUiId == 206) {
                        mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, mInfo, this);
                    } else {
                        mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, this);
                    }
                    mFlRoot.setBackgroundColor(Color.TRANSPARENT);
                    mFlRoot.addView(mCvContent);
                } else {
                    mCvContent.loadWebView();
                }
            } else {
                uploadMedia();
            }

        } else if (3 == reqID) {
            StoveLogger.i(TAG, "CREEATE_FEED_MEDIA mUpploadIndex : " + mUpploadIndex + "  mTempCardNo : " + object);
            // Removes the compressed temporary file made for this image item.
            if (mParam.getMedia().get(mUpploadIndex).getType().equals("IMAGE")) {
                QosFeedUtils.deleteTempImageFile();
            }
            // With three media items, the responses at index 0 and 1 advance the index and upload
            // the next item with the returned card number. The response at index 2 dismisses the
            // dialog, loads the web view with that last number, and resets the index to 0 and the
            // card number to "".
            if (mUpploadIndex == mParam.getMedia().size() - 1) {
                mTempCardNo = (String) object;
                mUpploadIndex = 0;
                if (mPbDialog != null) {
                    if (mPbDialog.isShowing()) {
                        mPbDialog.dismiss();
                    }
                }
                if (mCvContent == null) {
                    // Created without guest-book info, unlike the token branches.
                    mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, this);
                    mFlRoot.addView(mCvContent);
                    mCvContent.loadWebView(mTempCardNo);
                } else {
                    mCvContent.loadWebView(mTempCardNo);
                }
                mTempCardNo = "";

            } else {
                mUpploadIndex = mUpploadIndex + 1;
                mTempCardNo = (String)object;
                uploadMedia();
            }

        }
    }

    @Override
    public void onErrorResponse(int reqID, Object error) {
        StoveLogger.i(TAG, "onErrorResponse reqID : " + reqID);

        // In community mode a failed token issue closes with the server's return_code and
        // return_message when the error is a JSONObject. Otherwise, or if parsing fails, it closes
        // with -1. Outside community mode it dismisses the dialog, may show a toast and closes
        // with 39001.
        if (1 == reqID) {
            StoveLogger.d(TAG, "onError issueAT");

            if (QosFeedUtils.isCommunityMode(mUiId)) {
                try {
                    if (error instanceof JSONObject) {
                        JSONObject obj = (JSONObject) error;
                        int return_code = Integer.parseInt(obj.getString("return_code"));
                        String return_message = obj.getString("return_message");
                        closeContentView(return_code, return_message);
                    } else closeContentView(-1, "can't refresh token");
                } catch (Exception e) {
                    StoveLogger.e(TAG, "error", e);
                    closeContentView(-1, "can't refresh token");
                }
            } else {
                if (mPbDialog != null) {
                    if (mPbDialog.isShowing()) {
                        mPbDialog.dismiss();
                    }
                }
                try {
                    if (error instanceof JSONObject) {
                        JSONObject obj = (JSONObject) error;
                        String msg = obj.getString("return_message");
                        String errorMsg = getString(R.string.community_alert_error_upload_media, msg);
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                closeContentView(39001, "Network Error");
            }
        }
        else if (2 == reqID) {
            StoveLogger.d(TAG, "onErrorResponse refreshAT");
            // A failed refresh does not close the screen. It falls back to issuing a new token,
            // whose result arrives as reqID 1.
            mNetwork.issueOnlineAccessToken();
        } else if (3 == reqID) {
            if (mPbDialog != null) {
                if (mPbDialog.isShowing()) {
                    mPbDialog.dismiss();
                }
            }

            // A non-JSONObject error fails the cast and only skips the toast. The close below
            // still happens.
            try {
                JSONObject obj = (JSONObject) error;
                String msg = obj.getString("return_message");
                String errorMsg = getString(R.string.community_alert_error_upload_media, msg);
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeContentView(39001, "Network Error");
        }
    }

    @Override
    public void onCommonError(int reqID, Object error) {
        StoveLogger.i(TAG, "onCommonError reqID : " + reqID);

        // The dialog is dismissed before any branch, whatever the request id.
        if (mPbDialog != null) {
            if (mPbDialog.isShowing()) {
                mPbDialog.dismiss();
            }
        }

        // In community mode, reqID 1 closes with the server code, with 39001 for a non-JSON error
        // or 39002 when parsing fails. reqID 2 falls back to issuing a token, and any other id
        // does nothing. Outside community mode every id closes with 39001, including refresh
        // failures.
        if (QosFeedUtils.isCommunityMode(mUiId)) {
            if (1 == reqID) {
                StoveLogger.d(TAG, "onCommonError issueAT");
                try {
                    if (error instanceof JSONObject) {
                        JSONObject obj = (JSONObject) error;
                        int return_code = Integer.parseInt(obj.getString("return_code"));
                        String return_message = obj.getString("return_message");
                        closeContentView(return_code, return_message);
                    } else closeContentView(39001, "Network Error");
                } catch (Exception e) {
                    StoveLogger.e(TAG, "error", e);
                    closeContentView(39002, "Invalid Param");
                }
            }
            else if (2 == reqID) {
                StoveLogger.d(TAG, "onCommonError - refreshAT");
                mNetwork.issueOnlineAccessToken();
            }
        }
        else {
            closeContentView(39001, "Network Error");
        }
    }

    /**
     * 컨텐츠 뷰를 닫는다.
     *
     * @param return_code 리턴 코드
     * @param return_message 리턴 메시지
     */
    @Override
    public void closeContentView(int return_code, String return_message) {
        // The code and message are stored before the pop so that onDestroy reports them.
        // Exceptions from the pop, such as when the fragment is no longer attached, are ignored,
        // leaving only the stored values.
        mReturnCode = return_code;
        mReturnMsg = return_message;

        try {
            getFragmentManager().popBackStack();
        } catch (Exception e) { }
    }

    public void startAttach(String type) {
        // For image and video types a chooser offers the gallery pick, with a camera capture that
        // writes to a fresh mMediaUri as an extra initial option. Any other type opens a plain
        // picker and leaves mMediaUri as it was.
        if(type.equals("image/*")) {
            Intent intent = new Intent();
            intent.setType(type);
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mMediaUri = crateMediaUri(".JPG");
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            Intent chooser = Intent.createChooser(intent, "");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ takePhotoIntent });
            startActivityForResult(chooser, REQUEST_FILE_ATTACH);
        } else if(type.equals("video/*")) {
            Intent intent = new Intent();
            intent.setType(type);
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            mMediaUri = crateMediaUri(".mp4");
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            Intent chooser = Intent.createChooser(intent, "");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ takePhotoIntent });
            startActivityForResult(chooser, REQUEST_FILE_ATTACH);
        }else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType(type);
            startActivityForResult(intent, REQUEST_FILE_ATTACH);
        }
    }

    private Uri crateMediaUri(String type) {
        // Builds DCIM/Camera/<yyyyMMdd_HHmmss><suffix> and creates the directory if it is missing.
        // The file itself is not created here, and two calls within the same second yield the same
        // name.
        String StrDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera";
        String StrFilePath = DateFormat.format("yyyyMMdd_HHmmss", new Date()).toString() + type;

        File f = new File(StrDirectoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        // Output file for the captured media
        File file = new File(StrDirectoryPath + "/" + StrFilePath);

        return Uri.fromFile(file);
    }

}
