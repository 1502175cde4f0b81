/*
 * Banner view that shows one advert from ShopApplication.adInfos. The picture is fetched into
 * Constants.AD_DIR on the thread pool and shown on the UI thread, and a tap opens the advert's url
 * in AdActivity.
 */
package com.android.shop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.shop.AdActivity;
import com.android.shop.BitmapHelper;
import com.android.shop.Constants;
import com.android.shop.R;
import com.android.shop.ShopApplication;
import com.android.shop.util.ThreadPool;
import com.android.shop.util.Utils;
import com.melsatia.gz163.domain.AdvertInfo;

/**
 * The desktop's ad banner: shows one advert of ShopApplication.adInfos, its picture cached in
 * Constants.AD_DIR, and opens its link in AdActivity when tapped.
 */
public class ScrollImage extends LinearLayout implements View.OnClickListener {
	private final ImageView mImage;
	/**
	 * Created with the view on the UI thread, so image updates posted from the pool touch the view
	 * on that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * null until setAdvertise gets a valid index; taps are ignored until then.
	 */
	private AdvertInfo mAdvert;

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this, true);
		mImage = (ImageView) findViewById(R.id.image);
		setOnClickListener(this);
	}

	public void setAdvertise(int index) {
		// A missing list or an index past the end changes nothing and keeps the advert already
		// shown.
		if (ShopApplication.adInfos == null || index >= ShopApplication.adInfos.size()) {
			return;
		}
		// Set before the download, so a tap opens the new advert even while its picture is still
		// loading.
		mAdvert = ShopApplication.adInfos.get(index);
		final String url = mAdvert.imgUrl;
		// Example: advert iD 7 is cached as AD_DIR + "7" + IMG_SUFFIX.
		final String path = Constants.AD_DIR + mAdvert.iD + Constants.IMG_SUFFIX;
		ThreadPool.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				// The download result is ignored; the file is read either way, and a null drawable
				// keeps the previous image.
				Utils.downloadPictureIfNotExist(path, url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = BitmapHelper.getInstances().getBitmapDrawable(path);
						if (drawable != null) {
							mImage.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (mAdvert == null) {
			return;
		}
		// The advert's url is passed to AdActivity under Constants.AD_ADDRESS.
		Intent intent = new Intent(getContext(), AdActivity.class);
		intent.putExtra(Constants.AD_ADDRESS, mAdvert.url);
		getContext().startActivity(intent);
	}
}
