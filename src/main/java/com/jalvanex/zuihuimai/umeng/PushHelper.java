/*
 * Wraps Umeng push registration and the per-user alias and tag bookkeeping. registerPush runs only
 * when the stored receivePush preference is true (default true). On successful registration it
 * sets initSuccess and replays, on the main thread, the alias or tag calls that arrived earlier
 * and were queued in taskList. The alias follows the logged-in user ID, and the last confirmed
 * alias is kept in preferences under pushAlias. Tags follow the user's attention list. Incoming
 * notifications are rebuilt on the channel from getChannelId when a small icon id can be resolved.
 */
package com.jalvanex.zuihuimai.umeng;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.controls.AttentionDataController;
import com.jalvanex.zuihuimai.entity.AttentionEntity;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
	public static final String TAG = PushHelper.class.getName();
	private static PushAgent mPushAgent;

	/**
	 * Set once registration reports success; until then addAlias, removeAlias and addTags park a
	 * retry in taskList instead of calling the SDK.
	 */
	public static boolean initSuccess = false;
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Deferred calls waiting for registration; drained and cleared by handleTask.
	 */
	private static List<Runnable> taskList = new ArrayList<>();

	public interface DisablePushListener {
		void onSuccess();
		void onFailed();
	}
	public static void registerPush(final Application context) {
		// When push is switched off, mPushAgent is not set here, so addTags(context, list) and
		// deleteAllTags send nothing.
		boolean isReceivePush = (boolean) SPUtils.get(context, "receivePush", true);
		if (isReceivePush) {
			mPushAgent = PushAgent.getInstance(context);
			mPushAgent.register(new IUmengRegisterCallback() {
				@Override
				public void onSuccess(String deviceToken) {
					//注册成功会返回device token
					initSuccess = true;
					LogUtil.e(TAG, "友盟推送注册成功device token：" + deviceToken);
					// Queued tasks are posted before push is enabled; when they run they find
					// initSuccess already true and go straight to the SDK.
					handleTask();
					mPushAgent.enable(new IUmengCallback() {
						@Override
						public void onSuccess() {
							LogUtil.e(TAG, "友盟推送开启成功");
						}

						@Override
						public void onFailure(String s, String s1) {
							if (TextUtils.isEmpty(s)) {
								s = "";
							}
							if (TextUtils.isEmpty(s1)) {
								s1 = "";
							}
							LogUtil.e(TAG, "友盟推送开启失败："+s+"---"+s1);
						}
					});
				}

				@Override
				public void onFailure(String s, String s1) {
					LogUtil.e(TAG, "友盟推送注册失败: " + s + " " + s1);
				}
			});
			NotificationHelper.initChannel(context);
			mPushAgent.setNotificationChannelName("通知消息");
			mPushAgent.setDisplayNotificationNumber(10);
			mPushAgent.setPushIntentServiceClass(null);
			mPushAgent.setMessageHandler(new UmengMessageHandler() {
				@Override
				public Notification getNotification(Context context, UMessage uMessage) {
					LogUtil.e(TAG, "接收到友盟推送，自定义通知栏消息，加入通知渠道(分类)");
					Notification.Builder builder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// On Android O and later a notification needs a channel; the id comes from
						// the message's extra "channel" value.
						builder = new Notification.Builder(context, getChannelId(uMessage.extra.get("channel")));
					} else {
						builder = new Notification.Builder(context);
					}
					int icon = getSmallIconId(context, uMessage);
					// Without a positive icon id the builder is abandoned and the library's
					// default notification is used instead.
					if (icon > 0) {
						builder.setSmallIcon(icon);
						builder.setContentTitle(uMessage.title)
								.setContentText(uMessage.text)
								.setTicker(uMessage.ticker)
								.setAutoCancel(true);
						return builder.build();
					}
					return super.getNotification(context, uMessage);
				}
			});
		}

	}

	public static void unRegisterPush(final Context context, final DisablePushListener listener) {
		PushAgent.getInstance(context).disable(new IUmengCallback() {
			@Override
			public void onSuccess() {
				LogUtil.e(TAG, "友盟推送关闭成功");
				if (listener != null) {
					listener.onSuccess();
				}

			}

			@Override
			public void onFailure(String s, String s1) {
				LogUtil.e(TAG, "友盟推送关闭失败");
				if (listener != null) {
					listener.onFailed();
				}
			}
		});
	}

	public static String getChannelId(String channel) {
		// Null is replaced because a switch on a null String throws NullPointerException; every
		// value, "1" and empty included, maps to the NEWS channel.
		if (TextUtils.isEmpty(channel)) {
			channel = "";
		}
		String channelId;
		switch (channel) {
			case "1":
			default:
				channelId = NotificationHelper.CHANNEL.NEWS.getId();
				break;
		}
		return channelId;
	}

	public static void handleTask() {
		// Tasks are posted to the main looper, so they run after the list has been cleared and
		// nothing changes the list while this loop iterates it.
		for (Runnable runnable : taskList) {
			if (runnable != null) {
				handler.post(runnable);
			}
		}
		taskList.clear();


	}

	public static void addAlias(final Context context) {
		if (!initSuccess) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					addAlias(context);
				}
			};
			taskList.add(runnable);
			return;
		}
		// Logged in: the user ID becomes the alias; logged out: the alias is moved to "-1" through
		// removeAlias.
		if (UserManager.getInstance().isLogin()) {
			addAlias(context, String.valueOf(UserManager.getInstance().getUserInfo().getUserID()));
		} else {
			removeAlias(context);
		}

	}

	private static void addAlias(final Context context, final String alias) {
		if (!initSuccess) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					addAlias(context, alias);
				}
			};
			taskList.add(runnable);
			return;
		}
		// Defaults to "-100" when nothing is stored; an alias equal to the stored one is not sent
		// again, so user 42 logging in twice sends one request.
		String oldAlias = (String) SPUtils.get(context, "pushAlias", "-100");
		if (TextUtils.equals(oldAlias, alias)) {
			return;
		}
		// A failed request leaves the stored value unchanged, so the next call with the same alias
		// tries again.
		UTrack.ICallBack callback = new UTrack.ICallBack() {

			@Override
			public void onMessage(boolean isSuccess, String message) {
				LogUtil.e("PUSH", message);
				// Saved only once the callback reports success.
				if (isSuccess) {
					SPUtils.put(context, "pushAlias", alias);
				}
			}
		};
		PushAgent.getInstance(context).addAlias(alias, "Jalvanex", callback);
	}

	public static void removeAlias(final Context context) {
		if (!initSuccess) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					addAlias(context);
				}
			};
			taskList.add(runnable);
			return;
		}
		// Example: stored "42" deletes alias 42 and then adds "-1", which is stored on success, so
		// a second removeAlias sends nothing; with nothing stored, deleteAlias is called for
		// "-100".
		final String oldAlias = (String) SPUtils.get(context, "pushAlias", "-100");
		if (!TextUtils.equals(oldAlias, "-1")) {
			UTrack.ICallBack callback = new UTrack.ICallBack() {
				@Override
				public void onMessage(boolean isSuccess, String message) {
					LogUtil.e("PUSH", message);
				}
			};
			PushAgent.getInstance(context).deleteAlias(oldAlias, "Jalvanex", callback);
			addAlias(context, "-1");
		}
	}

	/**
	 * 添加友盟推送tag
	 */
	public static void addTags(final Context context) {
		if (!initSuccess) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					addTags(context);
				}
			};
			taskList.add(runnable);
			return;
		}
		if (UserManager.getInstance().isLogin()) {
			// Fetches the attention list (argument 1) and sends each entry's tag as a push tag; an
			// empty list adds nothing, and when logged out all tags are deleted instead.
			AttentionDataController.getAttention(context, 1, new BaseNetLoadCallback<List<AttentionEntity>, String>() {
				@Override
				public void onSuccess(List<AttentionEntity> list) {
					if (!list.isEmpty()) {
						List<String> tags = new ArrayList<>();
						for (AttentionEntity entity : list) {
							tags.add(entity.getTag());
						}
						addTags(context, tags);
					}
				}

				@Override
				public void onError(String error) {
					LogUtil.e(TAG, error);
				}
			});

		} else {
			deleteAllTags();
		}
	}

	public static void addTags(final Context context, final List<String> list) {
		// An empty list returns early; without an agent from registerPush nothing is sent, and the
		// callback only logs whatever the outcome.
		if (list.isEmpty()) {
			return;
		}
		if (mPushAgent != null) {
			mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
				@Override
				public void onMessage(boolean isSuccess, ITagManager.Result result) {
					LogUtil.e(TAG,"添加用户标签："+list.toString());
				}
			}, list.toArray(new String[list.size()]));

		}
	}

	public static void deleteAllTags() {
		// Calls deleteTags with no tag names, under the same null-agent guard as addTags.
		if (mPushAgent != null) {
			mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
				@Override
				public void onMessage(boolean isSuccess, ITagManager.Result result) {
					LogUtil.e(TAG, "删除用户标签："+isSuccess);
				}
			});
		}
	}

	public interface OnResult {
		void onResult(boolean addSuccess, List<String> currentTags);
	}

	public static void addOrRemovePushTags(final Context context, final List<String> list, boolean isAdd) {
		addOrRemovePushTags(context, list, isAdd, null);
	}

	public static void addOrRemovePushTags(final Context context, final List<String> list, boolean isAdd, final OnResult callback) {
		// A null or empty list does nothing and the callback is never invoked; this path calls
		// PushAgent.getInstance directly and checks neither mPushAgent nor initSuccess.
		if (list != null && !list.isEmpty()) {
			if (isAdd) {
				PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
					@Override
					public void onMessage(boolean isSuccess, ITagManager.Result result) {
						String msg = result != null ? result.toString() : "null";
						LogUtil.e(TAG, "add Tags:" + list.toString() + ": " + isSuccess + ", msg: " + msg);
						processCallback(context, isSuccess, callback);
					}
				}, list.toArray(new String[list.size()]));
			} else {
				PushAgent.getInstance(context).getTagManager().deleteTags(new TagManager.TCallBack() {
					@Override
					public void onMessage(boolean isSuccess, ITagManager.Result result) {
						String msg = result != null ? result.toString() : "null";
						LogUtil.e(TAG, "remove Tags: " + list.toString() + ": " + isSuccess + ", msg: " + msg);
						processCallback(context, isSuccess, callback);
					}
				}, list.toArray(new String[list.size()]));
			}
		}
	}

	/**
	 * Reports the add or remove outcome, not the outcome of reading tags back, together with the
	 * current tag list (empty if null); without a callback nothing is fetched.
	 */
	private static void processCallback(final Context context, final boolean isSuccess, final OnResult callback) {
		if (callback != null) {
			getCurrentPushTags(context, new OnResult() {
				@Override
				public void onResult(boolean tagsLoaded, List<String> list) {
					callback.onResult(isSuccess, list != null ? list : new ArrayList<String>());
				}
			});
		}
	}

	/**
	 * The callback must not be null; it receives the SDK success flag and the current tags, with
	 * null replaced by an empty list.
	 */
	public static void getCurrentPushTags(Context context, final OnResult callback) {
		PushAgent instance = PushAgent.getInstance(context);
		if (instance != null) {
			instance.getTagManager().getTags(new TagManager.TagListCallBack() {
				@Override
				public void onMessage(boolean isSuccess, List<String> tagList) {
					callback.onResult(isSuccess, tagList != null ? tagList : new ArrayList<String>());
				}
			});
		}
	}
}
