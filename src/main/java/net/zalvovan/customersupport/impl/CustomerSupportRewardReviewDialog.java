/*
 * Shows a title-less reward dialog over an activity with a title, description and close-button
 * label supplied by the caller, laid out for portrait or landscape by the current orientation.
 * Callers set the three texts before the dialog is first shown, because onCreate reads them only
 * once to fill its views. Closing cancels and dismisses the dialog and drops the held activity.
 */
package net.zalvovan.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.zalvovan.util.Utils;

class CustomerSupportRewardReviewDialog extends Dialog {
	
	private Activity activity;
	
	private String rewardTitle;
	private String rewardDesc;
	private String buttonClose;

	public CustomerSupportRewardReviewDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	/**
	 * This takes effect only if called before onCreate, and a later call does not change the shown
	 * title.
	 */
	public void setRewardTitle(String title) {
		this.rewardTitle = title;
	}
	
	public void setRewardDesc(String description) {
		this.rewardDesc = description;
	}
	
	public void setButtonClose(String text) {
		this.buttonClose = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = activity.getWindow().getAttributes().flags;
		// Passing the same value as flags and mask copies the activity's window flags onto the
		// dialog window.
		this.getWindow().setFlags(flag, flag);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));
		
		// Set the dialog resource
		if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_portrait"));
		} else {
			// Any orientation other than portrait falls back to the landscape layout.
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_landscape"));
		}
		
		// Set 'title' text for dialog
		TextView title = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_title"));
		title.setText(rewardTitle);
		
		// Set 'message' text for dialog
		TextView message = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_message"));
		message.setText(rewardDesc);
		
		// Set close button text for dialog
		Button closeButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_confirm"));
		closeButton.setText(buttonClose);
		
		// Set close button event for dialog
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also dismisses, so the overriding dismiss below runs and clears the
				// activity.
				cancel();	dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// onCreate reads this field, so creation must happen before the first dismiss.
		activity = null;
		
		super.dismiss();
	}

}
