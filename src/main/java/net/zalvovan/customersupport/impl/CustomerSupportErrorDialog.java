/*
 * Shows a title-less error dialog over the given activity, copying that activity's window flags
 * and picking a portrait or landscape layout by the current orientation. Its close button cancels
 * and dismisses the dialog, and dismissal drops the held activity.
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

import net.zalvovan.util.Utils;

class CustomerSupportErrorDialog extends Dialog {
	
	private Activity activity;

	public CustomerSupportErrorDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = activity.getWindow().getAttributes().flags;
		// Using the same value as flags and mask copies the activity's window flags onto this
		// window.
		this.getWindow().setFlags(flag, flag);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));
		
		// Set the dialog resource
		if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_error_portrait"));
		} else {
			// Any orientation other than portrait, including undefined, uses the landscape layout.
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_error_landscape"));
		}
		
		// Set [Close] button event for dialog
		Button closeButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_confirm"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();	dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		// onCreate reads this field, so it must run before the first dismiss.
		activity = null;
		
		super.dismiss();
	}
}
