/*
 * Builds a dialog from a fixed layout. The nested Builder collects a title, a message or a custom
 * content view, and up to two buttons with listeners. create() inflates the layout, fills it in
 * and returns the dialog without showing it. The setters return the builder, so calls can be
 * chained in any order before create().
 */
package com.android.shop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.shop.R;

/**
 * 对话框 
 * 
 */
public class CustomDialog extends AlertDialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) { 
		super(context, theme); 
	}
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * These stay null unless a button is configured, and create() checks them before wiring
		 * clicks.
		 */
		private DialogInterface.OnClickListener 
		                       positiveButtonClickListener,
		                       negativeButtonClickListener;
		public Builder(Context context) {
			this.context = context;
		}
		// 设置消息 
		public CustomDialog.Builder setMessage(String message){
			this.message = message;
			return this; 
		}
		public CustomDialog.Builder setMessage(int message){
			// The resource text is cast to String, so it must be plain text; styled text comes
			// back as another CharSequence type and the cast fails.
			this.message = (String) context.getText(message);
			return this;
		}
		public CustomDialog.Builder setTitle(String title){
			this.title = title;
			return this;
		}
		public CustomDialog.Builder setTitle(int title){
			this.title = (String) context.getText(title);
			return this;
		}
		public CustomDialog.Builder setContentView(View v){
			this.contentView = v;
			return this;
		}
		public CustomDialog.Builder setPositiveButton(int positiveButtonText, 
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		public CustomDialog.Builder setPositiveButton(String positiveButtonText, 
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		public CustomDialog.Builder setNegativeButtonText(int negativeButtonText, 
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		public CustomDialog.Builder setNegativeButtonText(String negativeButtonText, 
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		public CustomDialog create() {
			LayoutInflater inflater = 
					(LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is final so the click handlers below can pass it to the listeners.
			final CustomDialog dialog = new CustomDialog(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// A button without text is hidden with GONE, so it takes no space. A button with text
			// but no listener is shown but gets no click handler here.
			if(positiveButtonText != null) {
				Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
				positiveButton.setText(positiveButtonText);
				if( positiveButtonClickListener != null )
				{
					   positiveButton.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View v) {
						   // A click only calls the listener with the dialog and BUTTON_POSITIVE;
						   // nothing here dismisses the dialog, so the listener must do that if
						   // needed.
						   positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					   }
					  });
				}
			} else{
				layout.findViewById(
						R.id.positiveButton).setVisibility(View.GONE);
			}
			if(negativeButtonText != null) {
				Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
				negativeButton.setText(negativeButtonText);
				if( negativeButtonClickListener != null )
				{
					  negativeButton.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					  }
					 });
					}
			} else {
				layout.findViewById(
						R.id.negativeButton).setVisibility(View.GONE);
			}
			// A message takes precedence: when both a message and a content view are set, the
			// content view is ignored. A content view replaces whatever the content container held
			// and is sized to wrap its content.
			if( message != null ){
				TextView myTextView =  (TextView) layout.findViewById(R.id.message);
				myTextView .setText(message);
			}else if (contentView != null){
				LinearLayout myLinearLayout = (LinearLayout) layout.findViewById(R.id.content);
				myLinearLayout .removeAllViews();
				myLinearLayout.addView(contentView,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
