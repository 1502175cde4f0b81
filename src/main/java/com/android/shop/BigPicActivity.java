/*
 * Full-screen picture viewer. It downloads every URL in the paths extra into the static map bigs,
 * keyed by list position, and then shows the picture at index tag. BigBitmapAsync fills bigs on a
 * background thread, and a translucent loading popup covers the screen from the first focus gain
 * until its onPostExecute. Horizontal swipes move tag through bigs, and a tap closes the screen.
 */
package com.android.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.shop.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BigPicActivity extends Activity{

	private Bitmap bigBitmap;
	private String path;
	private String firstPath;
	
	private FrameLayout mainFrame;
	
	private View progress;
	
	private PopupWindow popupWindow;
	
	private ImageView bigImageView;
	
	private ArrayList<String> paths;
	
	/**
	 * Static, so it outlives the activity; keys run from 0 to paths.size()-1.
	 */
	public static Map<Integer, Bitmap> bigs = new HashMap<Integer, Bitmap>();
	
	/**
	 * Index of the picture on screen, starting from the tag extra (0 when it is missing).
	 */
	private int tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigpic);
		
		bigImageView = (ImageView)findViewById(R.id.bigPic);
		mainFrame = (FrameLayout)findViewById(R.id.bigPicLin);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.progress, null);
		progress = layout.findViewById(R.id.progress);
		progress.getBackground().setAlpha(100);
		popupWindow = new PopupWindow(layout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,false);
		popupWindow.setAnimationStyle(R.anim.loading);
		
		path = "";		
		firstPath = getIntent().getStringExtra("path");
		paths = getIntent().getStringArrayListExtra("paths");
		tag = getIntent().getIntExtra("tag", 0);
		// the pictures kept are another product's: this one's are fetched afresh
		bigs.clear();

		// Tap closes the viewer, horizontal swipe switches pictures
		mainFrame.setOnTouchListener(new View.OnTouchListener() {
			float x1;
			float x2;
			float y1;
			float y2;
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// A horizontal move under 6 pixels counts as a tap and closes the screen, a
					// move from 6 to 60 does nothing, and a longer one is a swipe. Swiping left
					// (x1 > x2) shows the next picture: with 3 pictures and tag 2, tag+1 equals
					// the size 3, so the last-picture toast shows instead.
					if (Math.abs(x1-x2) < 6) {
						BigPicActivity.this.finish();
						return false;
					}else if(Math.abs(x1-x2) > 60){
						if (x1 > x2) { 
							if(tag+1==bigs.size()){
								Toast.makeText(BigPicActivity.this, "已经是最后一张了", Toast.LENGTH_SHORT).show();
								return true; 
							}
							// Until the download finishes bigs is empty, so get returns null and
							// the ImageView is cleared.
							bigImageView.setImageBitmap(BigPicActivity.bigs.get(tag+1));
							tag++;
						} else if (x1 < x2) {
							if(tag==0){
								Toast.makeText(BigPicActivity.this, "已经是第一张了", Toast.LENGTH_SHORT).show();
								return true; 
							}
							bigImageView.setImageBitmap(BigPicActivity.bigs.get(tag-1));
							tag--;
						}
					}
				}
				return true;
			}
		});

		
		
		
		if(Utils.isNetworkConnected(this)){
			new BigBitmapAsync().execute();
		}else{
			Toast.makeText(this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			BigPicActivity.this.finish();
		}
		
		
	}

	
	class BigBitmapAsync extends AsyncTask<Integer, Integer, Bitmap>{

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// firstPath is fetched first. A null result shows a network toast on the UI thread,
			// finishes the screen and skips the list download.
			bigBitmap = Utils.downLoadBitmapForAndroid4(firstPath);
			if(bigBitmap==null){
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(BigPicActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
				BigPicActivity.this.finish();
				return null;
			}
			// Downloads every path in order and stores whatever each download returned, null
			// included, under its index.
			for(int i=0;i<paths.size();i++){
				if(bigs==null||bigs.size()<paths.size()){
					path = paths.get(i);
					bigBitmap = Utils.downLoadBitmapForAndroid4(path);
					bigs.put(i, bigBitmap);
				}
			}
			return bigBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Shows the picture at tag whatever result holds, then closes the loading popup.
			bigImageView.setImageBitmap(bigs.get(tag));
			dismissProgressDialog();
			super.onPostExecute(result);
		}
	
	}
	
	
	  @Override 
      public void onWindowFocusChanged (boolean hasFocus) {
          super.onWindowFocusChanged(hasFocus);
          // The popup needs the window attached, so it is shown on focus gain rather than in
          // onCreate. Once dismissProgressDialog nulls popupWindow, later focus changes do not
          // show it again.
          if(hasFocus && popupWindow != null){
          	popupWindow.showAtLocation(progress, Gravity.CENTER, 0, 0);
          }
      }  
	  
	  public void dismissProgressDialog() {
			try {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			} catch (Exception e) {

			}
		}
	
}
