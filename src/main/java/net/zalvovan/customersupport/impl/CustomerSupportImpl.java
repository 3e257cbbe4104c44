package net.zalvovan.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupportImpl {

	private static final String TAG = CustomerSupportImpl.class.getName();

	private static final int FILE_CHOOSER_REQUEST_CODE = 20140828;

	// CustomerSupportPage 순서의 consultUrl 하위 경로 (Home 은 consultHomeUrl)
	private static final String[] PAGES = {null, "faq", "inquiry", "guide", "inquiryHistory"};

	private static class CustomerSupportImplHolder {
		static final CustomerSupportImpl instance = new CustomerSupportImpl();
	}

	public static CustomerSupportImpl getInstance() {
		return CustomerSupportImplHolder.instance;
	}

	private CustomerSupportImpl() {
	}

	private CustomerSupportDialog customerSupportDialog;
	private Dialog reviewDialog;

	private Activity getActivity(UiView.ShowViewListener listener) {
		Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session is not created. call API\nboolean Session.createSession(Activity activity)");
			if (listener != null) {
				listener.onFailed();
			}
		}
		return activity;
	}

	private String makeQuery() {
		return String.format("?gameCode=%s&playerId=%s&NS_Lang=%s", Configuration.getGameCode(), SessionImpl.getInstance().getPlayerID(), Locale.getDefault());
	}

	private DialogInterface.OnDismissListener closedListener(final UiView.ShowViewListener listener) {
		return new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onClosed();
				}
			}
		};
	}

	public void showCustomerSupportView(final UiView.CustomerSupportPage page, final UiView.ShowViewListener listener) {
		final Activity activity = getActivity(listener);
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				String homeUrl = session.getUrl("consultHomeUrl") + makeQuery();
				String url = (page == UiView.CustomerSupportPage.Home) ? homeUrl
						: String.format("%s/%s%s", session.getUrl("consultUrl"), PAGES[page.ordinal()], makeQuery());
				customerSupportDialog = new CustomerSupportDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, url);
				customerSupportDialog.setConsultHomeUrl(homeUrl);
				customerSupportDialog.setOnDismissListener(closedListener(listener));
				customerSupportDialog.show();
				if (listener != null) {
					listener.onOpened();
				}
			}
		});
	}

	/**
	 * 리뷰 요청 팝업 → 마켓 리뷰 또는 의견 보내기 (보내면 리뷰 보상 조회 후 보상 / 오류 팝업)
	 */
	public void showGameReviewView(final UiView.ShowViewListener listener) {
		final Activity activity = getActivity(listener);
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final CustomerSupportAskReviewDialog askReviewDialog = new CustomerSupportAskReviewDialog(activity);
				askReviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int selected = askReviewDialog.getSelected();
						if (selected == CustomerSupportAskReviewDialog.OPINION) {
							showReview(activity, listener);
							return;
						}
						if (selected == CustomerSupportAskReviewDialog.MARKET) {
							try {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						closedListener(listener).onDismiss(dialog);
					}
				});
				reviewDialog = askReviewDialog;
				askReviewDialog.show();
				if (listener != null) {
					listener.onOpened();
				}
			}
		});
	}

	private void showReview(final Activity activity, final UiView.ShowViewListener listener) {
		String url = String.format("%s/%s", SessionImpl.getInstance().getUrl("reviewUrl"), Configuration.getGameCode());
		final CustomerSupportReviewDialog customerSupportReviewDialog = new CustomerSupportReviewDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, url);
		customerSupportReviewDialog.setIsLogging(Log.useTraceLog);
		customerSupportReviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (customerSupportReviewDialog.getIsSendReview()) {
					requestReviewReward(activity, listener);
				} else {
					closedListener(listener).onDismiss(dialog);
				}
			}
		});
		reviewDialog = customerSupportReviewDialog;
		customerSupportReviewDialog.show();
	}

	private void requestReviewReward(final Activity activity, final UiView.ShowViewListener listener) {
		SessionImpl session = SessionImpl.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", Configuration.getGameCode());
		params.put("playerId", session.getPlayerID());
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(session.getUrl("reviewInfoUrl"), "GET");
		httpAsyncTask.execute(params, new HttpAsyncTask.HttpAsyncTaskListener() {
			@Override
			public void onReceive(final Result result, final String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject reward = null;
						try {
							reward = result.isSuccess() ? new JSONObject(response) : null;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Dialog dialog;
						if (reward != null && reward.optInt("resultCode", -1) == 0) {
							CustomerSupportRewardReviewDialog rewardReviewDialog = new CustomerSupportRewardReviewDialog(activity);
							rewardReviewDialog.setRewardTitle(reward.optString("rewardTitle"));
							rewardReviewDialog.setRewardDesc(reward.optString("rewardDesc"));
							rewardReviewDialog.setButtonClose(reward.optString("buttonClose"));
							dialog = rewardReviewDialog;
							if (listener != null) {
								listener.onRewarded();
							}
						} else {
							Log.e(TAG, "review reward fail : " + result + ", response : " + response);
							dialog = new CustomerSupportErrorDialog(activity);
						}
						dialog.setOnDismissListener(closedListener(listener));
						reviewDialog = dialog;
						dialog.show();
					}
				});
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_CHOOSER_REQUEST_CODE && customerSupportDialog != null) {
			customerSupportDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		if (customerSupportDialog != null && customerSupportDialog.isShowing()) {
			customerSupportDialog.dismiss();
		}
		if (reviewDialog != null && reviewDialog.isShowing()) {
			reviewDialog.dismiss();
		}
	}
}
