/*
 * Shows the confirmation dialogs that either launch an installed game or send the user to its
 * store page, plus a generic two-button alert. A static isShowPopup flag allows one such dialog at
 * a time: public entry points set it before doing any work, and every outcome clears it, either on
 * a failure path or when the dialog is dismissed. The game-info path fetches JSON through
 * UiViewNetwork, picks a package name and store URL for the configured market, then chooses the
 * start or download dialog. Button clicks reach the listeners only through the shared isPositive
 * flag and the dismiss listener.
 */
package net.zalvovan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.analytics.ReferralReceiver;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.uiview.UiViewNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtility {

	private static final String	TAG							= DialogUtility.class.getName();
	private static final String	GOOGLE_MARKET_BASE_URL		= "market://details?id=";

	/**
	 * Shared by all entry points; while it is true, showAlertDialog and both showRun methods only
	 * log and return.
	 */
	public static volatile boolean isShowPopup = false;
	/**
	 * Records which button closed the current dialog. It is reset to false after each dismissal,
	 * so closing without a button, e.g. by back or an outside touch, counts as negative.
	 */
	public static volatile boolean isPositive = false;

	/**
	 * Posting through runOnUiThread lets the network callback call this from whatever thread it
	 * runs on.
	 */
	private static void showErrorToast(final Activity activity) {

		activity.runOnUiThread(
			new Runnable() {

				@Override
				public void run() {

					final int errorToastTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_network_error");
					final String errorToastText = activity.getApplicationContext().getResources().getString(errorToastTextId);

					Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();

				}
			}
		);
	}

	/**
	 * Builds the two-button dialog without checking isShowPopup; callers set the flag and this
	 * dialog's dismiss listener clears it. Both buttons cancel the dialog, so the choice reaches
	 * the listeners only through onDismiss, always with which = 0.
	 */
	static void showAskDialog(final Activity activity, final String content, final String positive, final String negative, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final int layoutResID = Utils.getLayoutId(activity.getApplicationContext(), "nm_confirm_dialog_no_titlebar");

		dialog.setContentView(layoutResID);
		// green with zero alpha, i.e. fully transparent
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));

		final int messageTextViewId = Utils.getViewId(activity, "dialog_message_text");
		final TextView message = (TextView)dialog.findViewById(messageTextViewId);
		message.setText(content);

		final int positiveButtonId = Utils.getViewId(activity, "dialog_right_button");
		final Button PositiveButton = (Button)dialog.findViewById(positiveButtonId);
		PositiveButton.setText(positive);
		PositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPositive = true;
				dialog.cancel();
			}
		});

		final int negativeButtonId = Utils.getViewId(activity, "dialog_left_button");
		final Button NegativeButton = (Button)dialog.findViewById(negativeButtonId);
		NegativeButton.setText(negative);
		NegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPositive = false;
				dialog.cancel();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Exactly one listener runs per dismissal; the game dialogs' listeners then
				// dismiss again and clear isShowPopup themselves.
				if (isPositive) {
					positiveListener.onClick(dialog, 0);
				} else {
					negativeListener.onClick(dialog, 0);
				}
				isPositive = false;
				isShowPopup = false;
			}
		});

		dialog.show();
	}

	/**
	 * Confirming opens the store URL, first passed with adKey through
	 * ReferralReceiver.makeReferralUrl, as an ACTION_VIEW intent; declining runs the optional
	 * runnable.
	 */
	private static void showDownloadGameDialog(final Activity activity, final String url, final String packageName, final int adKey, final Runnable runnable) {

		activity.runOnUiThread(
			new Runnable() {

				@Override
				public void run() {

					final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							try {
								dialog.dismiss();

								final String referralUrl = ReferralReceiver.makeReferralUrl(url, adKey);
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referralUrl));
								activity.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

							isShowPopup = false;
						}
					};

					final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							if (runnable != null) {
								runnable.run();
							}

							isShowPopup = false;
						}
					};

					final int startGameMessageTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_download_game_desc");
					final String startGameMessageText = activity.getApplicationContext().getResources().getString(startGameMessageTextId);

					final int dialogPositiveTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_download_game_confirm");
					final String dialogPositiveText = activity.getApplicationContext().getResources().getString(dialogPositiveTextId);

					final int dialogNegativeTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_download_game_cancle");
					final String dialogNegativeText = activity.getApplicationContext().getResources().getString(dialogNegativeTextId);

					showAskDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);

					// Keeps the flag true while the dialog is open; the dismiss listener clears
					// it.
					isShowPopup = true;
				}
			}
		);
	}

	/**
	 * Confirming starts the package's launch intent and does nothing if the package has none;
	 * declining runs the optional runnable. The listeners are built on the calling thread, the
	 * dialog on the UI thread.
	 */
	private static void showStartGameDialog(final Activity activity, final String packageName, final Runnable runnable) {

		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();

				final PackageManager packageManager = activity.getApplicationContext().getPackageManager();
				final Intent startIntent = packageManager.getLaunchIntentForPackage(packageName);

				if (startIntent != null) {
					activity.startActivity(startIntent);
				}

				isShowPopup = false;
				}
			};

			final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
					if (runnable != null) {
						runnable.run();
					}

					isShowPopup = false;
				}
			};

			activity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {

						final int startGameMessageTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_start_game_desc");
						final String startGameMessageText = activity.getApplicationContext().getResources().getString(startGameMessageTextId);

						final int dialogPositiveTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_start_game_confirm");
						final String dialogPositiveText = activity.getApplicationContext().getResources().getString(dialogPositiveTextId);

						final int dialogNegativeTextId = Utils.getResourceId(activity.getApplicationContext(), "string", "nm_uiview_start_game_cancle");
						final String dialogNegativeText = activity.getApplicationContext().getResources().getString(dialogNegativeTextId);

						showAskDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText, positiveListener, negativeListener);

						isShowPopup = true;
					}
				}
			);
		}

		/**
		 * Unlike showAskDialog, this checks and sets isShowPopup itself and is silently ignored
		 * while another dialog is up; the layout and button handling are otherwise the same.
		 */
		public static void showAlertDialog(final Activity activity, final String content, final String positive, final String negative, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
			if (isShowPopup) {
				Log.d(TAG, "Already popup is showing");
			} else {
				isShowPopup = true;
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				final int layoutResID = Utils.getLayoutId(activity.getApplicationContext(), "nm_confirm_dialog_no_titlebar");

				dialog.setContentView(layoutResID);
				// green with zero alpha, i.e. fully transparent
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));

				final int messageTextViewId = Utils.getViewId(activity, "dialog_message_text");
				final TextView message = (TextView)dialog.findViewById(messageTextViewId);
				message.setText(content);

				final int positiveButtonId = Utils.getViewId(activity, "dialog_right_button");
				final Button PositiveButton = (Button)dialog.findViewById(positiveButtonId);
				PositiveButton.setText(positive);
				PositiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isPositive = true;
						dialog.cancel();
					}
				});

				final int negativeButtonId = Utils.getViewId(activity, "dialog_left_button");
				final Button NegativeButton = (Button)dialog.findViewById(negativeButtonId);
				NegativeButton.setText(negative);
				NegativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isPositive = false;
						dialog.cancel();
					}
				});

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (isPositive) {
							positiveListener.onClick(dialog, 0);
						} else {
							negativeListener.onClick(dialog, 0);
						}
						isPositive = false;
						isShowPopup = false;
					}
				});

				dialog.show();
			}
		}

	/**
	 * Decides from packageName alone: an installed package gets the start dialog, any other gets
	 * the download dialog for the market details URI built from the package name. No runnable is
	 * passed, so declining only closes the dialog.
	 */
	public static void showRunOrInstallGame(Activity activity, String packageName, int adKey) {
		if (isShowPopup) {
			Log.d(TAG, "Already popup is showing");
		} else {
			isShowPopup = true;
			final boolean isInstalledPackage = Utils.isInstalledPackage(activity.getApplicationContext(), packageName);

			if (isInstalledPackage) {

				showStartGameDialog(activity, packageName, null);

			} else {
				final String storeUrl = GOOGLE_MARKET_BASE_URL + packageName;

				showDownloadGameDialog(activity, storeUrl, packageName, adKey, null);
			}
		}
	}

	/**
	 * Asks the server for gameCode's info and decides from its JSON. The flag is taken before the
	 * request, so repeated calls during the round trip are ignored; runnable runs only if the user
	 * declines.
	 */
	public static void showRunorInstallGame(final Activity activity, final String url, final String gameCode, final int adKey, final Runnable runnable) {

		if (isShowPopup) {
			Log.d(TAG, "Already popup is showing");
		} else {
			isShowPopup = true;
			final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTask.HttpAsyncTaskListener() {

				@Override
				public void onReceive(final Result result, final String response) {

					// A failed request releases the flag after a toast, so no dialog or runnable
					// follows.
					if (result.isSuccess() == false) {

						showErrorToast(activity);

						isShowPopup = false;
					} else {
						try {

							final JSONObject jsonObject = new JSONObject(response);
							final JSONArray jsonArrayGames = jsonObject.getJSONArray("games");
							// Only the first game in the array is used; an empty array or a
							// missing key throws JSONException and ends in the error toast below.
							final JSONObject jsonObjectGame = jsonArrayGames.getJSONObject(0);
							final JSONObject jsonObjectPackageName = jsonObjectGame.getJSONObject("packageName");

							final String market = Configuration.getMarket();

							String packageName = null;
							// The key is the market name plus "Package", e.g. market "tStore"
							// looks up "tStorePackage"; googlePackage is used when that key is
							// absent or empty.
							String marketPackageName = market + "Package";

							if (jsonObjectPackageName.has(marketPackageName)) {
								// 마켓 패키지네임 체크
								packageName = jsonObjectPackageName.getString(marketPackageName);
							}

							if (TextUtils.isEmpty(packageName)) {

								// 구글패키지 체크
								packageName = jsonObjectPackageName.getString("googlePackage");

							}

							final boolean isInstalledPackage = Utils.isInstalledPackage(activity.getApplicationContext(), packageName);
							String storeUrl = null;
							final JSONArray jsonArrayAppStores = jsonObjectGame.getJSONArray("appStores");

							// appStoreType is matched against "tstore" when the market is
							// "tStore"; other market names are matched as given.
							String marketUrl = market;

							if (TextUtils.isEmpty(marketUrl) == false && marketUrl.equals("tStore")) {
								marketUrl = "tstore";
							}

							for (int i = 0; i < jsonArrayAppStores.length(); i++) {

								JSONObject jsonObjectAppStore = jsonArrayAppStores.getJSONObject(i);
								String appStoreType = jsonObjectAppStore.getString("appStoreType");
								String appStoreUrl = jsonObjectAppStore.getString("appStoreUrl");

								// The first entry whose type contains both the market name and
								// "Mobile" wins, e.g. "tstoreMobile" for market "tStore"; if none
								// matches, storeUrl stays null.
								if (appStoreType.contains(marketUrl) && appStoreType.contains("Mobile")) {
									storeUrl = appStoreUrl;
									break;
								}
							}

							// Checked before the install result, so an empty package name never
							// reaches a dialog.
							if (TextUtils.isEmpty(packageName)) {

								// 패키지네임 없음.
								showErrorToast(activity);

								isShowPopup = false;

							} else if (isInstalledPackage) {

								showStartGameDialog(activity, packageName, runnable);

							} else {

								// Falls back to the market details URI for the package when no app
								// store entry matched or its URL was empty.
								if (TextUtils.isEmpty(storeUrl)) {

									storeUrl = GOOGLE_MARKET_BASE_URL + packageName;

								}

								String finalStoreUrl = storeUrl;
								showDownloadGameDialog(activity, finalStoreUrl, packageName, adKey, runnable);
							}
						} catch (final JSONException e) {

							// Any JSON problem, including a missing googlePackage fallback,
							// releases the flag after the toast.
							e.printStackTrace();

							showErrorToast(activity);

							isShowPopup = false;
						}

					}

				}
			};

			UiViewNetwork.requestGameInfo(url, gameCode, httpAsyncTaskListener);

		}

	}

}
