/*
 * Shows help entries in a list, with a progress bar until they arrive. onCreate starts a worker
 * thread that runs AsyncHelp, blocks for its result and posts message 0 to a Handler on the main
 * thread. The handler then builds a HelpAdapter from the loaded list, hides the progress bar and
 * shows the list. A null result or an exception sends no message, so the progress bar stays
 * visible.
 */
package com.android.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.shop.util.AsyncHelp;
import com.android.shop.util.HelpAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class HelpActivity extends Activity {

	/**
	 * Assigned by the worker thread before message 0 is sent; the handler reads it only after
	 * that.
	 */
	private List<Map<String, Object>> mapListHelpInfo; // helpinfo的map
	private Button btnBack;
	private TextView txtTitle;
	private ListView listViewHelp; // listview

	private ProgressBar myProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏TITLE
		setContentView(R.layout.help);

		// 给title加上显示
		txtTitle = (TextView) findViewById(R.id.top_title);
		txtTitle.setText("帮助");

		mapListHelpInfo = new ArrayList<Map<String, Object>>();

		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		// android的GUI界面不允许多线程直接访问，只能通过消息的方式获取UI的访问权
		Handler mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The list view is looked up here, on the main thread, only once data has arrived.
				if (msg.what == 0) {
					Log.d("dk1111111111111", "handleMessage----------");

					listViewHelp = (ListView) findViewById(R.id.listHelp);
					HelpAdapter helpAdapter = new HelpAdapter(HelpActivity.this, //用列表的方式展现
							mapListHelpInfo);
					listViewHelp.setAdapter(helpAdapter);
					
					myProgressBar.setVisibility(View.GONE);
					listViewHelp.setVisibility(View.VISIBLE);

				}
			}
		};
		
		
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				AsyncHelp asyncHelp = new AsyncHelp();
				asyncHelp.execute((Integer[]) null);

				try {
					// Blocks this worker thread until AsyncHelp completes, keeping the UI thread
					// free.
					mapListHelpInfo = asyncHelp.get();
					Log.d("dk1111111111111",
							"mapListHelpInfo=" + mapListHelpInfo);

					Message msg = mhandler.obtainMessage(0);
					
					// The message is always obtained but sent only for a non-null result, so a
					// failed load never reaches the adapter.
					if(mapListHelpInfo != null)
					msg.sendToTarget();
					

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
		btnBack = (Button) findViewById(R.id.back);
		// The back arrow only closes this screen; the worker thread is not stopped.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}

		});
	}
}
