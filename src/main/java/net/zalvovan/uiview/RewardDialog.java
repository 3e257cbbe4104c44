package net.zalvovan.uiview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.UiView;
import net.zalvovan.util.Utils;

/**
 * 보상 팝업 (layout nm_achievement_reward): 아이템 이미지, 게임 이름, 보상 설명, [확인]
 */
class RewardDialog extends Dialog {

	private Activity activity;
	private UiView.RewardViewData rewardViewData;

	public RewardDialog(Activity activity, UiView.RewardViewData rewardViewData) {
		super(activity);
		this.activity = activity;
		this.rewardViewData = rewardViewData;
	}

	private View findView(String name) {
		return findViewById(Utils.getViewId(activity.getApplicationContext(), name));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));
		setContentView(Utils.getLayoutId(activity.getApplicationContext(), "nm_achievement_reward"));

		((TextView) findView("nm_achievement_reward_game_name")).setText(rewardViewData.getGameName());
		((TextView) findView("nm_achievement_reward_description")).setText(rewardViewData.getRewardDescription());
		findView("nm_achievement_reward_ok").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final ImageView itemImageView = (ImageView) findView("nm_achievement_reward_item");
		final View progressBar = findView("nm_achievement_reward_item_progressbar");
		String itemImageUrl = rewardViewData.getItemImageUrl();
		if (TextUtils.isEmpty(itemImageUrl)) {
			progressBar.setVisibility(View.GONE);
			return;
		}
		UiViewNetwork.getBitmap(activity.getApplicationContext(), itemImageUrl, new UiViewNetwork.GetBitmapListener() {
			@Override
			public void onGet(final int resultCode, final Bitmap bitmap) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (resultCode == 0) {
							itemImageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
