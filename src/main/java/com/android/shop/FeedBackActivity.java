/*
 * Feedback form: the user types text, and the entry is sent together with the cached phone number
 * through SetIdea on a worker thread. The result comes back to handler with arg1 0; on success the
 * handler clears the box and shows a toast. The soft keyboard is raised by a one-shot Timer 800 ms
 * after onCreate.
 */
package com.android.shop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatia.gz163.logic.SetIdea;

import java.util.Timer;
import java.util.TimerTask;

public class FeedBackActivity extends Activity {

	private Button btnBack;
	private Button btnTijiao;
	private EditText txtYijian;
	private TextView txtTitle;
	
	private Handler handler;
	/**
	 * Read once in onCreate; an empty value blocks every submit.
	 */
	private String phone;
	private String content;
	
	private SetIdea setIdea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.feedback);
		
		txtTitle  = (TextView)findViewById(R.id.top_title);
		txtTitle.setText("意见反馈");
		
		phone = getCachePhone();

		txtYijian = (EditText) findViewById(R.id.txtYijian);
		txtYijian.setFocusable(true);
		txtYijian.requestFocus();
		// Show the soft keyboard once the layout is ready
		final Timer timer = new Timer();
		// Runs on the Timer's own thread after 800 ms; cancel ends that thread after the single
		// run.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) txtYijian
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(txtYijian, 0);
				timer.cancel();
			}
		}, 800);

		btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnTijiao = (Button) findViewById(R.id.tijiao);
		btnTijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content = txtYijian.getText().toString();
				Log.d("dkcontext", "context = " + content);
				// Both text and phone must be non-empty; a missing phone brings the same
				// enter-content toast as empty text.
				if(content!=null&&!content.equals("")&&phone!=null&&!phone.equals("")){
					setIdea = new SetIdea();
					new Thread(new Runnable() {
						public void run() {
							// The network call stays off the UI thread; the boolean is boxed into
							// msg.obj for the handler.
							boolean result = setIdea.init(phone, content, null);
							Message message = handler.obtainMessage();
							message.arg1 = 0;
							message.obj = result;
							message.sendToTarget();
							
						}
					}).start();
				}else{
					Toast.makeText(FeedBackActivity.this, "请输入您要反馈的内容...", Toast.LENGTH_SHORT).show();
				}
				
				
				
			}
		});

		// Assigned after the click listener is set but still inside onCreate, so it exists before
		// any click can post to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Boolean result;
				switch (msg.arg1) {
				case 0:
					result = (Boolean) msg.obj;
					// A false result changes nothing on screen, and the typed text is kept.
					if(result){
						txtYijian.setText("");
						Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.submitSuccess), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};

	}
	
	private String getCachePhone() {
		SharedPreferences pref = getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		String phone = pref.getString("phone", "");
		return phone;
	}


}
