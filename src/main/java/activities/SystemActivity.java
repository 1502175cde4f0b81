/*
 * Settings screen that turns a notification service on or off, deletes all stored accounts, clears
 * the cache directory and opens the about page. The service state is kept as 1 or 0 in a private
 * preferences file. readServiceFlag decides both what the toggle click does and the button label
 * set in onCreate, and saveServiceFlag records each start or stop. The account and cache
 * deletions, and stopping the service, run only from the positive button of a confirmation dialog
 * built by alertQuestion, and alert then reports completion. initView must run before any handler
 * or label update, because it is what assigns advert.
 */
package activities;

import LocalData.DBHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cynelor.yicha.R;

import filesystem.LocalStorage;
import filesystem.ServicePU;

/**
 * 系统设置Activity
 */
public class SystemActivity extends Activity
{
	TextView titleText;
	Button advert;
	
	/**
	 * Branches on the stored flag, not on the label text. A flag of 1 means running, so the click
	 * asks before stopping; any other value starts the service at once with no prompt.
	 */
	OnClickListener onContentadvert = new OnClickListener(){
		public void onClick(View v) {
			
			if (readServiceFlag()==1) {

				alertQuestion("确认要停用服务吗？","服务停用后您将无法接收到最新的账单通知！",
					"现在停用",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The order is stop, then flag 0, then label, so a reopened screen
							// reads 0 and shows the stopped label.
							Intent serviceIntent = new Intent(SystemActivity.this, ServicePU.class);
							stopService(serviceIntent);
							saveServiceFlag(0);
							advert.setText("通知服务（已停用）");
						} 
					}, "暂不停用", null);
					
			}else {
				Intent serviceIntent = new Intent(SystemActivity.this, ServicePU.class);
				startService(serviceIntent);
				saveServiceFlag(1);
				advert.setText("通知服务（已启动）");
			}
		}
	}; 
	
	OnClickListener onContentabout = new OnClickListener()
	{
		public void onClick(View v)
		{
			AboutUsActivity.start(SystemActivity.this);
		}
	}; 
	
	OnClickListener onSystemdel = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Passing null as the negative listener makes the negative button only dismiss the
			// dialog.
			alertQuestion("删除所有账户吗？","删除系统存储的所有账户，删除后将无法恢复！",
					"现在删除",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The helper is opened and closed inside this click, so no database
							// handle outlives the action.
							DBHelper dbLocal = new DBHelper(getApplicationContext());
							dbLocal.deleteAll();
							dbLocal.close();
							alert("操作成功","账户信息已删除","好");
						} 
					}, "暂不删除", null);			
		}
	};
	OnClickListener onClearcache = new OnClickListener()
	{
		public void onClick(View v)
		{
			alertQuestion("清理缓存吗？","缓存可以节省流量，清理缓存可以释放部分空间",
					"现在清理",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by the absolute path of the app's cache directory; the
							// completion alert is shown as soon as the call returns.
							LocalStorage.delete(getCacheDir().getAbsolutePath());
							alert("操作成功","缓存已清理","好");
						} 
					}, "暂不清理", null);
		}
	};
	OnClickListener onBack = new OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};
	
	/**
	 * Launch helper for other screens. Because the caller is an Activity context, the intent needs
	 * no new-task flag.
	 */
	public static void start(Activity caller)
	{
		Intent itnt = new Intent(caller, SystemActivity.class);
		caller.startActivity(itnt);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yicha_activity_system);
		initView();
		
		// The label comes from the stored flag on every create, so it shows the last choice saved
		// by saveServiceFlag.
		if (readServiceFlag()==1) {
			advert.setText("通知服务（已启动）");
		}else {
			advert.setText("通知服务（已停用）");
		}
	}
	
	public void saveServiceFlag(int flag){
		// saveServiceFlag and readServiceFlag must use the same file name and key.
		SharedPreferences advertData = getSharedPreferences("Advert",MODE_PRIVATE);
		SharedPreferences.Editor editor = advertData.edit();
		editor.putInt("AdvertId",flag);
		// commit writes synchronously, so the next readServiceFlag call sees the new value.
		editor.commit();
	}
	
	/**
	 * The default of 1 means that with no stored value the service is treated as running. The
	 * first toggle click therefore offers to stop it rather than start it.
	 */
	public int readServiceFlag(){
		SharedPreferences advertData = getSharedPreferences("Advert",MODE_PRIVATE);
		return advertData.getInt("AdvertId",1);
	}

	/**
	 * advert and the view given onContentadvert share one id, so setting text on advert relabels
	 * the same toggle that was clicked.
	 */
	private void initView()
	{
		titleText = (TextView)findViewById(R.id.bar_title);
		advert = (Button)findViewById(R.id.system_content_advert);
		findViewById(R.id.system_content_advert).setOnClickListener(onContentadvert);
		findViewById(R.id.system_content_about).setOnClickListener(onContentabout);
		findViewById(R.id.system_del).setOnClickListener(onSystemdel);
		findViewById(R.id.btn_clear_cache).setOnClickListener(onClearcache);
		findViewById(R.id.bar_btn_back).setOnClickListener(onBack);
		titleText.setText("系统设置");
	}
	
	/**
	 * show() returns immediately; the passed actions run only later, inside the button listeners.
	 */
	private void alertQuestion(String title, String message, String okStr, DialogInterface.OnClickListener onOK, String noStr, DialogInterface.OnClickListener onNO)
	{
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(okStr, onOK)
			.setNegativeButton(noStr, onNO)
			.show();
	}
	private void alert(String title,String message,String btn)
	{
		new AlertDialog.Builder(SystemActivity.this)
		   .setTitle(title)
		   .setMessage(message)
		   .setPositiveButton(btn, null)
		   .show();
	}
}
