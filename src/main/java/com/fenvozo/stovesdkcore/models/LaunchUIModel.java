/*
 * Result of the launch-UI call: the api id is always StoveUI.SUI_LAUNCHUI, and ui_num sits beside
 * it.
 */
package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdk.StoveUI;

public class LaunchUIModel extends BaseResult {
    private int ui_num;

    public LaunchUIModel(String requestId, int code, String message, int uiNum) {
        super(StoveUI.SUI_LAUNCHUI, requestId, code, message);
        ui_num = uiNum;
    }
}
