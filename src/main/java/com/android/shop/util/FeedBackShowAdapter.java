/*
 * Backs a list view with the feedback maps built by AsyncFeedBack, one row per map. Each row shows
 * the question text and time, the reply text and time, and the phone number given to the
 * constructor. A row is inflated once, its child views are looked up and kept in a ListItemView
 * tag, and the row is reused when the list passes it back as convertView.
 */
package com.android.shop.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.shop.R;

import java.util.List;
import java.util.Map;

public class FeedBackShowAdapter extends BaseAdapter{
	
    private Context context;
    private LayoutInflater listContainer;
    private List<Map<String,Object>>listItems;
    private String phone;
    
    /**
     * Holds the looked-up row views so that a recycled row skips findViewById. The image field is
     * never assigned, so it stays null.
     */
    public final class ListItemView {
    	public ImageView image;
    	public TextView txtTiWen;
    	public TextView txtTiWenTime;
    	public TextView txtFeedBack;
    	public TextView txtFeedBackTime;
    	private TextView txtUserNum;
    }
    
    public FeedBackShowAdapter(Context context, List<Map<String, Object>> listItems,String phoneString) {
    	this.context = context;
    	this.listContainer = LayoutInflater.from(context);
    	this.listItems = listItems;
    	this.phone = phoneString;
    }

    @Override
	public int getCount() {
		// listItems must be non-null, since its size is read directly.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ListItemView listItemView = null;
         if(convertView == null){
         	convertView = listContainer.inflate(R.layout.feedbackshow_list_item, null);
             listItemView = new ListItemView();
             listItemView.txtTiWen = (TextView) convertView.findViewById(R.id.TiWencontext);
             listItemView.txtTiWenTime = (TextView) convertView.findViewById(R.id.TiWenTime);
             listItemView.txtFeedBack = (TextView) convertView.findViewById(R.id.feedbackcontext);
             listItemView.txtFeedBackTime = (TextView) convertView.findViewById(R.id.feedBackTime);
             listItemView.txtUserNum = (TextView) convertView.findViewById(R.id.userNum);
             convertView.setTag(listItemView);
         }else {
         	listItemView = (ListItemView)convertView.getTag();
         }
         // Every value goes through toString, so each row map needs all four keys ("TiWenContext",
         // "TiWenTime", "ReplyContent" and "ReplylDate") with non-null values, or this throws.
         listItemView.txtTiWen.setText(listItems.get(position).get("TiWenContext").toString());
         listItemView.txtTiWenTime.setText(listItems.get(position).get("TiWenTime").toString());
         listItemView.txtFeedBack.setText(listItems.get(position).get("ReplyContent").toString());
         listItemView.txtFeedBackTime.setText(listItems.get(position).get("ReplylDate").toString());
         listItemView.txtUserNum.setText(phone);
         return convertView;
	}

}
