/*
 * Builds the settings screen: it inflates the layout, binds views with ButterKnife, fills the
 * switches and labels from stored preferences, then wires each row and switch. A row click goes
 * through MyOnClickListener, which usually toggles its switch. The switch's change listener then
 * saves the preference and, for some switches, posts an EventBus event. The push switch has its
 * own listener, built by initPushState. When the user comes back from the system notification
 * screens, through onActivityResult or through onResume with isGoingPush set, initPushState is run
 * again with nowRegister true. The cache dialog clears each ticked store and resets the size
 * label.
 */
package com.jalvanex.zuihuimai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.rey.material.widget.CheckBox;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.Events.ChangeStatusBarEvent;
import com.jalvanex.zuihuimai.Events.GestureTypeChangeEvent;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.Interface.OnVibrateSwitchCheckListener;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.helper.AppInitHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.umeng.NotificationHelper;
import com.jalvanex.zuihuimai.umeng.PushHelper;
import com.jalvanex.zuihuimai.utils.CacheManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.IthomeUpgrade;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends BaseFragment {

	@BindView(R.id.ll_setting_clear)
	LinearLayout ll_setting_clear;
	@BindView(R.id.tv_cacheSize)
	TextView tv_cacheSize;
	@BindView(R.id.ll_setting_checkUpgrade)
	LinearLayout ll_setting_checkUpgrade;
	@BindView(R.id.tv_version)
	TextView tv_version;
	@BindView(R.id.ll_setting_chenjin)
	LinearLayout ll_setting_chenjin;
	@BindView(R.id.cb_setting_chenjin)
	SwitchPlus cb_setting_chenjin;
	@BindView(R.id.ll_setting_push)
	LinearLayout ll_setting_push;
	@BindView(R.id.cb_setting_push)
	SwitchPlus cb_setting_push;
	@BindView(R.id.ll_setting_sound)
	LinearLayout ll_setting_sound;
	@BindView(R.id.ll_setting_image_type)
	LinearLayout ll_setting_image_type;
	@BindView(R.id.cb_setting_image_type)
	SwitchPlus cb_setting_image_type;
	@BindView(R.id.ll_setting_theme)
	LinearLayout ll_setting_theme;
	@BindView(R.id.tv_settings_theme)
	TextView tv_settings_theme;
	@BindView(R.id.ll_setting_swipeback)
	LinearLayout ll_setting_swipeback;
	@BindView(R.id.cb_setting_swipeback)
	SwitchPlus cb_setting_swipeback;
	@BindView(R.id.ll_copy)
	LinearLayout ll_copy;
	@BindView(R.id.cb_copy)
	SwitchPlus cb_copy;
	@BindView(R.id.ll_setting_board)
	LinearLayout ll_setting_board;
	@BindView(R.id.cb_setting_board)
	SwitchPlus cb_setting_board;

	@BindView(R.id.cv_user_info)
	CardView cv_user_info;
	@BindView(R.id.civ_user_avatar)
	CircleImageView civ_user_avatar;
	@BindView(R.id.tv_user_nickname)
	TextView tv_user_nickname;
	@BindView(R.id.tv_user_id)
	TextView tv_user_id;
	@BindView(R.id.tv_register_time)
	TextView tv_register_time;
	@BindView(R.id.ll_setting_userInfo)
	LinearLayout ll_setting_userInfo;
	@BindView(R.id.v_cardview_placeholder)
	View v_cardview_placeholder;

	/**
	 * Root of the inflated layout; onApplyTheme casts it to ViewGroup and looks up the scroll view
	 * in it, so it must be set by onCreateBaseView first.
	 */
	private View baseView;
	private Unbinder unbinder;
	private MyOnClickListener onClickListener;
	private MyOnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Host activity, cast once in onCreate; a host that is not a BaseActivity throws
	 * ClassCastException here.
	 */
	private BaseActivity activity;

	/**
	 * Set only when the user is sent to the app-level notification settings; onResume clears it
	 * and re-runs initPushState(true) once on return.
	 */
	private boolean isGoingPush = false;

	@Override
	public void onApplyTheme() {
		super.onApplyTheme();
		ThemeHelper.applyThemeForAllViews((ViewGroup) baseView);
		EdgeChanger.setEdgeGlowColor((NestedScrollView) baseView.findViewById(R.id.sv_list), ThemeHelper.getInstance().getColorPrimary());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_settings, container, false);
		// Views must be bound before init(), because init reads and wires every bound field.
		unbinder = ButterKnife.bind(this, baseView);

		init();

		return baseView;
	}

	private void init() {
		String versionName = CommonTools.getVersionName(activity);
		tv_version.setText("v" + versionName);
		// If computing the cache size throws, the label keeps whatever text the layout gave it.
		try {
			String totalCacheSize = CacheManager.getTotalCacheSize(activity);
			tv_cacheSize.setText(totalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.setTitle(getPageTitle());

		// A logged-in user sees the info card with the placeholder hidden, otherwise the reverse;
		// each text also gets a spoken content description.
		if (UserManager.getInstance().isLogin()) {
			cv_user_info.setVisibility(View.VISIBLE);
			v_cardview_placeholder.setVisibility(View.GONE);
			UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
			ImageLoaderUtils.loadAvatarImage(activity, userInfoBean.getAvatarUrl(), civ_user_avatar, null);
			tv_user_nickname.setText(userInfoBean.getNickname());
			tv_user_nickname.setContentDescription("您的账户昵称为" + userInfoBean.getNickname());
			tv_user_id.setText("ID: " + userInfoBean.getUserID());
			tv_user_id.setContentDescription("您的账户数字ID为" + userInfoBean.getUserID());
			tv_register_time.setText("注册时间: " + userInfoBean.getUserReg());
			tv_register_time.setContentDescription("您的注册时间为" + userInfoBean.getUserReg());
		} else {
			cv_user_info.setVisibility(View.GONE);
			v_cardview_placeholder.setVisibility(View.VISIBLE);
		}

		// Follow-system mode is checked first, so it wins over the night flag when both are set.
		if (com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.isFollowMode()) {
			tv_settings_theme.setText("跟随系统");
		} else if (com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.isNightMode()) {
			tv_settings_theme.setText("深色");
		} else {
			tv_settings_theme.setText("浅色");
		}

		onClickListener = new MyOnClickListener();
		onCheckedChangeListener = new MyOnCheckedChangeListener();

		// Checked unless the stored value is exactly "AppTheme"; the default "AppThemeLight" means
		// a fresh install shows it checked, matching the two values MyOnCheckedChangeListener
		// writes.
		boolean useLightTheme = !"AppTheme".equals(SPUtils.get(activity, "appTheme", "AppThemeLight"));
		cb_setting_chenjin.setChecked(useLightTheme);

		boolean use_3g4g = (boolean) SPUtils.get(activity, "3G4GUseBigImage", true);
		cb_setting_image_type.setChecked(use_3g4g);

		boolean swipetype = (boolean) SPUtils.get(activity, "swipetype", true);
		cb_setting_swipeback.setChecked(swipetype);

		// Each switch gets setChecked before its change listener is attached, so loading the
		// stored values does not save them again or post events.
		ll_setting_clear.setOnClickListener(onClickListener);
		ll_setting_checkUpgrade.setOnClickListener(onClickListener);
		ll_setting_chenjin.setOnClickListener(onClickListener);
		cb_setting_chenjin.setOnCheckedChangeListener(onCheckedChangeListener);
		ll_setting_push.setOnClickListener(onClickListener);
		// The push switch gets its own listener inside initPushState; false means only show the
		// state, not register.
		initPushState(false);

		ll_setting_sound.setOnClickListener(onClickListener);

		ll_setting_image_type.setOnClickListener(onClickListener);
		cb_setting_image_type.setOnCheckedChangeListener(onCheckedChangeListener);

		ll_setting_swipeback.setOnClickListener(onClickListener);
		cb_setting_swipeback.setOnCheckedChangeListener(onCheckedChangeListener);

		ll_setting_theme.setOnClickListener(onClickListener);

		cb_copy.setChecked((boolean) SPUtils.get(activity, "SP_COPY", true));
		ll_copy.setOnClickListener(onClickListener);
		cb_copy.setOnCheckedChangeListener(onCheckedChangeListener);

		// Defaults differ: copy is on unless stored off, the clipboard monitor is off unless
		// stored on.
		cb_setting_board.setChecked((boolean) SPUtils.get(activity, "SP_COPY_MONITOR", false));
		ll_setting_board.setOnClickListener(onClickListener);
		cb_setting_board.setOnCheckedChangeListener(onCheckedChangeListener);
		// The monitor row is made visible only on Smartisan devices; elsewhere it keeps the
		// visibility the layout gives it.
		if (CommonTools.isSmartisan()) {//剪贴板监视开关只在锤子系统上显示
			ll_setting_board.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.cv_user_info)
	public void openUserInfo() {
		UserInfoActivityNew.open(activity);
	}

	/**
	 * isNewState true means a switch change that carries the new state; false means a row click.
	 * Example, stored true and user taps the row: the dialog opens, confirm stores false and
	 * unchecks, and the callback that follows sees stored false with state false and returns.
	 * Cancel stores true and rechecks, and the callback sees true with true and returns. These
	 * early returns stop the setChecked calls from reopening the dialog.
	 */
	private void setCopyState(boolean isNewState, boolean state) {
		boolean copyState = (boolean) SPUtils.get("SP_COPY", true);
		if (isNewState && copyState == true && state == true) {
			return;
		}
		if (isNewState && copyState == false && state == false) {
			return;
		}
		if (copyState == true) {
			// The first callback belongs to the confirm button ("继续关闭") and turns copying off; the
			// second, for cancel, keeps it on.
			BasePopupView basePopupView = new XPopup.Builder(getContext()).asConfirm("剪贴板提示", "关闭后，将不再读取剪贴板信息，在识别商品标题、购买链接、淘口令等场景下，使用体验将会受到影响。\n", "取消", "继续关闭"
					, () -> {
						SPUtils.put("SP_COPY", false);
						cb_copy.setChecked(false);
					}, () -> {
						SPUtils.put("SP_COPY", true);
						cb_copy.setChecked(true);
					}, false).bindLayout(R.layout.xpopup_center_confirm).show();
			// Recolours the confirm button 100 ms after show(), when the popup's views can be
			// looked up; the null check skips the recolour if the view is not found.
			HandlerUtils.postDelayed(() -> {
				TextView tvConfirm = basePopupView.findViewById(R.id.tv_confirm);
				if (tvConfirm != null) {
					tvConfirm.setTextColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
				}
			}, 100L);
		} else {
			SPUtils.put("SP_COPY", true);
			cb_copy.setChecked(true);
		}
	}

	/**
	 * Inflates the dialog body with eight rows, each pairing a row layout with a CheckBox.
	 */
	private void showClearCacheDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.alertdialog_clear_cache, null);

		LinearLayout ll_newsCache = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_newsCache);
		final CheckBox cb_newsCache = (CheckBox) view.findViewById(R.id.cb_dialog_clear_newsCache);

		LinearLayout ll_clickRecord = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_clickRecord);
		final CheckBox cb_clickRecord = (CheckBox) view.findViewById(R.id.cb_dialog_clear_clickRecord);

		CloudConfigManager.getInstance().getCallBack();
		LinearLayout ll_searchHistory = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_searchHistory);
		final CheckBox cb_searchHistory = (CheckBox) view.findViewById(R.id.cb_dialog_clear_searchHistory);

		LinearLayout ll_browserHistory = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_browserHistory);
		final CheckBox cb_browserHistory = (CheckBox) view.findViewById(R.id.cb_dialog_clear_browserHistory);

		LinearLayout ll_imageCache = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_imageCache);
		final CheckBox cb_imageCache = (CheckBox) view.findViewById(R.id.cb_dialog_clear_imageCache);

		LinearLayout ll_webCache = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_webCache);
		final CheckBox cb_webCache = (CheckBox) view.findViewById(R.id.cb_dialog_clear_webCache);

		LinearLayout ll_draft = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_draft);
		final CheckBox cb_draft = (CheckBox) view.findViewById(R.id.cb_dialog_clear_draft);

		LinearLayout ll_footHistory = (LinearLayout) view.findViewById(R.id.ll_dialog_clear_footCache);
		final CheckBox cb_footHistory = (CheckBox) view.findViewById(R.id.cb_dialog_clear_footCache);

		// One shared listener picks the CheckBox by the clicked row's id and flips it, so tapping
		// anywhere on a row toggles it.
		View.OnClickListener cacheClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.ll_dialog_clear_browserHistory:
						cb_browserHistory.setChecked(!cb_browserHistory.isChecked());
						break;
					case R.id.ll_dialog_clear_clickRecord:
						cb_clickRecord.setChecked(!cb_clickRecord.isChecked());
						break;
					case R.id.ll_dialog_clear_draft:
						cb_draft.setChecked(!cb_draft.isChecked());
						break;
					case R.id.ll_dialog_clear_footCache:
						cb_footHistory.setChecked(!cb_footHistory.isChecked());
						break;
					case R.id.ll_dialog_clear_imageCache:
						cb_imageCache.setChecked(!cb_imageCache.isChecked());
						break;
					case R.id.ll_dialog_clear_newsCache:
						cb_newsCache.setChecked(!cb_newsCache.isChecked());
						break;
					case R.id.ll_dialog_clear_searchHistory:
						cb_searchHistory.setChecked(!cb_searchHistory.isChecked());
						break;
					case R.id.ll_dialog_clear_webCache:
						cb_webCache.setChecked(!cb_webCache.isChecked());
						break;
				}
			}
		};
		ll_newsCache.setOnClickListener(cacheClickListener);
		ll_clickRecord.setOnClickListener(cacheClickListener);
		ll_searchHistory.setOnClickListener(cacheClickListener);
		ll_browserHistory.setOnClickListener(cacheClickListener);
		ll_imageCache.setOnClickListener(cacheClickListener);
		ll_webCache.setOnClickListener(cacheClickListener);
		ll_draft.setOnClickListener(cacheClickListener);
		ll_footHistory.setOnClickListener(cacheClickListener);

		AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(activity)
				.setView(view)
				.setTitle(getString(R.string.select_cache_item));
		builder.setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isClear records whether at least one box was ticked; with none ticked only a
				// hint toast is shown.
				boolean isClear = false;
				if (cb_newsCache.isChecked()) {
					DataCacheDAO.with(activity).clearDataCache(LogUtil.isDebug());
					isClear = true;
				}
				if (cb_clickRecord.isChecked()) {
					SPUtils.clearHistory();
					isClear = true;
				}
				if (cb_searchHistory.isChecked()) {
					SearchHistoryDAO dao = new SearchHistoryDAO(activity);
					dao.clearSearchHistory();
					isClear = true;
				}
				if (cb_browserHistory.isChecked()) {
					DataCacheDAO.with(activity).clearBrowserHistory();
					isClear = true;
				}
				if (cb_imageCache.isChecked()) {
					ImageLoaderUtils.clearCache(activity);
					isClear = true;
				}
				if (cb_webCache.isChecked()) {
					CookieManager cookieManager = CookieManager.getInstance();
					// API 21 and up clears cookies asynchronously with no callback; older versions
					// need a CookieSyncManager instance created before removeAllCookie.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						cookieManager.removeAllCookies(null);
					} else {
						CookieSyncManager.createInstance(activity);
						cookieManager.removeAllCookie();
					}
					isClear = true;
				}

				if (cb_footHistory.isChecked()) {
					FootHistoryDAO.with(activity).clearFootHistory();
					isClear = true;
				}

				if (isClear) {
					Toast.makeText(activity, R.string.tip_clear_success, Toast.LENGTH_SHORT).show();
					try {
						// The label is set to "0 KB" directly rather than recomputed with
						// CacheManager, whatever items were picked.
						tv_cacheSize.setText("0 KB");
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				} else {
					Toast.makeText(activity, R.string.tip_select_at_least_one, Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton(activity.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		CommonTools.disableClickCancel(dialog);
		dialog.show();
	}

	/**
	 * isSystemEnabled is the news channel's state, isSystemSwitchEnabled the app-wide push state.
	 * The switch shows on only when the stored preference and the channel are both on; for example
	 * stored true with the channel off shows off.
	 */
	private void initPushState(boolean nowRegister) {
		//取系统消息开关状态
		boolean isSystemEnabled = NotificationHelper.isNotificationEnabled(activity, NotificationHelper.CHANNEL.NEWS.getId());
		//取应用消息开关状态
		boolean isSystemSwitchEnabled = NotificationHelper.checkPush(activity);
		//取设置存储的消息开关状态
		boolean pushState = (boolean) SPUtils.get(activity, "receivePush", true) && isSystemEnabled;
		// Detaching the listener first keeps the setChecked calls below from starting register or
		// unregister.
		cb_setting_push.setOnCheckedChangeListener(null);
		// After returning from system settings: if the channel is now on, register and store true;
		// otherwise show off with a failure toast.
		if (nowRegister) {
			if (isSystemEnabled) {
				cb_setting_push.setChecked(true);
				//调用友盟注册push服务
				PushHelper.registerPush(Utils.getApp());
				//记录勾选状态
				SPUtils.put(activity, "receivePush", true);
			} else {
				cb_setting_push.setChecked(false);
				Toast.makeText(activity, "开启失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			cb_setting_push.setChecked(pushState);
		}

		// The two flags are captured when the listener is built; because each return from settings
		// runs initPushState again, a fresh listener holds fresh values.
		OnVibrateSwitchCheckListener onVibrateSwitchCheckListener = new OnVibrateSwitchCheckListener() {
			@Override
			protected void checkedChanged(SwitchPlus switchPlus, boolean isChecked) {
				try {
					// Turning on takes one of three paths: app notifications off opens the app
					// push settings and sets isGoingPush; channel off opens the channel settings
					// with request code 272; both on stores true and registers.
					if (isChecked) {
						if (!isSystemSwitchEnabled) {
							isGoingPush = true;
							NotificationHelper.goPush(activity);
						} else if (!isSystemEnabled) {
							Intent i = NotificationHelper.getNotificationSettingsIntent(NotificationHelper.CHANNEL.NEWS.getId(), activity);
							startActivityForResult(i, 272);
						} else {
							//记录勾选状态
							SPUtils.put(activity, "receivePush", true);
							PushHelper.registerPush(Utils.getApp());
						}
					} else {
						//记录勾选状态
						SPUtils.put(activity, "receivePush", false);
						// Keeps a reference to this listener so each callback can detach it, reset
						// the switch, and reattach it without firing it again.
						OnVibrateSwitchCheckListener listener = this;
						PushHelper.unRegisterPush(BaseApplication.CONTEXT, new PushHelper.DisablePushListener() {
							@Override
							public void onSuccess() {
								SPUtils.put(activity, "receivePush", false);
								cb_setting_push.setOnCheckedChangeListener(null);
								cb_setting_push.setChecked(false);
								cb_setting_push.setOnCheckedChangeListener(listener);
							}

							@Override
							public void onFailed() {
								// When unregistering fails, the preference and the switch go back
								// to on, so the screen matches the still-registered state.
								SPUtils.put(activity, "receivePush", true);
								cb_setting_push.setOnCheckedChangeListener(null);
								cb_setting_push.setChecked(true);
								cb_setting_push.setOnCheckedChangeListener(listener);
								Toast.makeText(activity, "服务出现错误，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		cb_setting_push.setOnCheckedChangeListener(onVibrateSwitchCheckListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, re-reads the push state and registers if the
		// channel is now enabled.
		initPushState(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isGoingPush) {
			isGoingPush = false;
			initPushState(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings; bound fields must not be used after this point.
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageTitle() {
		// Also used by init() as the activity title.
		return "设置";
	}

	@Override
	public void onPageRefresh() {

	}

	/**
	 * 进入页面后仅在点击按钮时有效的操作
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Clicks that come too soon after the previous one are dropped before any action runs.
			if (!DoubleClickBlocker.allow()) {
				return;
			}
			switch (view.getId()) {
				case R.id.ll_setting_clear:
					showClearCacheDialog();
					break;
				case R.id.ll_setting_checkUpgrade:
					new IthomeUpgrade(activity).checkUpgrade();
					break;
				case R.id.ll_setting_chenjin:
					// The rows for the status-bar, image-type and swipe switches only flip their
					// switch; MyOnCheckedChangeListener does the saving.
					cb_setting_chenjin.setChecked(!cb_setting_chenjin.isChecked());
					break;
				case R.id.ll_setting_push:
					CommonTools.vibrateFeedback(view);
					// toggle() fires the push listener built in initPushState, which may leave the
					// app for system settings.
					cb_setting_push.toggle();
					break;
				case R.id.ll_setting_sound:
					// Hides this fragment and adds the sound settings in fl_settings_main on the
					// back stack, so Back pops it and shows this screen again.
					SettingsSoundFragment settingsSoundFragment = new SettingsSoundFragment();
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.hide(SettingsFragment.this);
					transaction.add(R.id.fl_settings_main, settingsSoundFragment)
							.addToBackStack(null)
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.commit();
					break;
				case R.id.ll_setting_image_type:
					cb_setting_image_type.setChecked(!cb_setting_image_type.isChecked());
					break;
				case R.id.ll_setting_theme:
					// The chosen index (0 follow system, 1 dark, 2 light in picker order) is
					// stored, then applied to the current activity.
					com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.choosePicker(getContext(), new String[]{
							"跟随系统", "深色", "浅色"
					}, new BaseTCallback<Integer, Integer>() {
						@Override
						public void onSuccess(Integer integer) {
							com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.setThemeMode(integer);
							com.jalvanex.zuihuimai.helper.ThemeHelper.INSTANCE.attachThemeMode(getActivity());
						}

						@Override
						public void onError(Integer integer) {
						}
					});
					break;
				case R.id.ll_setting_swipeback:
					cb_setting_swipeback.setChecked(!cb_setting_swipeback.isChecked());
					break;
				case R.id.ib_btn_back:
					activity.finish();
					break;
				case R.id.ll_copy:
					CommonTools.vibrateFeedback(view);
					// The copy row does not toggle the switch; setCopyState decides from the
					// stored value whether to confirm turning off or to turn on.
					setCopyState(false, false);
					break;
				case R.id.ll_setting_board:
					CommonTools.vibrateFeedback(view);
					cb_setting_board.toggle();
			}
		}
	}

	private class MyOnCheckedChangeListener implements SwitchPlus.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(SwitchPlus checkBox, boolean isChecked) {
			switch (checkBox.getId()) {
				case R.id.cb_copy:
					// Switch changes for copy pass the new state, so setCopyState can ignore
					// changes that match what is already stored.
					setCopyState(true, isChecked);
					break;
				case R.id.cb_setting_chenjin:
					CommonTools.vibrateFeedback(checkBox);
					if (isChecked) {
						SPUtils.put(activity, "appTheme", "AppThemeLight");
					} else {
						SPUtils.put(activity, "appTheme", "AppTheme");
					}
					// Posts an event after saving, so subscribers read the new appTheme value.
					EventBus.getDefault().post(new ChangeStatusBarEvent());
					break;
				case R.id.cb_setting_swipeback:
					CommonTools.vibrateFeedback(checkBox);
					// Saves the new value, then posts GestureTypeChangeEvent so listeners can
					// react to the swipe change.
					SPUtils.put(activity, "swipetype", cb_setting_swipeback.isChecked());
					EventBus.getDefault().post(new GestureTypeChangeEvent());
					break;
				case R.id.cb_setting_image_type:
					CommonTools.vibrateFeedback(checkBox);
					SPUtils.put(activity, "3G4GUseBigImage", isChecked);
					break;
				case R.id.cb_setting_board:
					SPUtils.put(activity, "SP_COPY_MONITOR", cb_setting_board.isChecked());
					// Re-initialises the clipboard monitor after the flag is stored, so it starts
					// with the new setting in place.
					AppInitHelper.initClipboardMonitor();
					break;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
