package net.zalvovan.uiview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zalvovan.UiView;
import net.zalvovan.customersupport.impl.CustomerSupportImpl;
import net.zalvovan.util.Utils;

/**
 * 게임 화면 위의 퀵메뉴: 로고를 누르면 options 방향으로 메뉴 (공지, 카페, 더 많은 게임, 팬페이지, 고객센터) 가 펼쳐진다.
 * 각 뷰의 id 는 그 drawable 의 리소스 id 다.
 */
class QuickMenuView {

	private Activity activity;
	private UiView.QuickMenuOptions options;
	private UiView.ShowViewListener listener;

	private FrameLayout rootLayout;
	private LinearLayout menuLayout;

	public QuickMenuView(Activity activity, UiView.QuickMenuOptions options, UiView.ShowViewListener listener) {
		this.activity = activity;
		this.options = options;
		this.listener = listener;
	}

	private TextView makeButton(String drawableName, String backgroundName, View.OnClickListener onClickListener) {
		int drawableId = Utils.getResourceId(activity.getApplicationContext(), "drawable", drawableName);
		TextView button = new TextView(activity);
		button.setId(drawableId);
		button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		button.setText(Utils.getResourceId(activity.getApplicationContext(), "string", drawableName));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(Utils.getResourceId(activity.getApplicationContext(), "drawable", backgroundName));
		button.setLayoutParams(new LinearLayout.LayoutParams(options.getWidth() > 0 ? options.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
				options.getHeight() > 0 ? options.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(onClickListener);
		return button;
	}

	private void addMenu(boolean enabled, String drawableName, final Runnable action) {
		if (enabled) {
			menuLayout.addView(makeButton(drawableName, "nm_quickmenu_menu_drawable", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuLayout.setVisibility(View.GONE);
					action.run();
				}
			}));
		}
	}

	public void showQuickMenuView() {
		UiView.QuickMenutype type = options.getType();
		boolean vertical = (type == UiView.QuickMenutype.TOP_TO_BOTTOM || type == UiView.QuickMenutype.BOTTOM_TO_TOP);
		boolean menuFirst = (type == UiView.QuickMenutype.BOTTOM_TO_TOP || type == UiView.QuickMenutype.RIGHT_TO_LEFT);

		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		menuLayout.setVisibility(View.GONE);
		// 메뉴는 글자 폭만큼: 세로 바의 기본값 MATCH_PARENT 면 로고 폭이 된다
		menuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addMenu(options.isEnableNoticeView(), "nm_quickmenu_notice", new Runnable() {
			public void run() {
				UiView.showNoticeView(0, listener);
			}
		});
		addMenu(options.isEnableCafeView(), "nm_quickmenu_cafe", new Runnable() {
			public void run() {
				UiViewImpl.getInstance().showCafe(activity, options.getCafeID(), listener);
			}
		});
		addMenu(options.isEnableMoreGamesView(), "nm_quickmenu_moregames", new Runnable() {
			public void run() {
				UiViewImpl.getInstance().showFreeCharge(activity, listener);
			}
		});
		addMenu(options.isEnableFanPageView(), "nm_quickmenu_fanpage", new Runnable() {
			public void run() {
				UiViewImpl.getInstance().showFanPage(options.getFacebookFanPageID(), options.getFacebookFanPageUrl());
			}
		});
		addMenu(options.isEnableCustomerSupport(), "nm_quickmenu_helpdesk", new Runnable() {
			public void run() {
				CustomerSupportImpl.getInstance().showCustomerSupportView(UiView.CustomerSupportPage.Home, listener);
			}
		});

		TextView logoButton = makeButton("nm_quickmenu_logo_kk", "nm_quickmenu_logo_drawable", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		LinearLayout barLayout = new LinearLayout(activity);
		barLayout.setOrientation(menuLayout.getOrientation());
		barLayout.addView(menuFirst ? menuLayout : logoButton);
		barLayout.addView(menuFirst ? logoButton : menuLayout);

		// 로고 위치: 화면의 positionX/Y 퍼센트
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams barLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		barLayoutParams.leftMargin = (displayMetrics.widthPixels - options.getWidth()) * options.getPositionXPercent() / 100;
		barLayoutParams.topMargin = (displayMetrics.heightPixels - options.getHeight()) * options.getPositionYPercent() / 100;

		rootLayout = new FrameLayout(activity);
		rootLayout.addView(barLayout, barLayoutParams);
		activity.addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hideQuickMenuView() {
		ViewGroup parent = (ViewGroup) rootLayout.getParent();
		if (parent != null) {
			parent.removeView(rootLayout);
		}
	}
}
