/*
 * Holds the app's shared constants; as interface fields they are implicitly public static final.
 */
package com.android.shop;

public interface Constants {
	/**
	 * Distinct codes from 0 to 10.
	 */
	int TYPE_FOLDER = 0;
	int TYPE_WAP = 1;
	int TYPE_APK = 2;
	int TYPE_XML = 3;
	int TYPE_BUY_APP = 4;
	int TYPE_OUT_APP = 5;
	int TYPE_DETAIL = 6;
	int TYPE_RECOMMENDED = 7;
	int TYPE_SET_BINDCODE_APP = 8;
	int TYPE_REGISTERIMSI = 9;
	int TYPE_BINDPHONE = 10;
	
	int XML_TEXT_PLAIN = 0;
	int XML_TEXT_INPUT = 1;
	int XML_BUY_CONTENT = 2;
	
	String SMSNUM = "106900000000";

	/** --------------- APP类型 -----------------------------*/
	int APP_NOT_LOCAL = 0;   // 无本地APP
	int APP_IS_LOCAL = 1;
	int APP_NOT_PAID = 0;   // APP未支付
	int APP_PAID = 1;
	int APP_NOT_NEED_REGISTRATION = 0;   // APP不需要注册
	int APP_NEED_REGISTRATION = 1;

	int APP_DISABLE = 0;   // APP不可用
	int APP_FREE = 1;
	int APP_NOFREE = 2;
	
	// No download
	int DOWNLOAD_STATE_NONE = 0;


	/**
	 * Set while a download runs; the four DOWNLOAD_STATE values are distinct, from 0 to 3.
	 */
	int DOWNLOAD_STATE_DOWNLOADING = 1;

	// Download is paused by user
	int DOWNLOAD_STATE_PAUSE = 2;

	// Download is finished
	int DOWNLOAD_STATE_FINISH = 3;
	
	
	int CHARGE_GUIDE = 0;
	int CHILD_SUBSCRIBE = 1;
	
	int NEW_VERSION_EXIST = 1;
	int NEW_VERSION_NOEXIST = 0;

	int PAGE_MAX = 16;  // 页的最大值
	/**
	 * Columns times rows gives 4 x 4 = 16 cells.
	 */
	int NUMBER_CELLS_X = 4;  // 列的最大值
	int NUMBER_CELLS_Y = 4;  // 行的最大值
	
	String SERVICE_NAMESPACE = "http://tempuri.org/";
	
	/**
	 * Read from the shop.service.url system property when the interface is initialised, falling
	 * back to the default; later changes to the property are not seen.
	 */
	String SERVICE_URL = System.getProperty("shop.service.url",
			"http://203.0.113.10:8201/InformationService.asmx");
	
	/**
	 * Read once from the shop.push.host system property in the same way, with its own default.
	 */
	String PUSH_URL = System.getProperty("shop.push.host", "203.0.113.10");

	String SERVICE_ACTION = "android.intent.action.shop";
	
	/**
	 * Preference file name; AdActivity and FeedBackActivity read the cached phone from it under
	 * the key phone.
	 */
	String PREFERENCE_NAME = "shop";
	String PREFERENCE_AD_PATH = "ad_path";  //广告路径
	String PREFERENCE_FIRST_BOOT = "first_boot";   // 是否第一次入口

	/**
	 * Fixed paths under /sdcard ending in a slash, so file names can be appended directly.
	 */
	String AD_DIR = "/sdcard/shop/ad/";
	String APK_DIR = "/sdcard/shop/apk/";
	
	// 从intent传递过来的FLAG和APP_ID
	String INTENT_KEY_APP_FLAG = "app_slug";
	String INTENT_KEY_APP_ID = "app_id";
	String INTENT_KEY_APP_Name = "app_name";
	String INTENT_KEY_APP_TYPE = "app_type";
	String INTENT_KEY_OFFLINE_MODE = "offline_mode";
	String IS_CHILD_SUBSCRIBE = "isChildSubscribe";

	String PREFERENCE_LOCAL_APP_ID = "local_app_id";

	String APP_ID = "YOUR_APP_ID";
	
	String SDCARD_DIR = "/sdcard/shop/";
	String IMG_SUFFIX = ".jpg";
	String APK_SUFFIX = ".apk";
	String Start_PIC = "/sdcard/shop/start/";
	
	/**
	 * Intent extra key that AdActivity reads for the advert URL.
	 */
	String AD_ADDRESS = "ad_address";
	String APP_EXADDRESS = "app_ex_address";
	
	String APP_IS_REGISTRATION = "app_is_registration";
	
	String ChannelNum = "10005";
	String CAN_BIND_PHONE_ACTION = "com.android.shop.bindphone";
}
