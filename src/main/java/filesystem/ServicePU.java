/*
 * Started service that checks every account row in DBHelper once on creation and then every hour.
 * For each row a Notify.sync request runs. When its listener sees Notify.gonotify equal to 1,
 * notifyNewBill stores Notify.gocreatetime as the row's new notice time and posts a notification.
 */
package filesystem;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.cynelor.yicha.R;

import LocalData.DBHelper;
import activities.ListActivity;
import model.Notify;
import utility.BillType;

/**
 * The bill notification service: while it runs it asks the service, for every saved account,
 * whether a new bill is out since the account's notice time, and posts a notification that opens
 * the account's list when one is.
 */
public class ServicePU extends Service {
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour between polls.
     */
    private static final long POLL_INTERVAL = 60 * 60 * 1000;

    private final Handler handler = new Handler();
    /**
     * Reposts itself after each run, so the one post in onCreate keeps the chain going until
     * onDestroy removes it.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollAccounts();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(poll);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    private void pollAccounts() {
        DBHelper helper = new DBHelper(getApplicationContext());
        Cursor c = helper.queryAll();
        while (c.moveToNext()) {
            // Row values are copied into finals so the listener never touches the cursor, which is
            // closed once the loop ends.
            final int id = c.getInt(c.getColumnIndex("_id"));
            final int type = c.getInt(c.getColumnIndex("appid"));
            final String account = c.getString(c.getColumnIndex("account"));
            Notify.sync(new Notify.Listener() {
                @Override
                public void onNotifySyncComplete() {
                    if (Notify.gonotify == 1) {
                        notifyNewBill(id, type, account, Notify.gocreatetime);
                    }
                }
            }, type, c.getInt(c.getColumnIndex("pointid")),
                    c.getString(c.getColumnIndex("notice")), account);
        }
        c.close();
        helper.close();
    }

    private void notifyNewBill(int id, int type, String account, String createtime) {
        DBHelper helper = new DBHelper(getApplicationContext());
        ContentValues values = new ContentValues();
        // Saving the new bill's creation time as the notice time makes the next poll ask from
        // there, so the same bill is not posted twice.
        values.put("notice", createtime);
        helper.update(values, id);
        helper.close();

        Intent intent = new Intent(this, ListActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title is the type's name plus 新账单; for example, type 29 gives 电费查询新账单. The row id as
        // request code keeps one PendingIntent per account, since PendingIntent matching ignores
        // extras such as type. The same id as notification id makes a later bill replace the
        // earlier notice.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(BillType.getTypeOfint(type) + "新账单")
                .setContentText(account)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent,
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
                notification);
    }
}
