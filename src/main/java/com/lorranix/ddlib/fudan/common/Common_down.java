/*
 * Posts and updates one progress notification, drawn from a custom RemoteViews layout. Tapping it
 * opens the activity class given to the constructor. dispatchNotifitication must run first,
 * because it creates the notification and content view that the upProgress overloads and
 * dispatchSuccessNotifitication change in place. Called before it, they would dereference null
 * fields. Each notify with the same id replaces the notification already shown under that id.
 */
package com.lorranix.ddlib.fudan.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorranix.ddlib.fudan.R;

public class Common_down {
	private NotificationManager nm;
	private Notification notification1;
	private Context context;
	private Class<?> cls;
	private RemoteViews contentView;

	public Common_down(Context context, Class<?> cls) {
		this.cls = cls;
		this.context = context;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void dispatchNotifitication(int id, String paperName, int max, int progress) {

		int icon1;
		// When progress equals max, the download-done icon is used; any other value shows the
		// in-progress icon.
		if (max == progress) {
			icon1 = android.R.drawable.stat_sys_download_done;
		} else {
			icon1 = android.R.drawable.stat_sys_download;
		}
		Intent notificationIntent1 = new Intent(context, cls);

		// SINGLE_TOP reuses the target activity if it is already on top of its task, instead of
		// stacking a new copy.
		notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent1 = PendingIntent.getActivity(context, 0, notificationIntent1, 0);

		notification1 = new Notification(icon1, context.getString(R.string.service_download_start), System.currentTimeMillis());
		// Only this first notice, and the success notice, ask for sound and vibration. upProgress
		// clears defaults so updates stay silent.
		notification1.defaults |= Notification.DEFAULT_SOUND;
		notification1.defaults |= Notification.DEFAULT_VIBRATE;
		// The flags are assigned rather than ORed. An ongoing notification cannot be swiped away
		// until the success call swaps this flag for auto-cancel.
		notification1.flags = Notification.FLAG_ONGOING_EVENT;

		contentView = new RemoteViews(context.getPackageName(), R.layout.layout_download);
		contentView.setTextViewText(R.id.layout_download_content, paperName);
		// Integer arithmetic: progress 37 of max 150 gives 3700 / 150 = 24%. A max of 0 throws
		// ArithmeticException, and progress above about 21 million overflows the multiplication.
		contentView.setTextViewText(R.id.layout_download_tv_progress, (progress * 100 / max) + "%");
		contentView.setProgressBar(R.id.layout_download_progress, max, progress, false);
		notification1.contentView = contentView;
		notification1.contentIntent = contentIntent1;
		nm.notify(id, notification1);

	}

	public void cancleNotify(int id) {
		nm.cancel(id);
	}

	public void dispatchSuccessNotifitication(int id) {
		notification1.defaults |= Notification.DEFAULT_SOUND;
		notification1.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel replaces the ongoing flag, so a tap dismisses the notice. Sound and
		// vibration are set again because upProgress left defaults at 0.
		notification1.flags = Notification.FLAG_AUTO_CANCEL;

		contentView.setTextViewText(R.id.layout_download_tv_progress, "已完成");
		// 10 of 10 fills the bar whatever max was used before.
		contentView.setProgressBar(R.id.layout_download_progress, 10, 10, false);
		nm.notify(id, notification1);

	}

	public void upProgress(int id, int progress, int max) {
		Log.e("TAG", "progress:" + progress + " max:" + max);
		// Clearing defaults keeps repeated progress updates from ringing or vibrating each time.
		notification1.defaults = 0;

		contentView.setTextViewText(R.id.layout_download_tv_progress, (progress * 100 / max) + "%");
		contentView.setProgressBar(R.id.layout_download_progress, max, progress, false);
		nm.notify(id, notification1);
	}

	public void upProgress(int id, int progress, int max, String content) {
		Log.e("TAG", "progress:" + progress + " max:" + max);
		notification1.defaults = 0;

		contentView.setTextViewText(R.id.layout_download_tv_progress, (progress * 100 / max) + "%");
		// This overload also replaces the title line, and the new title stays for later updates
		// that don't pass one.
		contentView.setTextViewText(R.id.layout_download_content, content);
		contentView.setProgressBar(R.id.layout_download_progress, max, progress, false);
		nm.notify(id, notification1);
	}

}
