package com.fenvozo.stovesdk;

/**
 * Integer ids for SDK screens. They are compile-time constants, so code using them inlines the
 * value and must be recompiled after a change.
 */
public class StoveUI {
	public StoveUI(){
		
	}
	/**Start UI*/
	final static public int SUI_START = 0;
	/**Terms UI*/
	final static public int SUI_TERMS = 1;
	/**Login UI*/
	final static public int SUI_LOGIN = 3;
	/**Join UI*/
	final static public int SUI_JOIN = 4;
	/**Cheat or abusing UI*/
	final static public int SUI_BAN = 5;
	/**Notice UI*/
	final static public int SUI_NOTICE = 6;
	/**Update UI*/
	final static public int SUI_UPDATE = 7;
        /**Find password UI*/
	final static public int SUI_FIND_PASSWORD = 8;
	/**Alert permission UI*/
	final static public int SUI_PERMISSION = 98;	
	/**
	 * Ids 98 and 99 stand apart from the consecutive screen ids above, and ids 2 and 10 are not
	 * assigned.
	 */
	final static public int SUI_SLEEP = 99;
	
	
	
	/*
	 *API ID for UI list
	 */
	final static public int SUI_PUSH_INFO = 301;
	final static public int SUI_SMS_AGREE = 20;
	final static public int SUI_SMS_AGREE_GUEST = 21;
	final static public int SUI_TERMS_GUEST = 22;
	final static public int SUI_AGREE_REGISTER = 23;
	final static public int SUI_TERMS_JOIN = 25;
	final static public int SUI_CHANGE_PWD = 26;



	/**
	 * A string key, not a screen id.
	 */
	public final static String SUI_NUMBER = "PalmpleUI_Number";
	// SNS share
	final static public int SUI_SNS_SHARE_GOOGLE_URL = 200;
	final static public int SUI_SNS_SHARE_FACEBOOK_URL = 201;
	final static public int SUI_SNS_SHARE_FACEBOOK_IMG = 202;
	// Google Purchase
	final static public int SUI_PURCHASE_GOOGLE = 9;
	// Tstore Purchase
	final static public int SUI_PURCHASE_TSTORE = 11;
	// MyCard Purchase
	final static public int SUI_PURCHASE_MYCARD = 12;
	/**launch UI*/
	final static public int SUI_LAUNCHUI = 13;
	// Setting UI
	final static public int SUI_SETTING = 14;
	// User information
	final static public int SUI_ACCOUNT_MANAGEMENT = 15;
	// Reset password
	final static public int SUI_RESET_PASSWORD = 16;
	// Terms in setting UI
	final static public int SUI_TERMS_IN_SETTING = 17;
	// Small webview
	final static public int SUI_SMALL_WEBVIEW = 18;

	final static public int SUI_UNREGISTER_CANCEL = 30;

	final static public int SUI_FACEBOOK_FRIEND_LIST		= 123;
	final static public int SUI_FACEBOOK_INVITE		= 124;
	
	final static public int SUI_QURARE_LOGIN = 125;

}
