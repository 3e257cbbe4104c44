/*
 * Opens the SDK's in-app screens (reward popups, free-charge, cafe, coupon, Facebook fan page and
 * a floating quick menu) on an Activity and prepares the cookies and request data their web pages
 * read. The free-charge, cafe and coupon methods check for an Activity, post the work to the UI
 * thread, write cookies built from SessionImpl and Configuration, build the page URL from a
 * session URL key, and open a dialog whose dismiss listener reports back through
 * UiView.ShowViewListener. Reward popups first fetch their data through requestRewardItemWebView,
 * and showRewardView turns the parsed list into dialogs. The singleton keeps the last free-charge,
 * cafe, coupon and quick-menu views in fields so that onDestroy, onActivityResult and
 * hideQuickMenuView can reach them later.
 */
package net.zalvovan.uiview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.util.CookieHelper;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiViewImpl {

	/**
	 * The holder class is loaded only on the first getInstance call, so the JVM creates the single
	 * instance lazily and exactly once, without explicit locking.
	 */
	private static class UiViewImplHolder {
		static final UiViewImpl instance = new UiViewImpl();
	}

	public static UiViewImpl getInstance() {
		return UiViewImplHolder.instance;
	}

	/**
	 * Starts with no reward popup opened and none closed; showRewardView resets the same two
	 * fields before each run.
	 */
	private UiViewImpl() {
		isrewardDialogFirstOpen = false;
		rewardDialogCloseCount = 0;
	}

	/**
	 * Same value the reward server sends in "resultCode" for no data, though the parsing below
	 * compares against the literal.
	 */
	public static final int NO_DATA = 1;

	static public String TAG = "UiView";

	private CouponDialog couponDialog;
	public CouponDialog getCouponDialog() {
		return couponDialog;
	}

	private FreeChargeDialog freeChargeDialog;
	public FreeChargeDialog getFreeChargeDialog() {
		return freeChargeDialog;
	}

	private CafeDialog cafeDialog;
	public CafeDialog getCafeDialog() {
		return cafeDialog;
	}

	/**
	 * Shared by every reward popup of a showRewardView run: the flag lets onOpened fire only for
	 * the first dialog, and the counter counts dismissals until it equals the number of popups.
	 */
	private volatile boolean isrewardDialogFirstOpen;
	private volatile int rewardDialogCloseCount;

	/**
	 * Fetches display data for the given reward codes and hands the listener a Result plus a list;
	 * every path that reaches the listener passes a non-null list. Only the missing-Activity case
	 * calls the listener on the caller's thread; every other case is posted to the UI thread.
	 */
	public void requestRewardItemWebView(
			List<String> rewardsList,
			final UiView.RequestRewardViewDataListener requestRewardViewDataListener) {

		SessionImpl session = SessionImpl.getInstance();
		final Activity activity = session.getActivity();
		if (activity == null) {
			String message = "Session is not created. call API\n" +
					"boolean Session.createSession(Activity activity)";
			Log.e(TAG, message);
			if (requestRewardViewDataListener != null) {
				final Result result = new Result(196609, message);
				requestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
			}
			return;
		}
		// Checked after the Activity so that this failure can be posted to the UI thread like the
		// network results.
		if (rewardsList == null || rewardsList.size() == 0) {

			Log.e(TAG, "rewardsList null or empty");
			if (requestRewardViewDataListener != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final Result result = new Result(196610, "rewardsList null or empty");
						requestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
					}
				});
			}
			return;
		}

		final UiView.RequestRewardViewDataListener finalRequestRewardViewDataListener = requestRewardViewDataListener;
		HttpAsyncTask.HttpAsyncTaskListener httpListener = new HttpAsyncTask.HttpAsyncTaskListener() {

			// Parses the "rewards" array of the response into RewardViewData entries
			@Override
			public void onReceive(final Result result, String response) {

				if (result.isSuccess()) {
					try {
						JSONObject achievementViewRespone = new JSONObject(response);
						// A missing "resultCode" becomes -1 and falls into the server-error
						// branch. Code 1 is reported as a success with an empty list, so
						// showRewardView sees nothing to show; only code 0 is parsed.
						int errorCode = achievementViewRespone.optInt("resultCode", -1);
						if (1 == errorCode) {
							Log.d(TAG, "Achievement server response : No data");
							if (requestRewardViewDataListener != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										final Result result = new Result(0, "Success");
										requestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
									}
								});
							}
						} else if (0 == errorCode) {
							final List<UiView.RewardViewData> achievementViewDataList = new ArrayList<UiView.RewardViewData>();
							// getJSONArray throws when "rewards" is absent, which lands in the
							// JSONException branch; optString with a null fallback lets an entry
							// lack any of its four fields and passes null for it.
							JSONArray jsonArray = achievementViewRespone.getJSONArray("rewards");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String achievementTitle = jsonObject.optString("rewardTitle", null);
								String achievementContents = jsonObject.optString("gameName", null);
								String rewardCode = jsonObject.optString("rewardCode", null);
								String imageURL = jsonObject.optString("rewardImageUrl", null);
								UiView.RewardViewData rewardViewData = new UiView.RewardViewData(
										rewardCode,
										achievementContents,
										achievementTitle,
										imageURL);
								achievementViewDataList.add(rewardViewData);
							}
							if (requestRewardViewDataListener != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The network's own success Result is forwarded with the
										// filled list; two objects in "rewards" give a two-element
										// list in the same order.
										requestRewardViewDataListener.onReceived(result, achievementViewDataList);
									}
								});
							}
						} else {
							if (requestRewardViewDataListener != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Any other code, for example 3, replaces the Result with
										// an error whose message carries that code.
										final Result result = new Result(65538, "Achievement Server error. errorCode : " + errorCode);
										requestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
									}
								});
							}
						}

					} catch (final JSONException e1) {
						e1.printStackTrace();
						// Reached on malformed JSON or a non-object entry in "rewards"; entries
						// already parsed are dropped and an empty list is sent.
						if (requestRewardViewDataListener != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final Result result = new Result(196613, e1.getMessage());
									requestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
								}
							});
						}
					}
				} else {
					// An HTTP-level failure forwards the network Result unchanged with an empty
					// list.
					if (finalRequestRewardViewDataListener != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finalRequestRewardViewDataListener.onReceived(result, new ArrayList<UiView.RewardViewData>());
							}
						});
					}
				}
			}
		};
		// The endpoint comes from the session's URL table; UiViewNetwork sends it with the game
		// code and reward codes and calls httpListener when the request finishes.
		String achievementViewUrl = SessionImpl.getInstance().getUrl("achievementViewUrl");
		String gameCode = Configuration.getGameCode();

		UiViewNetwork.requestRewardItemWebView(achievementViewUrl, gameCode, rewardsList, httpListener);
	}

	/**
	 * Shows one RewardDialog per returned reward, all at once, reports onOpened after the first is
	 * shown and onClosed once every one has been dismissed; any failure or an empty list leads to
	 * onFailed instead.
	 */
	public void showRewardView(List<String> rewardsList, final UiView.ShowViewListener showViewListener) {
		// Reset before fetching so that counts left from an earlier run cannot end this run early
		// or suppress its onOpened.
		isrewardDialogFirstOpen = false;
		rewardDialogCloseCount = 0;
		final UiView.ShowViewListener finalListener = showViewListener;
		SessionImpl session = SessionImpl.getInstance();
		final Activity activity = session.getActivity();
		if (activity == null) {
			String message = "Session is not created. call API\n" +
					"boolean Session.createSession(Activity activity)";
			Log.e(TAG, message);
			if (finalListener != null) {
				finalListener.onFailed();
			}
			return;
		}
		UiView.RequestRewardViewDataListener requestRewardViewDataListener = new UiView.RequestRewardViewDataListener() {
			@Override
			public void onReceived(Result result, final List<UiView.RewardViewData> rewardViewDatalist) {
				// Runs on the UI thread because requestRewardItemWebView posts its results there
				// once the Activity is known, so dialogs can be created directly here.
				if (result.isSuccess()) {
					// Worked case: three rewards give three dialogs and one onOpened, and onClosed
					// fires when the third dismissal brings the counter to 3. An empty list, such
					// as from resultCode 1 or an empty "rewards" array, goes to onFailed.
					if (rewardViewDatalist != null && rewardViewDatalist.size() != 0) {
						final int rewardViewDataSize = rewardViewDatalist.size();
						for (UiView.RewardViewData rewardViewData : rewardViewDatalist) {
							RewardDialog rewardDialog = new RewardDialog(activity, rewardViewData);
							rewardDialog.show();
							if (!isrewardDialogFirstOpen) {
								isrewardDialogFirstOpen = true;
								if (finalListener != null) {
									finalListener.onOpened();
								}
							}
							rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Dismissal order does not matter; only the count is compared
									// with the size captured before the loop.
									rewardDialogCloseCount++;
									if (rewardViewDataSize == rewardDialogCloseCount) {
										if (finalListener != null) {
											finalListener.onClosed();
										}
									}
								}
							});
						}
					} else {
						if (finalListener != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finalListener.onFailed();
								}
							});
						}
					}
				} else {
					// Covers a null or empty rewardsList, server error codes, parse errors and
					// network failures alike.
					if (finalListener != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finalListener.onFailed();
							}
						});
					}
				}
			}
		};

		requestRewardItemWebView(rewardsList, requestRewardViewDataListener);
	}

	/**
	 * Writes one entry keyed by the channel's code; a channel without an ID gets an empty string,
	 * so every channel still appears as a key.
	 */
	private void makeChannelUserIDJsonObject(JSONObject jsonObject, Channel channel) {
		SessionImpl session = SessionImpl.getInstance();
		String channelID = session.getChannelID(channel);
		try {
			if (TextUtils.isEmpty(channelID)) {
				jsonObject.put(channel.getChannelCode(), new String());
			} else {
				jsonObject.put(channel.getChannelCode(), channelID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Produces a JSON object string with one key per Channel constant, each holding that channel's
	 * ID or an empty string, for the free-charge cookies.
	 */
	private String getChanneluserIDJsonString() {
		JSONObject chanenlUserIDJsonObject = new JSONObject();
		Channel channlels[] = Channel.values();
		for (Channel channel : channlels) {
			makeChannelUserIDJsonObject(chanenlUserIDJsonObject, channel);
		}
		Log.v(TAG, "getChanneluserIDJsonString : " + chanenlUserIDJsonObject);
		return chanenlUserIDJsonObject.toString();
	}

	/**
	 * Base values shared by setFreeChargeCookie, which stores them as cookies, and
	 * requestRewardApply, which sends the same map as HTTP headers. NS_Lang is the default
	 * Locale's toString form, such as "en_US".
	 */
	private Map<String, String> makeFreeChargeCookie() {
		Map<String, String> values = new HashMap<String, String>();
		SessionImpl session = SessionImpl.getInstance();
		values.put("channelingCode", "100");
		values.put("gameCode", Configuration.getGameCode());
		values.put("marketType", Configuration.getMarket());
		values.put("countryCode", session.getCountryCode());
		values.put("PlayerID", session.getPlayerID());
		values.put("NS_Lang", Locale.getDefault().toString());
		return values;
	}

	private final String FREE_CHARGE_VERSION = "v1";

	/**
	 * Adds channel IDs, SDK, platform and OS version to the base map, with game token and region
	 * turned into empty strings when missing, then writes the whole map as cookies.
	 */
	private void setFreeChargeCookie(Context context, String freeChargeDomain) {
		SessionImpl session = SessionImpl.getInstance();
		Map<String, String> values;
		values = makeFreeChargeCookie();

		values.put("channelUserID", getChanneluserIDJsonString());
		values.put("NMSDKVersion", Configuration.getSDKVersion());
		values.put("NMPlatform", "android");
		values.put("NMOSVersion", android.os.Build.VERSION.RELEASE);

		String gameToken = session.getGameToken();
		if (TextUtils.isEmpty(gameToken)) {
			values.put("gameToken", new String());
		} else {
			values.put("gameToken", gameToken);
		}

		String region = session.getRegion();
		if (TextUtils.isEmpty(region)) {
			values.put("NS_Region", new String());
		} else {
			values.put("NS_Region", region);
		}

		// The same map goes to three fixed domains, each with and without a leading dot so the
		// pages on those hosts and their subdomains can read it.
		CookieHelper.setCookies(context, "zalvovan.net", values);
		CookieHelper.setCookies(context, ".zalvovan.net", values);
		CookieHelper.setCookies(context, "zalvovan.com", values);
		CookieHelper.setCookies(context, ".zalvovan.com", values);
		CookieHelper.setCookies(context, "zalvovan.com.cn", values);
		CookieHelper.setCookies(context, ".zalvovan.com.cn", values);
	}

	private String getUrlWithoutProtocol(String urlString) {

		String urlWithoutProtocol = urlString;

		if (urlWithoutProtocol == null) {
			return null;
		}

		int indexOfSeparator = urlString.indexOf(':');
		if (-1 != indexOfSeparator) {
			try {
				urlWithoutProtocol = urlString.substring(indexOfSeparator + 3); // skip past "://"
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		return urlWithoutProtocol;
	}

	/**
	 * Cafe cookies go only to the host taken from the cafe URL and its dot-prefixed form, unlike
	 * the fixed domain list used for free-charge and coupon pages.
	 */
	private void setCafeCookie(Context context, String cafeID, String domain) {
		SessionImpl session = SessionImpl.getInstance();
		Map<String, String> values = new HashMap<String, String>();
		values.put("gameToken", session.getGameToken());
		values.put("gameCode", Configuration.getGameCode());
		values.put("playerId", session.getPlayerID());
		values.put("NS_Lang", Locale.getDefault().toString());

		String region = session.getRegion();
		if (TextUtils.isEmpty(region)) {
			values.put("NS_Region", new String());
		} else {
			values.put("NS_Region", region);
		}

		values.put("channelingCode", "100");
		values.put("marketType", Configuration.getMarket());
		if (TextUtils.isEmpty(cafeID)) {
			values.put("cafeId", new String());
		} else {
			values.put("cafeId", cafeID);
		}

		String cookieDomain = getUrlWithoutProtocol(domain);
		// With no cafe URL no cookie is written, yet showCafe still goes on to open the dialog.
		if (TextUtils.isEmpty(cookieDomain)) {
			Log.w(TAG, "domain is null or empty");
		} else {
			Log.v(TAG, "domain : " + cookieDomain);
			CookieHelper.setCookies(context, cookieDomain, values);
			CookieHelper.setCookies(context, "." + cookieDomain, values);
		}
	}

	/**
	 * Dismisses whichever of the three stored dialogs exist; the quick menu and fan-page dialog
	 * are not handled here.
	 */
	public void onDestroy() {
		if (freeChargeDialog != null)
			freeChargeDialog.dismiss();
		if (cafeDialog != null)
			cafeDialog.dismiss();
		if (couponDialog != null)
			couponDialog.dismiss();
	}

	/**
	 * Decides whether to send the reward-apply request, reading the session value
	 * "freeChargeUrlChance" as a percentage chance.
	 */
	private boolean isRequestRewardApply() {
		boolean isSend = false;

		String freeChargeUrlChance = SessionImpl.getInstance().getUrl("freeChargeUrlChance");
		Log.v(TAG, "freeChargeUrlChance : " + freeChargeUrlChance);
		if (TextUtils.isEmpty(freeChargeUrlChance)) {
			Log.e(TAG, "freeChargeUrlChance is null or empty");
			return isSend;
		}
		// isDigitsOnly rejects a sign, so "-5" fails here and the check below catches only zero.
		if (!TextUtils.isDigitsOnly(freeChargeUrlChance)) {
			Log.e(TAG, "freeChargeUrlChance is not integer value");
			return isSend;
		}
		int percent = Integer.valueOf(freeChargeUrlChance);
		if (percent <= 0) {
			Log.v(TAG, "freeChargeUrlChance is < 0");
			return isSend;
		} else if (100 <= percent) {
			percent = 100;
		}
		// nextInt(100) yields 0 to 99 and the request is skipped only when that number exceeds
		// percent, so "30" sends for 31 of the 100 values, while "100" or "250" always sends.
		if (100 == percent) {
			Log.v(TAG, "send");
			return true;
		} else {
			Random random = new Random();
			int randomInteger = random.nextInt(100);
			Log.v(TAG, "randomInteger : " + randomInteger);
			if (percent < randomInteger) {
				Log.v(TAG, "don't send. cause of percent");
				return isSend;
			}
			Log.v(TAG, "send");
		}
		return (isSend = true);
	}

	/**
	 * Posts to "<freeChargeUrl>/v1/reward/apply" with the base free-charge values as headers; the
	 * reply is only logged and no caller is told the outcome.
	 */
	public void requestRewardApply() {
		boolean isSend = isRequestRewardApply();
		if (isSend) {

			String freeChargeUrl = SessionImpl.getInstance().getUrl("freeChargeUrl");
			String url = String.format("%s/%s/reward/apply", freeChargeUrl, FREE_CHARGE_VERSION);
			Map<String, String> httpHeaderMap = makeFreeChargeCookie();

			UiViewNetwork.requestRewardApply(url, httpHeaderMap, new HttpAsyncTask.HttpAsyncTaskListener() {
				@Override
				public void onReceive(Result result, String response) {
					Log.v(TAG, "requestRewardApply onReceive : " + result + ", response : " + response);
				}
			});
		}
	}

	/**
	 * A null Activity fails synchronously; building and showing the dialog happens on the UI
	 * thread.
	 */
	public void showFreeCharge(final Activity activity, final UiView.ShowViewListener showViewListener) {

		if (activity == null) {
			Log.e(TAG, "Activity is null");
			if (showViewListener != null) {
				showViewListener.onFailed();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				String url = session.getUrl("freeChargeUrl");
				// Cookies are written before the dialog is built so the page load already carries
				// them.
				setFreeChargeCookie(activity.getApplicationContext(), url);
				url = String.format("%s/%s/freecharge", url, FREE_CHARGE_VERSION);

				String gameInfoUrl = session.getUrl("gameInfoUrl");
				int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

				// Kept in a field for getFreeChargeDialog and onDestroy; a second call replaces
				// the reference. The listener is also handed to the dialog itself.
				freeChargeDialog = new FreeChargeDialog(activity, theme, url, gameInfoUrl, showViewListener);
				freeChargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Logs the close event before telling the listener, mirroring the show
						// event logged after show().
						ZalvovanLog.closeFreeChargeView();
						if (showViewListener != null) {
							showViewListener.onClosed();
						}
					}
				});
				freeChargeDialog.show();
				ZalvovanLog.showFreeChargeView();
				if (showViewListener != null) {
					showViewListener.onOpened();
				}
			}
		});
	}

	public void showCafe(final Activity activity, final String cafeID, final UiView.ShowViewListener showViewListener) {


		if (activity == null) {
			Log.e(TAG, "Activity is null");
			if (showViewListener != null) {
				showViewListener.onFailed();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				// The bare cafe URL gives the cookie domain, while the dialog loads
				// "<cafeUrl>/gateway/login".
				String url = session.getUrl("cafeUrl");
				setCafeCookie(activity.getApplicationContext(), cafeID, url);
				url = String.format("%s/gateway/login", url);
				int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				// The current requested orientation is captured before switching to sensor
				// rotation, so the dismiss listener can restore exactly what the host had set.
				final int orientation = activity.getRequestedOrientation();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				// Kept in a field for getCafeDialog, onDestroy and the onActivityResult forwarding
				// below.
				cafeDialog = new CafeDialog(activity, theme, url);
				cafeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						activity.setRequestedOrientation(orientation);
						if (showViewListener != null) {
							showViewListener.onClosed();
						}
					}
				});
				cafeDialog.show();
				if (showViewListener != null) {
					showViewListener.onOpened();
				}
			}
		});
	}

	/**
	 * Case-insensitive mapping from market name to a three-digit code; any unrecognised name falls
	 * back to the same code as "google".
	 */
	private String convertMarketType(String market) {
		final String nmMarketType;
		if (market.equalsIgnoreCase("google")) {
			nmMarketType = "001";
		} else if (market.equalsIgnoreCase("nstore")) {
			nmMarketType = "005";
		} else if (market.equalsIgnoreCase("olleh")) {
			nmMarketType = "004";
		} else if (market.equalsIgnoreCase("tstore")) {
			nmMarketType = "003";
		} else if (market.equalsIgnoreCase("uplus")) {
			nmMarketType = "006";
		} else {
			// 	Default
			nmMarketType = "001";
		}
		return nmMarketType;
	}

	/**
	 * The domain argument is the coupon page URL and is stored under "reference" rather than used
	 * as a cookie domain; cookies go to the fixed domain list, with token and region put as the
	 * session returns them.
	 */
	private void setCouponCookie(Context context, String domain) {
		SessionImpl session = SessionImpl.getInstance();
		Map<String, String> values = new HashMap<String, String>();
		String nmMarketType = convertMarketType(Configuration.getMarket());
		values.put("marketType", nmMarketType);
		values.put("gameCode", Configuration.getGameCode());
		String gameToken = session.getGameToken();
		values.put("gameToken", gameToken);
		values.put("channelingCode", "100");
		values.put("userId", session.getPlayerID());
		values.put("reference", domain);
		values.put("couponVersion", Configuration.getSDKVersion());
		values.put("timeZone", Utils.getTimeZone());
		values.put("NS_Lang", Locale.getDefault().toString());
		values.put("NS_Region", session.getRegion());

		CookieHelper.setCookies(context, "zalvovan.net", values);
		CookieHelper.setCookies(context, ".zalvovan.net", values);
		CookieHelper.setCookies(context, "zalvovan.com", values);
		CookieHelper.setCookies(context, ".zalvovan.com", values);
		CookieHelper.setCookies(context, "zalvovan.com.cn", values);
		CookieHelper.setCookies(context, ".zalvovan.com.cn", values);
	}

	public void showCoupon(final Activity activity, final UiView.ShowViewListener showViewListener) {


		if (activity == null) {
			Log.e(TAG, "Activity is null");
			if (showViewListener != null) {
				showViewListener.onFailed();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				// The coupon URL is loaded as it is, with no path appended, unlike the free-charge
				// and cafe pages.
				String url = session.getUrl("couponUrl");
				setCouponCookie(activity.getApplicationContext(), url);

				String gameInfoUrl = session.getUrl("gameInfoUrl");
				int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				couponDialog = new CouponDialog(activity, theme, url, gameInfoUrl, showViewListener);
				couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (showViewListener != null) {
							showViewListener.onClosed();
						}
					}
				});
				couponDialog.show();
				ZalvovanLog.showCoupon();
				if (showViewListener != null) {
					showViewListener.onOpened();
				}
			}
		});
	}

	/**
	 * Set when the UI-thread runnable creates the menu and cleared by hideQuickMenuView; while it
	 * is set, showQuickMenuView refuses to create another.
	 */
	private QuickMenuView quickMenuView;

	/**
	 * Validates the options before posting; each failed check logs, calls onFailed synchronously
	 * and creates nothing. Width or height 0 passes, and positions are inclusive, so 100 passes
	 * while 101 fails.
	 */
	public void showQuickMenuView(final UiView.QuickMenuOptions options, final UiView.ShowViewListener listener) {
		SessionImpl session = SessionImpl.getInstance();
		final Activity activity = session.getActivity();

		if (activity == null) {
			String message = "Session is not created. call API\n" +
					"boolean Session.createSession(Activity activity)";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		if (quickMenuView != null) {
			String message = "QuickMenuView was aleady created.";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		if (options.getWidth() < 0  || options.getHeight() < 0) {
			String message = "width or height can not have a minus value";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		if (options.getPositionXPercent() < 0  || options.getPositionYPercent() < 0 ||
				options.getPositionXPercent() > 100 || options.getPositionYPercent() > 100) {
			String message = "Check Parameter Position. \nPosition value can be between 0 to 100";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		// The cafe option needs a non-null cafe ID (an empty one passes), while the fan-page
		// option needs a non-empty URL.
		if (options.isEnableCafeView() && options.getCafeID() == null) {
			String message = "Check Parameter CafeId. \nCafeView was enabled but cafeId  was not set";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		if (options.isEnableFanPageView() && (options.getFacebookFanPageUrl() == null || options.getFacebookFanPageUrl().isEmpty())) {
			String message = "Check Parameter FanPageUrl. \nFanPageView was enabled but FanPageUrl was not set";
			Log.e(TAG, message);
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				quickMenuView = new QuickMenuView(activity, options, listener);
				quickMenuView.showQuickMenuView();
				if (listener != null) {
					listener.onOpened();
				}
			}
		});
	}

	/**
	 * Has no listener; with no menu it only logs. Clearing the field on the UI thread after hiding
	 * lets a later showQuickMenuView create a new menu.
	 */
	public void hideQuickMenuView() {
		SessionImpl session = SessionImpl.getInstance();
		final Activity activity = session.getActivity();

		if (quickMenuView == null) {
			String message = "QuickMenuView was not created.";
			Log.e(TAG, message);
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				quickMenuView.hideQuickMenuView();
				quickMenuView = null;
			}
		});
	}

	public void showFanPage(final String facebookFanPageID, final String facebookFanPageUrl) {
		SessionImpl session = SessionImpl.getInstance();
		final Activity activity = session.getActivity();
		if (activity == null) {
			Log.e(TAG, "Activity is null");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Utils.isAvailableIntent(activity.getApplicationContext(), "fb://page/"+facebookFanPageID)) {
					Uri uri = Uri.parse("fb://page/"+facebookFanPageID);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				} else {
					int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
					FanpageDialog fanpageDialog = new FanpageDialog(activity, theme, facebookFanPageUrl);
					fanpageDialog.show();
				}
			}
		});
	}

	/**
	 * Only the cafe dialog is given activity results, and only when the host Activity forwards its
	 * own onActivityResult here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode "+requestCode+", resultCode "+resultCode);
		if (cafeDialog != null) {
			cafeDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

}
