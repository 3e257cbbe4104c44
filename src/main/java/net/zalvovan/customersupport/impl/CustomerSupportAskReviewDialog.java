package net.zalvovan.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.zalvovan.util.Utils;

/**
 * 리뷰 요청 팝업: [마켓 리뷰] [의견 보내기] [나중에]
 */
class CustomerSupportAskReviewDialog extends Dialog {

	static final int LATER = 0;
	static final int MARKET = 1;
	static final int OPINION = 2;

	private Activity activity;
	private int selected = LATER;

	public CustomerSupportAskReviewDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public int getSelected() {
		return selected;
	}

	private void setButton(String name, final int value) {
		findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", name)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = value;
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = activity.getWindow().getAttributes().flags;
		this.getWindow().setFlags(flag, flag);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));

		if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_ask_review_portrait"));
		} else {
			this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_ask_review_landscape"));
		}

		setButton("dialog_market", MARKET);
		setButton("dialog_opinion", OPINION);
		setButton("dialog_later", LATER);
	}
}
