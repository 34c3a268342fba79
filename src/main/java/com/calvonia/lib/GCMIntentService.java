/*
 * Handles Google Cloud Messaging through the GCM client library. registerGcm obtains a
 * registration id, and the base service then calls onRegistered, onUnregistered, onError and
 * onMessage, with GCMReceiver routing the broadcasts here. Registration results go to native code
 * through successRegist and errorRegist, which the loaded native library must provide. onMessage
 * turns incoming messages into status-bar notifications unless they carry a reset command.
 */
package com.calvonia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.fenvozo.themusician.google.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.cocos2dx.cpp.AppActivity;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Passed to the base class as the sender id and used again when registering.
	 */
	public static final String projectIDOfSender = "YOUR_GCM_SENDER_ID";

	static int count = 0;
	
	public GCMIntentService() {
		super(projectIDOfSender);
	}
	
	public static void registerGcm(Context _context) {
		// Both checks throw when the device lacks GCM support or the manifest lacks required
		// entries, and registerGcm passes those errors on to its caller.
		GCMRegistrar.checkDevice(_context);
		GCMRegistrar.checkManifest(_context);

		final String regId = GCMRegistrar.getRegistrationId(_context);

		// With no stored id, registration runs asynchronously and its result reaches native code
		// later through onRegistered or onError. A stored id is reported at once with code 0.
		if (regId.equals("")) {
			GCMRegistrar.register(_context, projectIDOfSender);
		} else { 
			successRegist(0, regId);
			Log.d("id=" + regId, regId);
		} 
	}

	private static void generateNotification(Context context, String title, String message, int iCount) {
		int smallIcon = R.drawable.ic_small;
		int largeIcon = R.drawable.ic_large;

		long when = System.currentTimeMillis();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, AppActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Without FLAG_UPDATE_CURRENT any existing matching PendingIntent is returned unchanged. The
		// intent carries no extras, so nothing stale is delivered.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setTicker(message);
		builder.setWhen(when);
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		
		// 1. 안드로이드 5.0 롤리팝(API 21) 부터 Small 아이콘이 반투명배경 아이콘을 사용하게 바뀌었다.
		//    기존 아이콘을 사용하려면 다른 아이콘을 사용해야 한다.
		// 2. Large 아이콘은 항상 칼라아이콘을 사용해야 한다.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(smallIcon);
		} else {
			builder.setSmallIcon(smallIcon);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}

		Notification notification = builder.build();
		// Uses the same time-based id as AlarmReceiver, so each message gets its own notification.
		manager.notify((int)when, notification);
	}

	@Override
	protected void onError(Context context, String errorId) {
		// Registration failure and unregistration both report code -1 with an empty id, so native
		// code cannot tell them apart from these calls.
		errorRegist(-1, "");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		//키:value 형태로 전달된다.
		if((intent!=null)&&(context!=null)){
			Bundle bundle=intent.getExtras();						//값 얻기
			boolean foundexceptionKey = false;
			// A message whose CMD extra is RST_FULL is a command, not a notification, and is
			// dropped after this scan.
			for(String key: bundle.keySet()) {
				Object value = bundle.get(key);
				
				if (key.equals("CMD") && value.toString().equals("RST_FULL"))
				{
					foundexceptionKey = true;
				}
			
			}
			
			if (!foundexceptionKey)
			{
				String msg= intent.getStringExtra("message");				//메시지 얻기
				String pushTitle = intent.getStringExtra("title");		//푸시 타이틀 얻기
				try {
					// Values arrive URL-encoded in EUC-KR. On a decode error the catch keeps
					// whichever strings were not yet decoded exactly as received.
					if(msg!=null) msg= URLDecoder.decode(msg, "EUC-KR");
					if(pushTitle!=null) pushTitle= URLDecoder.decode(pushTitle, "EUC-KR");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				} 
					
				int cnt = intent.getIntExtra("msgcnt",0);	//메시지 카운트 얻기
				
				// Nothing is shown unless both a title and a message are present.
				if(msg!=null && pushTitle!=null){
					Log.d("getmessage", "getmessage:" + pushTitle + msg);
					generateNotification(context, pushTitle, msg, cnt);
				}
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		successRegist(0, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		errorRegist(-1, "");
	}

	static native void successRegist(int code, String regId);
	static native void errorRegist(int code, String regId);
}
