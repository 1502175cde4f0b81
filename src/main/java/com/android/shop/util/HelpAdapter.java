/*
 * SimpleAdapter over help entries that binds each map's values into a help_list_item row.
 */
package com.android.shop.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.android.shop.R;

import java.util.List;
import java.util.Map;

/**
 * The help list: one help_list_item a row, its question ("Title") and answer ("Context").
 */
public class HelpAdapter extends SimpleAdapter {

	public HelpAdapter(Context context, List<Map<String, Object>> data) {
		// The key and id arrays match by position: "Title" fills R.id.title and "Context" fills
		// R.id.content.
		super(context, data, R.layout.help_list_item, new String[] { "Title", "Context" },
				new int[] { R.id.title, R.id.content });
	}
}
