package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.HostRun;
import host.StandInServer;
import host.UiServer;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.popup.impl.PopupImpl;
import net.zalvovan.uiview.UiViewImpl;
import net.zalvovan.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// UI views: each view shown after sign-in with its views, its buttons and links acting, and the listener's states
@RunWith(RobolectricTestRunner.class)
public class UiViewTest
{
	Activity activity;
	String ui;
	final List<String> events = new ArrayList<>();

	@Before
	public void signIn() throws Exception
	{
		ui = StandInServer.start() + "/ui/";
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PopupImpl.getInstance().onDestroy();
		Session.createSession(activity);
		final Result[] signedIn = new Result[1];
		Session.getInstance().signIn((result, options) -> signedIn[0] = result);
		assertTrue(HostRun.until(() -> signedIn[0] != null));
		assertTrue(signedIn[0].toString(), signedIn[0].isSuccess());
	}

	UiView.ShowViewListener listener()
	{
		return new UiView.ShowViewListener()
		{
			public void onOpened() { events.add("opened"); }
			public void onClosed() { events.add("closed"); }
			public void onFailed() { events.add("failed"); }
			public void onRewarded() { events.add("rewarded"); }
		};
	}

	<T extends Dialog> T shown(Class<T> type) throws Exception
	{
		assertTrue(type.getName(), HostRun.until(() -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
		return type.cast(ShadowDialog.getLatestDialog());
	}

	<T extends Dialog> T shown(String type) throws Exception
	{
		return (T) shown(Class.forName(type).asSubclass(Dialog.class));
	}

	static View view(Dialog dialog, String name)
	{
		return dialog.findViewById(Utils.getViewId(dialog.getContext(), name));
	}

	static void click(Dialog dialog, String name)
	{
		view(dialog, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Dialog dialog, String name)
	{
		return ((TextView) view(dialog, name)).getText().toString();
	}

	// the page in the dialog's web view goes to url (a link the user follows)
	static void follow(Dialog dialog, String webView, String url)
	{
		WebView view = (WebView) view(dialog, webView);
		if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url))
			view.loadUrl(url);
	}

	void until(String... expected) throws Exception
	{
		HostRun.until(() -> events.size() >= expected.length);
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void noticeView() throws Exception
	{
		UiView.showNoticeView(0, listener());
		Dialog notice = shown("net.zalvovan.popup.impl.NoticeDialog");
		assertEquals(ui + "noticeUrl?gameCode=soulking&location=0", ((WebView) view(notice, "marblepop_noticeview_webview")).getUrl());
		click(notice, "marblepop_noticeview_close");
		until("opened", "closed");
		assertFalse(notice.isShowing());
	}

	@Test
	public void runLinkAsksToInstallTheGame() throws Exception
	{
		UiView.showNoticeView(0, listener());
		follow(shown("net.zalvovan.popup.impl.NoticeDialog"), "marblepop_noticeview_webview", "http://[run]GAME2");
		assertTrue(HostRun.until(() -> ShadowDialog.getLatestDialog().getClass() == Dialog.class));
		assertEquals("Download this game?", text(ShadowDialog.getLatestDialog(), "dialog_message_text"));
		click(ShadowDialog.getLatestDialog(), "dialog_right_button");
		String store = shadowOf(activity).getNextStartedActivity().getDataString();
		assertTrue(store, store.startsWith("market://details?id=com.zalvovan.game2"));
	}

	@Test
	public void promotionViewWithDoNotShowToday() throws Exception
	{
		assertTrue(HostRun.until(() -> new File(activity.getFilesDir(), "banner3").exists()));
		UiView.showPromotionView(0, listener());
		Dialog promotion = shown("net.zalvovan.popup.impl.WebViewDialog");
		// a self link loads in the page the user sees: the top one of the two
		ViewGroup pages = (ViewGroup) view(promotion, "nm_promotion_framelayout");
		WebView top = (WebView) pages.getChildAt(pages.getChildCount() - 1);
		shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "http://[selfLink]" + ui + "event");
		assertEquals(ui + "event", top.getUrl());
		click(promotion, "nm_promotion_checkbox");
		click(promotion, "nm_promotion_closebutton");
		assertTrue(promotion.isShowing());
		click(promotion, "nm_promotion_closebutton");
		until("opened", "closed");
		// the ticked page stays away today: one page left, one close ends it
		UiView.showPromotionView(0, listener());
		promotion = shown("net.zalvovan.popup.impl.WebViewDialog");
		click(promotion, "nm_promotion_closebutton");
		until("opened", "closed", "opened", "closed");
		// location 1: the cached image popup, its banner with no link; it opens from the saved image, not the server's
		Files.write(new File(activity.getFilesDir(), "banner3").toPath(), ("<img src=\"" + ui + "img/banner3.png\">").getBytes("UTF-8"));
		int requests = UiServer.requests.size();
		UiView.showPromotionView(1, listener());
		promotion = shown("net.zalvovan.popup.impl.WebViewDialog");
		assertEquals(1, ((ViewGroup) view(promotion, "nm_promotion_imageview_layout")).getChildCount());
		assertEquals(requests, UiServer.requests.size());
		promotion.onBackPressed();
		until("opened", "closed", "opened", "closed", "opened", "closed");
		UiView.showPromotionView(5, listener());
		until("opened", "closed", "opened", "closed", "opened", "closed", "failed");
	}

	@Test
	public void couponView() throws Exception
	{
		UiView.showCouponView(listener());
		Dialog coupon = shown("net.zalvovan.uiview.CouponDialog");
		assertEquals(ui + "couponUrl", ((WebView) view(coupon, "nm_coupon_view_webview")).getUrl());
		follow(coupon, "nm_coupon_view_webview", "http://receiveRewardOk?action=" + ui + "couponUrl");
		click(coupon, "nm_coupon_view_close");
		until("opened", "rewarded", "closed");
	}

	@Test
	public void customerSupportViewPages() throws Exception
	{
		String[] pages = { "consultHomeUrl?", "consultUrl/faq?", "consultUrl/inquiry?", "consultUrl/guide?", "consultUrl/inquiryHistory?" };
		for (UiView.CustomerSupportPage page : UiView.CustomerSupportPage.values())
		{
			UiView.showCustomerSupportView(page, listener());
			Dialog support = shown("net.zalvovan.customersupport.impl.CustomerSupportDialog");
			String url = ((WebView) view(support, "nm_customersupport_webview")).getUrl();
			assertTrue(url, url.startsWith(ui + pages[page.ordinal()] + "gameCode=soulking&playerId=" + SessionImpl.getInstance().getPlayerID()));
			click(support, "nm_customersupport_close");
			assertFalse(support.isShowing());
		}
		until("opened", "closed", "opened", "closed", "opened", "closed", "opened", "closed", "opened", "closed");
	}

	@Test
	public void gameReviewViewRewardsOnce() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			UiView.showGameReviewView(listener());
			click(shown("net.zalvovan.customersupport.impl.CustomerSupportAskReviewDialog"), "dialog_opinion");
			follow(shown("net.zalvovan.customersupport.impl.CustomerSupportReviewDialog"), "nm_customersupport_webview", ui + "reviewUrl/soulking/result");
			Dialog answer = shown(i == 0 ? "net.zalvovan.customersupport.impl.CustomerSupportRewardReviewDialog" : "net.zalvovan.customersupport.impl.CustomerSupportErrorDialog");
			if (i == 0)
				assertEquals("Thank you", text(answer, "dialog_title"));
			click(answer, "dialog_confirm");
		}
		until("opened", "rewarded", "closed", "opened", "closed");
		UiView.showGameReviewView(listener());
		click(shown("net.zalvovan.customersupport.impl.CustomerSupportAskReviewDialog"), "dialog_market");
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitView() throws Exception
	{
		UiView.showExitView("", () -> events.add("gameClosed"));
		Dialog exit = shown("net.zalvovan.popup.impl.ExitDialog");
		click(exit, "marblepop_exitview_closebutton");
		assertFalse(exit.isShowing());
		UiView.showExitView("", () -> events.add("gameClosed"));
		click(shown("net.zalvovan.popup.impl.ExitDialog"), "marblepop_exitview_exitbutton");
		until("gameClosed");
		UiView.showExitView("");
		click(shown("net.zalvovan.popup.impl.ExitDialog"), "marblepop_exitview_exitbutton");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void requestRewardViewData() throws Exception
	{
		final List<Object> answers = new ArrayList<>();
		UiView.reqeustRewardViewData(new ArrayList<String>(), (result, list) -> answers.add(result));
		assertEquals(196610, ((Result) answers.get(0)).getCode());
		UiView.reqeustRewardViewData(Arrays.asList("r1", "r2"), (result, list) -> answers.addAll(Arrays.asList(result, list)));
		assertTrue(HostRun.until(() -> answers.size() == 3));
		assertTrue(((Result) answers.get(1)).isSuccess());
		UiView.RewardViewData reward = ((List<UiView.RewardViewData>) answers.get(2)).get(1);
		assertEquals("r2 Soulking Reward r2 " + ui + "img/r2.png", reward.getRewardCode() + " " + reward.getGameName() + " " + reward.getRewardDescription() + " " + reward.getItemImageUrl());
	}

	@Test
	public void rewardViewOneDialogPerItem() throws Exception
	{
		UiView.showRewardView(Arrays.asList("r1", "r2"), listener());
		until("opened");
		List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
		assertEquals(2, dialogs.size());
		assertEquals("Reward r1", text(dialogs.get(0), "nm_achievement_reward_description"));
		click(dialogs.get(1), "nm_achievement_reward_ok");
		assertEquals(Arrays.asList("opened"), events);
		click(dialogs.get(0), "nm_achievement_reward_ok");
		until("opened", "closed");
	}

	@Test
	public void freeChargeView() throws Exception
	{
		assertTrue(UiServer.requests.stream().anyMatch(request -> request.startsWith("GET /ui/freeChargeUrl/v1/reward/apply")));
		UiView.showFreeChargeView(listener());
		Dialog freeCharge = shown("net.zalvovan.uiview.FreeChargeDialog");
		follow(freeCharge, "nm_freecharge_view_webview", "http://receiveRewardOk?action=" + ui + "freeChargeUrl/v1/freecharge");
		assertEquals(ui + "freeChargeUrl/v1/freecharge", ((WebView) view(freeCharge, "nm_freecharge_view_webview")).getUrl());
		freeCharge.onBackPressed();
		until("opened", "rewarded", "closed");
	}

	@Test
	public void quickMenuView() throws Exception
	{
		UiView.QuickMenuOptions options = new UiView.QuickMenuOptions(UiView.QuickMenutype.TOP_TO_BOTTOM, 40, 40, 0, 50, "cafe1", null, null, true, true, false, false, true);
		UiView.showQuickMenuView(options, listener());
		UiView.showQuickMenuView(options, listener());
		until("opened", "failed");
		View logo = activity.findViewById(Utils.getResourceId(activity, "drawable", "nm_quickmenu_logo_kk"));
		View notice = activity.findViewById(Utils.getResourceId(activity, "drawable", "nm_quickmenu_notice"));
		assertFalse(notice.isShown());
		logo.performClick();
		notice.performClick();
		Dialog dialog = shown("net.zalvovan.popup.impl.NoticeDialog");
		dialog.onBackPressed();
		UiView.hideQuickMenuView();
		HostRun.until(() -> activity.findViewById(logo.getId()) == null);
		assertEquals(null, activity.findViewById(logo.getId()));
		UiView.showQuickMenuView(new UiView.QuickMenuOptions(UiView.QuickMenutype.LEFT_TO_RIGHT, 40, 40, 101, 0, null, null, null, true, false, false, false, false), listener());
		until("opened", "failed", "opened", "closed", "failed");
	}

	@Test
	public void cafeView() throws Exception
	{
		UiView.showCafeView("cafe1", listener());
		Dialog cafe = shown("net.zalvovan.uiview.CafeDialog");
		assertEquals(ui + "cafeUrl/gateway/login", ((WebView) view(cafe, "nm_cafe_view_webview")).getUrl());
		click(cafe, "nm_cafe_view_close");
		until("opened", "closed");
	}

	@Test
	public void fanPageView() throws Exception
	{
		UiViewImpl.getInstance().showFanPage("12345", ui + "fanpage");
		Dialog fanPage = shown("net.zalvovan.uiview.FanpageDialog");
		assertEquals(ui + "fanpage", ((WebView) view(fanPage, "nm_fanpage_view_webview")).getUrl());
	}

	@Test
	public void viewsBeforeSessionFail() throws Exception
	{
		SessionImpl.getInstance().setActivity(null);
		final Result[] answer = new Result[1];
		UiView.showNoticeView(0, listener());
		UiView.showPromotionView(0, listener());
		UiView.showCouponView(listener());
		UiView.showCustomerSupportView(UiView.CustomerSupportPage.Home, listener());
		UiView.showGameReviewView(listener());
		UiView.showRewardView(Arrays.asList("r1"), listener());
		UiView.showFreeChargeView(listener());
		UiView.showCafeView("cafe1", listener());
		UiView.showQuickMenuView(new UiView.QuickMenuOptions(UiView.QuickMenutype.TOP_TO_BOTTOM, 1, 1, 0, 0, null, null, null, true, false, false, false, false), listener());
		UiView.reqeustRewardViewData(Arrays.asList("r1"), (result, list) -> answer[0] = result);
		assertEquals(Arrays.asList("failed", "failed", "failed", "failed", "failed", "failed", "failed", "failed", "failed"), events);
		assertEquals(196609, answer[0].getCode());
	}
}
