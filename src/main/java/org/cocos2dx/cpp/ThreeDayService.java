/*
 * Posts a single "3 days" notification at 16:05 local time on the day of the year stored under
 * "3day" in the "threeDayService" preferences. onStartCommand builds the notification, reads that
 * day and starts a checking thread, but only while pushThread is null. Every minute the thread
 * compares the current hour, minute and day of year with the target. After posting once it ends
 * its own loop. onDestroy can end the loop sooner by clearing the volatile running flag.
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

public class ThreeDayService extends Service {

	private ThreeDayThread idleThread = null;
	private Intent intent = null; 
	private PendingIntent pendingIntent = null; 
	/**
	 * Ids for this service start at 3000 and are incremented after each post.
	 */
	private int notificationId = 3000;
	private Notification[] notifications = null;
	private NotificationManager notificationManager = null;
	
	private ThreeDayThread pushThread = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(pushThread == null) {
			notifications = new Notification[3];
			// Three identical texts are declared; only contents[0] reaches a notification.
			String[] contents = {"It's been 3 days. We miss you very much!","It's been 3 days. We miss you very much!","It's been 3 days. We miss you very much!"};
			
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			
			this.intent = new Intent(this, AppActivity.class);
			
			pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			//Notification Building
			for(int i=0; i < 1; i++){
				// The loop bound of 1 builds only notifications[0], the index the thread uses.
				notifications[i] = new Notification.Builder(this)
								.setContentTitle("Puzzlegame")
								.setContentText(contents[i])
								.setSmallIcon(R.mipmap.ic_launcher)
								.setLargeIcon(BitmapFactory.decodeResource(ThreeDayService.this.getResources(), R.mipmap.ic_launcher))
								.setContentIntent(pendingIntent)
								.setTicker("Puzzlegame")
								.setAutoCancel(true)
								.setWhen(0)
								.setSound(Uri.parse("android.resource://"+getPackageName() + "/" + R.raw.notify)).build();
			}
			
			if(pushThread == null){
				pushThread = new ThreeDayThread();
				pushThread.running = true;

				SharedPreferences sp = getSharedPreferences("threeDayService", Context.MODE_PRIVATE);
				// A missing "3day" key yields -1, which no DAY_OF_YEAR value (1 upward) equals, so
				// the thread never posts.
				pushThread.day =sp.getInt("3day", -1);
				pushThread.start();
			}
		}
		super.onStartCommand(intent,START_STICKY,startId);

		// START_STICKY asks the system to recreate the service after a kill, which makes it read
		// the stored day again.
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
	
	class ThreeDayThread extends Thread {

		public volatile boolean running = true;
		public int day  = -1;

		@Override
		public void run() {
			while (running) {
				try {

					// The thread sleeps a full minute before each check; an exception is printed
					// and the loop goes on.
					Thread.sleep(60 * 1000);
					// verify notification time

					Calendar cal = Calendar.getInstance();

					int hour24 = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					
					int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
					
					int index = -1;
					// Example: with day 200 stored, only the 16:05 check on the 200th day of the
					// year matches and sets index to 0.
					if(hour24 == 16&& min == 5&&dayOfYear==day)
					{
						// The loop ends after this pass, once the notification below has been
						// posted; pushThread remains non-null, so later start commands in this
						// instance create no new thread.
						running = false;
						index = 0;
					}


					if (index > -1) {
						if (getServerMessage().equals("yes")) {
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
