/*
 * Collects one account of a given bill type and stores it locally after a remote check. onCreate
 * reads the type extra and uses it to pick the input hints and the phone mode, then starts the
 * area sync. Submitting checks the input, rejects accounts that are already saved, optionally
 * checks the SMS code, calls Validate.check, and on success inserts the row and finishes. Listener
 * callbacks are posted with runOnUiThread before they touch any view.
 */
package activities;

import LocalData.DBHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelor.yicha.R;

import java.util.ArrayList;
import java.util.List;

import model.Area;
import model.Validate;
import model.VerifyCode;

import utility.BillType;
import utility.CountDown;
import utility.Keyboard;

/**
 * 添加账号
 */
public class AddActivity extends Activity {
    /**
     * The type extra is read again in several places with a default of -1 when it is missing. It
     * drives the title, hints, area sync, duplicate check, validation and the saved appid.
     */
    public static void start(Activity caller, int type) {
        Intent itnt = new Intent(caller, AddActivity.class);
        itnt.putExtra("type", type);
        caller.startActivity(itnt);
    }

    /**
     * accountHint also fills the toast shown when the account field is empty.
     */
    String accountHint;
    String codeHint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yicha_activity_add);

        titleText = (TextView) findViewById(R.id.bar_title);
        textArea = (TextView) findViewById(R.id.order_gender_text);
        addeditzh = (EditText) findViewById(R.id.add_edit_zh);
        addedithm = (EditText) findViewById(R.id.add_edit_hm);
        btnyzm = (Button) findViewById(R.id.order_btn_yzm);
        btncreate = (Button) findViewById(R.id.order_btn_create_order);
        orderprogressBar = (ProgressBar) findViewById(R.id.order_progressBar);
        adddatebtn = findViewById(R.id.add_date_btn);
        // The title joins the name from BillType.getTypeOfint for the type with a fixed suffix.
        titleText.setText(BillType.getTypeOfint(getIntent().getIntExtra(
				"type", -1))+"账户");

        findViewById(R.id.add_date_btn).setOnClickListener(onDatebtn);
        findViewById(R.id.order_btn_yzm).setOnClickListener(onOrderbtn);
        findViewById(R.id.order_btn_create_order).setOnClickListener(onCreatebtn);
        findViewById(R.id.bar_btn_back).setOnClickListener(onBack);
        syncAreas();
        
        int type=getIntent().getIntExtra(
				"type", -1);
    // Types 32 and 33 take a phone number plus a verification code. phoneType=1 drops the area
    // requirement at submit and adds a code check before validation. The area button is hidden.
    if(type==BillType.Typedx||type==BillType.Typell){
    		accountHint="手机号码";
    		codeHint="验证码";
    		phoneType=1;
    		btnyzm.setVisibility(View.VISIBLE);
    		addedithm.setVisibility(View.VISIBLE);
    		adddatebtn.setVisibility(View.GONE);
    		addeditzh.setInputType(InputType.TYPE_CLASS_PHONE);
    		addedithm.setInputType(InputType.TYPE_CLASS_PHONE);
    }else if (type==BillType.Typedf){
      accountHint="客户户号";
    }else if (type==BillType.Typeds){
        accountHint="IC卡号";
      }else if (type==BillType.Typerq){
        accountHint="客户编号";
      }else if (type==BillType.Typesf){
        accountHint="水表编号";
      }else if (type==BillType.Typegjj){
        accountHint="身份证号码";
      }else if (type==BillType.Typesb){
        accountHint="身份证号码";
      }else if (type==BillType.Typessb){
        accountHint="身份证号码";
      }
    // Types not listed leave accountHint null. codeHint is set only for the phone types.
    addeditzh.setHint(accountHint);
    addedithm.setHint(codeHint);
    }
    
    TextView titleText;
    EditText addeditzh;
    EditText addedithm;

    Button btnyzm;
    Button btncreate;
    ProgressBar orderprogressBar;


    TextView textArea;
    View adddatebtn;
    /**
     * This flag is 0 by default and 1 for phone types. It controls whether an area is required and
     * whether the code check runs before validation.
     */
    int phoneType=0;


    View.OnClickListener onBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    boolean areasLoaded=false;
	View.OnClickListener onDatebtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps do nothing until the area sync has completed and set areasLoaded.
			if(areasLoaded){
			// items and areasid are parallel by index. Picking the third entry (which=2) shows
			// items[2] and stores areasid.get(2) in areaid.
			final List<Area> areas= Area.getList();

			final String[] items = new String[areas.size()];
			final List<Integer> areasid = new ArrayList<Integer>();
			for(int i = 0; i < areas.size(); i++) {
				items[i] = areas.get(i).Title;
				areasid.add(areas.get(i).ID);
			}
			
			DialogInterface.OnClickListener onAreaSet = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textArea.setText(items[which]);
					areaid = areasid.get(which);
				}
			};

			new AlertDialog.Builder(AddActivity.this).setTitle("所在区域").setItems(items, onAreaSet).show();
			}
		}
	};
	/**
	 * areaid stays 0 until an area is picked. It is saved as pointid and used in the duplicate
	 * check and in validation.
	 */
	int areaid;
    
    
    
    private void syncAreas(){
    // The type is passed so the area list matches the bill type. Completion hides the progress bar
    // and sets areasLoaded, which unlocks the area picker.
    Area.sync(new Area.Listener() {
		@Override
		public void onAreaListSyncComplete() {
			AddActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					orderprogressBar.setVisibility(View.GONE);
					textArea.setHint("请选择地区");
					areasLoaded=true;
				}
			});
		}
	},getIntent().getIntExtra("type", -1));
    }
    
    
	View.OnClickListener onOrderbtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phonenum=addeditzh.getText().toString();
			// The number is checked only by its length of 11. The button is disabled while a
			// request is pending.
			if(phonenum.length()!=11){
				Toast.makeText(AddActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else{
				btnyzm.setEnabled(false);
				btnyzm.setText("请稍候");
				VerifyCode.get(phonenum, new VerifyCode.Listener() {
					@Override
					public void onVerifyCodeResult(final VerifyCode.Response result) {
						AddActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A result of 1 counts as sent; any other value takes the failure
								// path.
								onVerifyCodeSent(result.result == 1);
							}
						});
					}
				});

			}
		}
	};
	
	private void onVerifyCodeSent(boolean succeed) {
		if (succeed) {
			new CountDown(1000, 60, 1, new CountDown.Listener() {

				@Override
				public boolean counting(CountDown cd) {
					int num = cd.getCurrent();
					if (num == 0) {
						AddActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// At zero the label is restored and the button is enabled again,
								// so a new code can be requested.
								btnyzm.setText("获取验证码");
								btnyzm.setEnabled(true);
							}
						});
						return false;
					} else {
						final String str = num + "秒后重新获取";
						AddActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnyzm.setText(str);
							}
						});
						return true;
					}
				}
			}).start();
		} else {
			// No runOnUiThread is needed here, because onVerifyCodeSent is already called from a
			// runnable posted to the UI thread.
			Toast.makeText(AddActivity.this, "发送失败！请检查手机号！", Toast.LENGTH_SHORT).show();
			btnyzm.setText("获取验证码");
			btnyzm.setEnabled(true);
		}
	}
    
    
    

	View.OnClickListener onCreatebtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String zh=addeditzh.getText().toString();
			String area=textArea.getText().toString();
			
			// An area is required only when phoneType is 0. Phone types can submit without one, with
			// areaid still 0.
			if(area.length()<=0&&phoneType==0){
				Toast.makeText(AddActivity.this, "请选择地区分类！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(zh.length()<=0){
				Toast.makeText(AddActivity.this, "请输入["+accountHint+"]信息", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A saved row with the same type, areaid and account gives a count above 0. In that
			// case a dialog is shown and the method returns before the button is disabled.
			DBHelper dbHelper = new DBHelper(getApplicationContext());
			Cursor cursor = dbHelper.count(String.valueOf(getIntent().getIntExtra("type", -1)), String.valueOf(areaid), zh);
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			dbHelper.close();

			if(count>0){
				new AlertDialog.Builder(AddActivity.this).setTitle("提示").setMessage("账户信息已加入列表，不能重复提交").setPositiveButton("好", null).show();
				return;
			}
			
			// The button stays disabled until a failure callback re-enables it or saveAccount
			// finishes the screen.
			btncreate.setEnabled(false);
			btncreate.setText("提交数据中…");
			
			if(phoneType==1){
				checkCodeThenValidate(zh);
			}
			else{
			goValidate(zh);
			}

		}
	};
	private void checkCodeThenValidate(final String zh) {
		// The check reads the phone and code fields at call time. Only a result of 1 goes on to
		// goValidate; otherwise the button is restored and an error dialog is shown.
		VerifyCode.check(addeditzh.getText().toString(), addedithm.getText().toString(), new VerifyCode.CheckVerifyListener() {
			@Override
			public void onCheckVerifyCodeResult(final VerifyCode.CheckVerifyResponse response) {
				if (response.result == 1) {
					AddActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goValidate(zh);
						}
					});
				} else {
					// 验证码错误
					AddActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btncreate.setEnabled(true);
							btncreate.setText("确认添加");
							new AlertDialog.Builder(AddActivity.this).setTitle("验证出错").setMessage("验证码不正确，请重新获取").setNegativeButton("好", null).show();
						}
					});
				}
			}
		});
	}
	
	private void goValidate(final String zh){
		// Sends type, areaid and account. On result 1, response.message is kept as the row's
		// notice; on failure the same message appears in the dialog.
		Validate.check(String.valueOf(getIntent().getIntExtra("type", -1)), String.valueOf(areaid), addeditzh.getText().toString(), new Validate.CheckValidateListener() {
			@Override
			public void onCheckValidateCodeResult(final Validate.CheckValidateResponse response) {
				if (response.result == 1) {
					AddActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							saveAccount(zh,response.message);
						}
					});
				} else {
					// 提交失败
					AddActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btncreate.setEnabled(true);
							btncreate.setText("确认添加");
							new AlertDialog.Builder(AddActivity.this).setTitle("提交失败").setMessage(response.message).setNegativeButton("好", null).show();
						}
					});
				}
			}
		});
	}
	
	private void saveAccount(String zh,String gonotice){
			 // 存进数据库
			 DBHelper helper = new DBHelper(getApplicationContext());
			 ContentValues values = new ContentValues();
			 // appid and pointid are put as integers, and the table stores them as text. This lets
			 // later count queries match them with string arguments.
			 values.put("appid", getIntent().getIntExtra("type", -1));
			 values.put("pointid", areaid);
			 values.put("account", zh);
			 values.put("notice", gonotice);
			 helper.insert(values);
			 helper.close();	
			 // The button is reset before finish, and the keyboard is hidden so it does not stay
			 // open after the screen closes.
			 btncreate.setEnabled(true);
			 btncreate.setText("确认添加");
			 Keyboard.hideKeyboard(AddActivity.this);
			 finish();
	}

	
}
