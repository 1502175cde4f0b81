/*
 * Receives push messages on a Netty 3 channel and turns each one into a system notification.
 * messageReceived unwraps the channel message as an Information that holds a GetPush. Based on the
 * push type, it builds a custom RemoteViews notification. Tapping the notification opens
 * MainActivity for types 0 and 2, or AdActivity for type 4. The notification is posted under the
 * push id, and the push is recorded in ShopApplication.myPushInfos. The connection callbacks only
 * log.
 */
package com.android.shop.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.shop.AdActivity;
import com.android.shop.MainActivity;
import com.android.shop.R;
import com.android.shop.ShopApplication;
import com.android.shop.sys.Information;
import com.melsatia.gz163.domain.GetPush;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class ClientHandler extends SimpleChannelHandler {
	Logger log = Logger.getLogger(this.getClass().getName());
	public static Handler receivHandler;
	/**
	 * Overwritten by every message, so it holds the most recent push. The first log line in
	 * messageReceived therefore prints the previous push, or null before the first message
	 * arrives.
	 */
	private GetPush getPush;
	// 读取之后的消息
	private List<GetPush> getPushs = new ArrayList<GetPush>();

	/**
	 * Used to build the RemoteViews, Intents and PendingIntents, and to get the
	 * NotificationManager.
	 */
	private Context context;

	// 构造方法
	public ClientHandler(Context context) {
		Log.d("push", "ClientHandler");
		this.context = context;
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Log.d("push", "disconnect");
	}

	// 运行时异常出现的方法
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx,
			ExceptionEvent e) throws Exception {
		// Only records the cause's text in the log.
		Log.d("push", e.getCause().toString() + " e");
	}

	// 接受消息
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Log.d("push", "getPush = " + getPush);
		// Throws ClassCastException if the message is not an Information, or if its object is not
		// a GetPush.
		Information info = (Information) e.getMessage();
		getPush = (GetPush) info.getObject();
		Log.d("push", "getpush.getContext() = " + getPush.getContext());
		Log.d("push", "getpush.getType() = " + getPush.getType());
		// Only types 0, 2 and 4 produce a notification; any other type leaves nothing behind
		// except the log lines above.
		if (getPush.getType() == 0) {
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "乐享其城";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification);
			contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.title, "最新应用");
			contentView.setTextViewText(R.id.text, getPush.getContext());
			notification.contentView = contentView;
			Intent notificationIntent = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			// The push id travels in the extras; pushApkId is always 0 on this path.
			bundle.putInt("pushId", getPush.getPushId());
			bundle.putInt("pushApkId", 0);
			notificationIntent
					.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			notificationIntent.setData(Uri.parse("custom://"
					+ System.currentTimeMillis() + "/" + getPush.getPushId()));
			notificationIntent.putExtras(bundle);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.defaults = Notification.DEFAULT_ALL;
			// The push id doubles as the notification id, so a later push with the same id
			// replaces the shown notification; the put below likewise replaces the stored GetPush
			// for that id.
			mNotificationManager.notify(getPush.getPushId(), notification);
			ShopApplication.myPushInfos.put(getPush.getPushId(), getPush);

		} else if (getPush.getType() == 2) {
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "乐享其城";
			long when = System.currentTimeMillis();
			// Type 2 also stores itself as the single current push in
			// ShopApplication.myGetPushInfo before its notification is built.
			ShopApplication.myGetPushInfo = getPush;
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification);
			contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.title, "乐享其城提示");
			// On this path the body shows getFlag instead of getContext.
			contentView.setTextViewText(R.id.text, getPush.getFlag());
			notification.contentView = contentView;

			Intent notificationIntent = new Intent(context, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("notificationId", 0);
			bundle.putInt("pushId", getPush.getPushId());
			notificationIntent
					.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			notificationIntent.setData(Uri.parse("custom://"
					+ System.currentTimeMillis() + "/" + getPush.getPushId()));
			notificationIntent.putExtras(bundle);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.defaults = Notification.DEFAULT_ALL;
			mNotificationManager.notify(getPush.getPushId(), notification);
			ShopApplication.myPushInfos.put(getPush.getPushId(), getPush);

		}
		else if (getPush.getType() == 4) {
			int icon = R.drawable.ic_launcher;

			CharSequence tickerText = "乐享其城";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification);
			contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			// Type 4 uses getFlag as the title and getContext as the body, and tapping it opens
			// AdActivity with the ad id in the extras.
			contentView.setTextViewText(R.id.title, getPush.getFlag());
			contentView.setTextViewText(R.id.text, getPush.getContext());
			notification.contentView = contentView;
			Intent notificationIntent = new Intent(context, AdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("adID", getPush.getAdid());
			bundle.putInt("pushInfoId", 0);
			bundle.putInt("pushId", getPush.getPushId());
			notificationIntent
					.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			notificationIntent.setData(Uri.parse("custom://"
					+ System.currentTimeMillis() + "/" + getPush.getPushId()));
			notificationIntent.putExtras(bundle);
			// setFlags replaces every flag set so far, so FLAG_GRANT_WRITE_URI_PERMISSION added
			// above no longer applies; only FLAG_ACTIVITY_CLEAR_TOP remains on this intent.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses request code 1 with FLAG_UPDATE_CURRENT, so if a matching PendingIntent already
			// exists, its extras are replaced with these. The unique data URI normally keeps such
			// a match from happening.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.defaults = Notification.DEFAULT_ALL;
			mNotificationManager.notify(getPush.getPushId(), notification);
			ShopApplication.myPushInfos.put(getPush.getPushId(), getPush);

		}

	}

	/**
	 * Returns the handler's own list rather than a copy, so callers see and can change the same
	 * instance.
	 */
	public List<GetPush> flashMessage() {
		if (getPushs != null) {
			return getPushs;

		}
		return null;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Log.d("push", "connnect");
	}

}
