/*
 * Turns an alarm broadcast carrying "title" and "body" extras into a status-bar notification;
 * CalvoNiaHelper.fireLocalNotification schedules those broadcasts. Tapping the notification
 * reopens AppActivity, and the notification then clears itself.
 */
package com.calvonia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.fenvozo.themusician.google.R;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");

        int smallIcon = R.drawable.ic_small;
        int largeIcon = R.drawable.ic_large;

        long when = System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing AppActivity to the front and hands it the
        // intent, instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 makes every notification share one PendingIntent. FLAG_IMMUTABLE is
        // required for apps targeting Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setTicker(body);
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
        // The id is the post time in milliseconds truncated to int, so alarms that fire at
        // different milliseconds produce separate notifications rather than replacing one another.
        manager.notify((int) when, notification);
    }

}
