/*
 * Shows the cached user's feedback history as a list, or goes straight to the feedback form when
 * there is none. onCreate sets up the views, then a worker thread fetches the records for the
 * phone number stored in shared preferences and waits for the AsyncFeedBack result. It reports
 * back through a Handler on the main thread: message 0 fills and shows the list, message 1
 * replaces this screen with the form. The phone number is read from preferences again on every use
 * rather than kept in a field.
 */
package com.android.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.shop.util.AsyncFeedBack;
import com.android.shop.util.FeedBackShowAdapter;
import com.melsatia.gz163.domain.IdeaInfo;
import com.melsatia.gz163.logic.GetIdeaInfosByPhone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 意见反馈列表视图
 */
public class FeedBackShowActivity extends Activity {

	private Button btnBack;
	private ImageView btnGoFeedBack;
	private GetIdeaInfosByPhone getIdea; // 获取意见反馈信息里的IdeaInfo
	private List<IdeaInfo> listIdeaInfo;
	/**
	 * Starts empty and is replaced whole by the worker thread before message 0 is sent, so the
	 * handler builds the adapter from the loaded list.
	 */
	private List<Map<String, Object>> mapListIdeaInfo; // 意见反馈信息的List
	private TextView txtTitle; // 名称
	private ListView listFeedBack; // 放置意见反馈listView

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏TITLE
		setContentView(R.layout.feedbackshow);
		// 给title加上显示
		txtTitle = (TextView) findViewById(R.id.top_title);
		txtTitle.setText("意见反馈");

		btnBack = (Button) findViewById(R.id.back);
		getIdea = new GetIdeaInfosByPhone();
		Log.d("dk111111", "getCachePhone() = " + getCachePhone());
		mapListIdeaInfo = new ArrayList<Map<String, Object>>();


		listFeedBack = (ListView) findViewById(R.id.lsit_feedback);

		// android的GUI界面不允许多线程直接访问，只能通过消息的方式获取UI的访问权
		Handler mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs on the main thread, because the Handler was created in onCreate; message 0
				// means at least one record was loaded.
				if (msg.what == 0) {
					Log.d("dk1111111111111", "---------------");

					FeedBackShowAdapter myAdapter = new FeedBackShowAdapter(
							FeedBackShowActivity.this, mapListIdeaInfo,
							getCachePhone());
					listFeedBack.setAdapter(myAdapter);
					listFeedBack.setVisibility(View.VISIBLE);

				}

				// 没有反馈记录时直接进入意见反馈页面
				if (msg.what == 1) {

					Intent intent = new Intent();

					intent.setClass(FeedBackShowActivity.this,
							FeedBackActivity.class);

					// Finishing before starting the form drops this screen from the back stack, so
					// Back from the form does not return to an empty list.
					FeedBackShowActivity.this.finish();

					FeedBackShowActivity.this.startActivity(intent);
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				listIdeaInfo = getIdea.init(getCachePhone(), null);
				Log.d("dk111111", "listIdeaInfo = " + listIdeaInfo);
				AsyncFeedBack asyncFeedBack = new AsyncFeedBack(
						getCachePhone());
				// The null varargs array runs the task with no parameters.
				asyncFeedBack.execute((Integer[]) null);

				try {
					// get() blocks until the task finishes, which is why the wait happens on this
					// worker thread and not the UI thread.
					mapListIdeaInfo = asyncFeedBack.get();
					Log.d("dk1111111111111",
							"mapListIdeaInfo=" + mapListIdeaInfo.toString());

					Log.d("dk1111111111111",
							"mapListIdeaInfo=" + mapListIdeaInfo.size());
					// For example, 3 records send message 0 and show the list, and 0 records send
					// message 1 and open the form. If get() throws, no message is sent and the
					// screen is left as laid out.
					if (mapListIdeaInfo.size() > 0) {
						Message msg = mhandler.obtainMessage(0);
						msg.sendToTarget();
					} else {
						Log.d("dk1111111111111", ".............");
						Message msg = mhandler.obtainMessage(1);
						msg.sendToTarget();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		/**
		 * 返回箭头设置监听事件
		 */
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackShowActivity.this.finish();
			}

		});

		btnGoFeedBack = (ImageView) findViewById(R.id.goFeedBack); // 意见反馈

		// Opens the form on top without finishing, so Back from the form returns to this list.
		btnGoFeedBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FeedBackShowActivity.this,
						FeedBackActivity.class);

				startActivity(intent);
			}
		});

	}

	/**
	 * Reads the "phone" key from this app's private preferences, giving an empty string when
	 * nothing is stored.
	 */
	private String getCachePhone() {
		SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);

		return prefs.getString("phone", "");

	}
}
