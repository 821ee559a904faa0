/*
 * Runs a background thread that wakes once a minute and compares the local time with an hour and
 * minute read from the "gifttime" preferences. When they match, it posts one prebuilt gift
 * notification that opens AppActivity. onStartCommand builds the notification and starts the
 * thread only while pushThread is null, so later starts reuse the running thread. After a match
 * the thread resets its target to -1, so it posts at most once. onDestroy stops it through the
 * volatile running flag.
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
import android.util.Log;

import com.syvovo.puzzledom.R;

import java.util.Calendar;

public class GiftPushService extends Service {

	private GiftPushThread idleThread = null;
	private Intent intent = null;
	private PendingIntent pendingIntent = null; 
	/**
	 * Incremented after each post, so every notification gets its own id, starting from 2000.
	 */
	private int notificationId = 2000;
	private Notification[] notifications = null;
	private NotificationManager notificationManager = null;
	
	private GiftPushThread pushThread = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Setup runs once per service instance; repeated start commands skip straight to the
		// return.
		if(pushThread == null)
		{    
			notifications = new Notification[3];
			SharedPreferences sp = getSharedPreferences("gifttime", Context.MODE_PRIVATE);
			// The notification text can be set in the "nfStr" preference; without it the default
			// text is used.
			String content=sp.getString("nfStr", "The free gift is ready!");
			
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			
			this.intent = new Intent(this, AppActivity.class); 
			
			pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notifications[0] = new Notification.Builder(this)
								.setContentTitle("Puzzledom")
								.setContentText(content)
								.setSmallIcon(R.mipmap.ic_launcher)
								.setLargeIcon(BitmapFactory.decodeResource(GiftPushService.this.getResources(), R.mipmap.ic_launcher))
								.setContentIntent(pendingIntent)
								.setTicker("Puzzledom")
								.setAutoCancel(true)
								.setWhen(0)
								.setSound(Uri.parse("android.resource://"+getPackageName() + "/" + R.raw.notify)).build();
			
			if(pushThread == null){
				pushThread = new GiftPushThread();
				pushThread.running = true;
				// A missing "hour" or "min" preference leaves -1, which the thread treats as no
				// time set, so nothing is posted.
				pushThread.hour=sp.getInt("hour", -1);
	            pushThread.minute=sp.getInt("min", -1);
				pushThread.start();
			}
		}
		super.onStartCommand(intent,START_STICKY,startId);
		// START_STICKY asks the system to recreate the service after it is killed; the new
		// instance reads the preferences again.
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
			// The thread sees the cleared flag only after its current sleep ends, so it can run
			// for up to a minute longer.
			pushThread.running = false;
			pushThread = null;
		}
		super.onDestroy();
	}
	
	class GiftPushThread extends Thread {

		public volatile boolean running = false;
		public int hour = -1 ;
		public int minute = -1 ;

		@Override
		public void run() {
			while (running) {
				try {

					// The first check happens one minute after start; an exception, including an
					// interrupt, is printed and the loop continues.
					Thread.sleep(60 * 1000);
					// verify notification time

					Calendar cal = Calendar.getInstance();

					int hour24 = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);

					int index = -1;
					// Example: with hour 8 and minute 30 stored, the check at 08:30 sets index to
					// 0 and resets both to -1, so no later minute matches.
					if (hour != -1 && minute != -1) {
						if (hour24 == hour && min == minute) {

							hour = -1;
							minute = -1;
							index = 0;
							Log.d("GiftPushService", "-----------index--------"+index+"-----");
						}
					}
					Log.d("GiftPushService", "-----------GiftPushService-------------:"+hour+"_"+minute);
					if (index > -1) {
						if (getServerMessage().equals("yes")) {
							// Only notifications[0] is built, and 0 is the only index the loop
							// ever picks.
							notificationManager.notify(notificationId,notifications[index]);
							notificationId ++;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
