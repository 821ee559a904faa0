/*
 * Keeps a background thread that wakes every minute and posts a daily reminder notification when
 * the local time reads 10:31. The reminder text comes from the "everyDayNf" preferences.
 * onStartCommand builds the notification and starts the thread only once per service instance. The
 * thread has no stored time and never stops itself, so it can post on each day the service stays
 * alive. onDestroy ends the loop through the volatile running flag.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import com.syvovo.puzzledom.R;

import java.util.Calendar;

public class ServerPushService extends Service {

	private ServerPushThread idleThread = null;
	private Intent intent = null;
	private PendingIntent pendingIntent = null; 
	/**
	 * Ids start at 1000 and grow by one with each post, so earlier reminders are not replaced.
	 */
	private int notificationId = 1000;
	private Notification[] notifications = null;
	private NotificationManager notificationManager = null;
	
	private ServerPushThread pushThread = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Later start commands find the thread already set and skip setup entirely.
		if(pushThread == null) {
			notifications = new Notification[3];
			SharedPreferences prefs = getSharedPreferences("everyDayNf", Context.MODE_PRIVATE);
			// The text comes from the "nfStr" preference, with a default morning reminder when it
			// is absent.
			String content=prefs.getString("nfStr", "Good morning~ Don't forget to claim your daily gift!");
			
			
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			
			this.intent = new Intent(this, AppActivity.class); 
			
			// Tapping the notification opens AppActivity.
			pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notifications[0] = new Notification.Builder(this)
								.setContentTitle("Puzzledom")
								.setContentText(content)
								.setSmallIcon(R.mipmap.ic_launcher)
								.setLargeIcon(BitmapFactory.decodeResource(ServerPushService.this.getResources(), R.mipmap.ic_launcher))
								.setContentIntent(pendingIntent)
								.setTicker("Puzzledom")
								.setAutoCancel(true)
								.setWhen(0)
								.setSound(Uri.parse("android.resource://"+getPackageName() + "/" + R.raw.notify)).build();

			if(pushThread == null){
				pushThread = new ServerPushThread();
				// running is already true by default in ServerPushThread; it is set here again
				// before start().
				pushThread.running = true;
				pushThread.start();
			}
		}
		super.onStartCommand(intent,START_STICKY,startId);
		// START_STICKY lets the system recreate the service, and with it the thread, after a kill.
		return START_STICKY;
	}
	
	/*
	 * Always answers "yes", so a due notification is always shown.
	 */
	public String getServerMessage() {
		return "yes";
	}
	
	@Override
	public void onDestroy() {
		if(pushThread != null){
			pushThread.running = false;
			pushThread = null;
		}
		super.onDestroy();
	}
	
	class ServerPushThread extends Thread {

		public volatile boolean running = true;

		@Override
		public void run() {
			while (running) {
				try {

					// The time is checked only after each 60-second sleep, so the first check
					// comes a minute after the thread starts.
					Thread.sleep(60 * 1000);
					// verify notification time

					Calendar cal = Calendar.getInstance();

					int hour24 = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);

					int index = -1;
					// The trigger time is fixed at hour 10, minute 31 of the device's local
					// calendar.
					if(hour24 == 10 && min == 31)
						index = 0;
					if (index > -1) {
						if (getServerMessage().equals("yes")) {
							notificationManager.notify(notificationId,notifications[index]);
							notificationId ++;
						}
					}

				} catch (Exception e) {
					// A failed check or post is printed and the loop keeps going.
					e.printStackTrace();
				}
			}
		}

	}

}
