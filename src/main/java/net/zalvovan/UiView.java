package net.zalvovan;

import java.util.List;

import net.zalvovan.customersupport.impl.CustomerSupportImpl;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.popup.impl.PopupImpl;
import net.zalvovan.uiview.UiViewImpl;

/**
 * SDK 화면 (공지, 프로모션, 종료, 쿠폰, 무료충전, 카페, 팬페이지, 보상, 퀵메뉴, 고객센터, 리뷰)
 */
public class UiView {

	public interface ShowViewListener {
		void onOpened();
		void onClosed();
		void onFailed();
		void onRewarded();
	}

	public interface CloseGameListener {
		void onGameClosed();
	}

	public interface RequestRewardViewDataListener {
		void onReceived(Result result, List<RewardViewData> rewardViewDataList);
	}

	public enum CustomerSupportPage {
		Home, FAQ, Inquiry, Guide, InquiryHistory
	}

	public enum QuickMenutype {
		TOP_TO_BOTTOM, RIGHT_TO_LEFT, BOTTOM_TO_TOP, LEFT_TO_RIGHT
	}

	public static class RewardViewData {
		private String rewardCode;
		private String gameName;
		private String rewardDescription;
		private String itemImageUrl;

		public RewardViewData(String rewardCode, String gameName, String rewardDescription, String itemImageUrl) {
			this.rewardCode = rewardCode;
			this.gameName = gameName;
			this.rewardDescription = rewardDescription;
			this.itemImageUrl = itemImageUrl;
		}

		public String getRewardCode() {
			return rewardCode;
		}

		public String getGameName() {
			return gameName;
		}

		public String getRewardDescription() {
			return rewardDescription;
		}

		public String getItemImageUrl() {
			return itemImageUrl;
		}
	}

	public static class QuickMenuOptions {
		private QuickMenutype type;
		private int width;
		private int height;
		private int positionXPercent;
		private int positionYPercent;
		private String cafeID;
		private String facebookFanPageUrl;
		private String facebookFanPageID;
		private boolean enableNoticeView;
		private boolean enableCafeView;
		private boolean enableMoreGamesView;
		private boolean enableFanPageView;
		private boolean enableCustomerSupport;

		public QuickMenuOptions(QuickMenutype type, int width, int height, int positionXPercent, int positionYPercent,
				String cafeID, String facebookFanPageUrl, String facebookFanPageID, boolean enableNoticeView,
				boolean enableCafeView, boolean enableMoreGamesView, boolean enableFanPageView, boolean enableCustomerSupport) {
			this.type = type;
			this.width = width;
			this.height = height;
			this.positionXPercent = positionXPercent;
			this.positionYPercent = positionYPercent;
			this.cafeID = cafeID;
			this.facebookFanPageUrl = facebookFanPageUrl;
			this.facebookFanPageID = facebookFanPageID;
			this.enableNoticeView = enableNoticeView;
			this.enableCafeView = enableCafeView;
			this.enableMoreGamesView = enableMoreGamesView;
			this.enableFanPageView = enableFanPageView;
			this.enableCustomerSupport = enableCustomerSupport;
		}

		public QuickMenutype getType() {
			return type;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getPositionXPercent() {
			return positionXPercent;
		}

		public int getPositionYPercent() {
			return positionYPercent;
		}

		public String getCafeID() {
			return cafeID;
		}

		public String getFacebookFanPageUrl() {
			return facebookFanPageUrl;
		}

		public String getFacebookFanPageID() {
			return facebookFanPageID;
		}

		public boolean isEnableNoticeView() {
			return enableNoticeView;
		}

		public boolean isEnableCafeView() {
			return enableCafeView;
		}

		public boolean isEnableMoreGamesView() {
			return enableMoreGamesView;
		}

		public boolean isEnableFanPageView() {
			return enableFanPageView;
		}

		public boolean isEnableCustomerSupport() {
			return enableCustomerSupport;
		}
	}

	public static void showNoticeView(int location, ShowViewListener listener) {
		PopupImpl.getInstance().showNoticeView(location, listener);
	}

	public static void showPromotionView(int location, ShowViewListener listener) {
		PopupImpl.getInstance().showPromotionView(location, listener);
	}

	public static void showExitView(String gameLinkUrl) {
		PopupImpl.getInstance().showExitView(gameLinkUrl, null);
	}

	public static void showExitView(String gameLinkUrl, CloseGameListener listener) {
		PopupImpl.getInstance().showExitView(gameLinkUrl, listener);
	}

	public static void showCouponView(ShowViewListener listener) {
		UiViewImpl.getInstance().showCoupon(SessionImpl.getInstance().getActivity(), listener);
	}

	public static void showFreeChargeView(ShowViewListener listener) {
		UiViewImpl.getInstance().showFreeCharge(SessionImpl.getInstance().getActivity(), listener);
	}

	public static void showCafeView(String cafeId, ShowViewListener listener) {
		UiViewImpl.getInstance().showCafe(SessionImpl.getInstance().getActivity(), cafeId, listener);
	}

	public static void showCustomerSupportView(CustomerSupportPage page, ShowViewListener listener) {
		CustomerSupportImpl.getInstance().showCustomerSupportView(page, listener);
	}

	public static void showGameReviewView(ShowViewListener listener) {
		CustomerSupportImpl.getInstance().showGameReviewView(listener);
	}

	public static void reqeustRewardViewData(List<String> rewardCodeList, RequestRewardViewDataListener listener) {
		UiViewImpl.getInstance().requestRewardItemWebView(rewardCodeList, listener);
	}

	public static void showRewardView(List<String> rewardCodeList, ShowViewListener listener) {
		UiViewImpl.getInstance().showRewardView(rewardCodeList, listener);
	}

	public static void showQuickMenuView(QuickMenuOptions options, ShowViewListener listener) {
		UiViewImpl.getInstance().showQuickMenuView(options, listener);
	}

	public static void hideQuickMenuView() {
		UiViewImpl.getInstance().hideQuickMenuView();
	}
}
