/*
 * Fetches a news item's comment list on a background pool thread, flattens it into typed rows for
 * a list UI, and delivers it to Callbacks on the main thread. getListData builds the request URL,
 * parses the JSON and passes the floors to dealWithData. dealWithData inserts reply, fold and
 * section-header rows, and records whether more pages exist plus the comment id to page from. The
 * instance fields mCanLoadMore and mLoadMoreId carry that paging state from one request to the
 * next, so a first load must run before load-more can fetch anything. A nested builder shows the
 * per-comment action menu for share, copy and report, and a static gate limits how often it can be
 * obtained.
 */
package com.jalvanex.zuihuimai.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.ShareHelperActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.LapinCommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.LapinCommentResultM;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.CommentAndQuanDataController;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentListDataControllerV2 {
    public static final String TAG = "CommentListDataControllerV2";
    /**
     * Every row handed to Callbacks carries one of these types: dealWithData sets N on each floor
     * from the server and assigns the others to the reply, fold and header rows it creates.
     */
    public static final int ITEM_TYPE_N = 0;              //正常楼层
    public static final int ITEM_TYPE_S = 1;              //一条回复 数据分组 S=start start_and_end
    public static final int ITEM_TYPE_S1 = 2;              //多条回复的第一条
    public static final int ITEM_TYPE_R = 3;              //多条回复的第二条至倒数第二条
    public static final int ITEM_TYPE_E = 4;              //多条回复的最后一条
    public static final int ITEM_TYPE_FOLD = 5;              //折叠条目
    public static final int ITEM_TYPE_HOT_COMMENT = 6;        //热门评论
    public static final int ITEM_TYPE_COMMENT = 7;        //最新评论标题

    /**
     * Bound to the main looper, so callbacks posted from pool threads run where views may be
     * touched.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    private Callbacks mCallbacks;

    private Context mContext;

    /**
     * Encrypted and appended to the comment-list URL for each request.
     */
    private int mNewsId;

    /**
     * Written by dealWithData on the pool thread and read by the posted callback; false until a
     * response with data says otherwise, which blocks load-more before the first load.
     */
    private boolean mCanLoadMore;

    /**
     * Comment id of the last floor in the latest response, sent as commentidlessthan to get the
     * next page.
     */
    private int mLoadMoreId;


    public CommentListDataControllerV2(Context context, int newsId, Callbacks callbacks) {
        this.mContext = context;
        this.mNewsId = newsId;
        this.mCallbacks = callbacks;
    }


    /**
     * Full reload: isLoadMore is false, so a sort parameter is appended without a cursor, and the
     * result gets section headers. The list may be null if the request or parsing fails.
     */
    public void getCommentListData(final boolean orderByReplyCount) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<CommentFloorAllEntity> dataList = getListData(orderByReplyCount, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallbacks != null) {
                            mCallbacks.onGetCommentListData(dataList, mCanLoadMore);
                        }
                    }
                });
            }
        });
    }


    /**
     * 加载更多
     */
    public void getLoadMore(final boolean orderByReplyCount) {
        // Runs only after a first load has set mCanLoadMore; otherwise getListData returns null at
        // once and onCommentLoadMore receives a null list with false.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<CommentFloorAllEntity> dataList = getListData(orderByReplyCount, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallbacks != null) {
                            mCallbacks.onCommentLoadMore(dataList, mCanLoadMore);
                        }
                    }
                });
            }
        });
    }

    /**
     * 从网络获取评论列表数据
     *
     * @param orderByReplyCount true 时 sort=2，否则 sort=1
     * @param isLoadMore        是否是加载更多 true加载更多 false:加载所有的评论
     * @return 列表数据
     */
    private List<CommentFloorAllEntity> getListData(boolean orderByReplyCount, boolean isLoadMore) {
        // Returns null instead of an empty list in three cases: load-more with no further pages, a
        // parse result of null, or any exception.
        String nId = String.valueOf(mNewsId);
        List<CommentFloorAllEntity> result = null;
        // Skips the network call for a load-more when the last page has already been reached.
        if (isLoadMore && !mCanLoadMore) {
            return result;
        }
        try {
            // The encrypted news id is appended directly to the configured base URL; the
            // parameters below start with "&", so that base is expected to end in a query.
            String url = CloudConfigManager.getInstance().getApi().getCommentList() + DESTools.encryptByByteArray(nId);
            if (!isLoadMore) {
                if (orderByReplyCount) {
                    url += "&sort=2";
                } else {
                    url += "&sort=1";
                }
            } else {
                // Example: with mLoadMoreId 1234 and reply-count order, the suffix is
                // "&commentidlessthan=1234&sort=2".
                if (orderByReplyCount) {
                    url += "&commentidlessthan=" + mLoadMoreId + "&sort=2";
                } else {
                    url += "&commentidlessthan=" + mLoadMoreId + "&sort=1";
                }
            }
            String response = WebUtils.sendCommentListWebStream(url);
            Gson gson = new Gson();
            Type type = new TypeToken<LapinCommentFloorAllEntity>() {
            }.getType();
            // Gson returns null for an empty body, which leaves result null and makes dealWithData
            // return at once.
            LapinCommentFloorAllEntity data = gson.fromJson(response, type);
            if (data != null) {
                result = data.getResult();
            }
            // dealWithData changes the list in place, so the returned list is the same object, now
            // with the added rows.
            dealWithData(result, isLoadMore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 处理获取到的评论数据
     *
     * @param result     获取到的评论列表数据
     * @param isLoadMore 是否为加载更多
     */
    private void dealWithData(List<CommentFloorAllEntity> result, boolean isLoadMore) {
        //处理数据
        if (result == null || result.isEmpty()) {
            // An empty or null page leaves mCanLoadMore and mLoadMoreId as they were.
            return;
        }
        //--------处理折叠分组问题---------//
        int size = result.size();
        // Paging is decided from the last server floor before any rows are inserted; after
        // insertion the last element could be a synthetic reply or fold row.
        CommentFloorAllEntity lastItemEntity = result.get(size - 1);
        //判断后面数据是否加载完毕
        if (lastItemEntity.getF() <= 1) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
            mLoadMoreId = lastItemEntity.getM().getCi();
        }
        // For a floor flagged H the display floor comes from the outer entity's SF; otherwise from
        // its main comment's SF.
        for (CommentFloorAllEntity entity : result) {
            entity.setItemType(ITEM_TYPE_N);
            if (entity.isH()) {
                entity.getM().setRealFloor(entity.getSF());
            } else {
                entity.getM().setRealFloor(entity.getM().getSF());
            }
        }
        // Reused as a scratch buffer for each floor's reply rows and cleared before each use.
        List<CommentFloorAllEntity> grouplist = new ArrayList<>();

        //从后先前遍历对评论进行折叠
        for (int i = result.size() - 1; i >= 0; i--) {
            CommentFloorAllEntity floorAllEntity = result.get(i);
            List<CommentFloorEntity> r = floorAllEntity.getR();
            if (r == null || r.isEmpty()) {
                continue;
            }
            for (CommentFloorEntity entity : r) {
                // A reply's display floor is its parent's SF plus the reply's own SF, for example
                // 12 + 3 = 15.
                entity.setRealFloor(floorAllEntity.getM().getSF() + entity.getSF());
            }
            int replyCount = r.size();
            // Example: a floor with 6 replies gets rows S1, R, R, R and a FOLD row, with foldType
            // values "1" to "4" on the replies. The fold row's foldType is "ci_" + the parent's
            // comment id + "_5_2", where 5 is ITEM_TYPE_FOLD and 2 is the hidden count. Only the
            // first four replies become rows.
            if (replyCount > 4) {
                //对评论量较大的数据组 只展示前4条
                grouplist.clear();
                for (int j = 0; j < 4; j++) {
                    CommentFloorEntity entity = r.get(j);
                    CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                    if (j == 0) {
                        sentity.setItemType(ITEM_TYPE_S1);
                    } else {
                        sentity.setItemType(ITEM_TYPE_R);
                    }
                    int index = j + 1;
                    entity.setFoldType("" + index);
                    sentity.setM(entity);
                    grouplist.add(sentity);
                }
                CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                sentity.setItemType(ITEM_TYPE_FOLD);
                CommentFloorEntity foldEntity = new CommentFloorEntity();
                // Despite the name, this is the parent floor's comment id, not a floor number.
                int pFloor = floorAllEntity.getM().getCi();
                foldEntity.setFoldType("ci_" + pFloor + "_" + ITEM_TYPE_FOLD + "_" + (replyCount - 4));
                sentity.setM(foldEntity);
                grouplist.add(sentity);
                // The new rows go right after their parent floor, so each reply group follows the
                // floor it belongs to.
                result.addAll(i + 1, grouplist);
            } else {
                grouplist.clear();
                // A single reply gets type S, which marks one row as both start and end of its
                // group.
                if (replyCount == 1) {
                    CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                    CommentFloorEntity entity = r.get(0);
                    sentity.setItemType(ITEM_TYPE_S);
                    entity.setFoldType("1");
                    sentity.setM(entity);
                    grouplist.add(sentity);
                } else {
                    // Example with 3 replies: types S1, R, E with foldType "1", "2", "3"; with 2
                    // replies it is S1, E and no R.
                    for (int j = 0; j < replyCount; j++) {
                        CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                        CommentFloorEntity entity = r.get(j);
                        int index = j + 1;
                        entity.setFoldType("" + index);
                        if (j == 0) {
                            sentity.setItemType(ITEM_TYPE_S1);
                        } else if (j == replyCount - 1) {
                            sentity.setItemType(ITEM_TYPE_E);
                        } else {
                            sentity.setItemType(ITEM_TYPE_R);
                        }
                        sentity.setM(entity);
                        grouplist.add(sentity);
                    }
                }
                // Full example: floors [A with 2 replies, B with 6] become [A, S1, E, B, S1, R, R,
                // R, FOLD], since B is expanded first and A's rows then go in before it.
                result.addAll(i + 1, grouplist);
            }
        }

        //添加热门评论
        if (!isLoadMore) {
            // The hot header is used when the first server floor is flagged H, so hot floors must
            // come first in the response.
            if (result.get(0).isH()) {
                CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                sentity.setItemType(ITEM_TYPE_HOT_COMMENT);//热门评论标题
                result.add(0, sentity);
                // If every ITEM_TYPE_N row is hot, the scan ends with nothing marked and no
                // latest-comments header is inserted.
                for (int i = 1; i < result.size(); i++) {
                    CommentFloorAllEntity fentity = result.get(i);
                    // The scan starts at 1, just past the new header. Inserted reply and fold rows
                    // are passed over when looking for the first non-hot floor, so the row marked
                    // "h" can be a reply row, and then its numeric foldType is overwritten.
                    if (fentity != null && fentity.getItemType() == ITEM_TYPE_N && !fentity.isH()) {
                        // The row just above the first non-hot floor is the last row of the hot
                        // section, which may be the hot floor itself or its last reply or fold
                        // row.
                        CommentFloorAllEntity entity = result.get(i - 1);
                        //给最后一条满足热门评论条件的评论增加特殊标识
                        entity.getM().setFoldType("h");
                        CommentFloorAllEntity sentitys = new CommentFloorAllEntity();
                        sentitys.setItemType(ITEM_TYPE_COMMENT);//热门评论标题下面的 最新评论
                        // Inserting at i places the latest-comments header between the hot section
                        // and the first ordinary floor, after which the loop stops.
                        result.add(i, sentitys);
                        break;
                    }
                }
            } else {
                // Without hot floors, only a latest-comments header goes at the top.
                CommentFloorAllEntity sentity = new CommentFloorAllEntity();
                sentity.setItemType(ITEM_TYPE_COMMENT);//最新评论标题下面的 最新评论
                result.add(0, sentity);
            }
        }
    }

    /**
     * 获取用户最新一条评论
     */
    public void getUserLastComment(final String userId, final int type, final int mainFloorPosition, final onGetUserLastCommentCallback callback) {
        // Stays null if the request fails, parsing fails or the server reports no success, and the
        // callback still runs with null.
        ThreadPoolHelper.execute(new Runnable() {
            private CommentFloorAllEntity entity;

            @Override
            public void run() {
                try {
                    // The user id is appended raw to the configured URL; the request is sent as a
                    // POST by WebUtils.
                    String response = WebUtils.getFromServerPost(CloudConfigManager.getInstance().getApi().getCommentLast() + userId);
                    Type mType = new TypeToken<LapinCommentResultM>() {
                    }.getType();
                    Gson gson = new Gson();
                    LapinCommentResultM result = gson.fromJson(response, mType);
                    if (result != null && result.isSuccess()) {
                        entity = result.getResult();
                    }
                } catch (Exception e) {
                    LogUtil.e("TAG", e.getMessage());
                }
                // type and mainFloorPosition are handed back unchanged so the caller can tell
                // which floor the result belongs to.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(entity, type, mainFloorPosition);
                        }
                    }
                });
            }
        });
    }

    /**
     * Static, so the 500 ms gate is shared by every caller in the process, not per list or per
     * screen.
     */
    private static long lastTime;

    /**
     * 获取点击评论弹出对话框的操作
     *
     * @return 如果时间间隔大于500毫秒才会返回proxy 对象
     */
    @Nullable
    public static ClickCommentDialogProxy getClickCommentProxy() {
        // Example: calls at 1000, 1300 and 1600 ms return a proxy, null, and a proxy; the refused
        // call does not move lastTime, so the third is measured from 1000. Callers must check for
        // null.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime < 500) {
            return null;
        }
        lastTime = currentTime;
        return new ClickCommentDialogProxy();
    }

    /**
     * Both methods run on the main thread; a list may be null when the request failed or no
     * further page exists.
     */
    public interface Callbacks {
        void onGetCommentListData(List<CommentFloorAllEntity> list, boolean mCanLoadMore);

        void onCommentLoadMore(List<CommentFloorAllEntity> list, boolean mCanLoadMore);
    }

    public interface onGetUserLastCommentCallback {
        void onResult(CommentFloorAllEntity entity, int type, int mainFloorPosition);
    }


    /**
     * Builder for the long-press menu of one comment: callers chain the setters, then call show().
     * show() reads activity, entity, item, avatarDrawable, commentContent, dialogPositionY and
     * showReportBtn. setActivity must be called first, since the dialog is built on it.
     */
    public static final class ClickCommentDialogProxy {

        private OnDeleteCommentSuccessListener onDeleteCommentSuccessListener;
        private OnCommentTopChangeListener onCommentTopChangeListener;
        private BaseActivity activity;
        private CommentFloorAllEntity entity;
        private LapinItem item;
        private boolean isLapin;
        /**
         * Converted to a Bitmap for the share screen when Share is tapped.
         */
        private Drawable avatarDrawable;
        private int itemPosition;
        private String commentContent;
        private String newsTitle;
        private String link = "";
        /**
         * Defaults to true, so the report entry shows unless a caller turns it off.
         */
        private boolean showReportBtn = true;
        private boolean showBlockUserBtn = true;
        private ViewGroup imgShareVG;
        private ViewGroup shareViewVg;
        private int newsId;
        /**
         * Used as the window's y offset from the top, so the menu opens at this height.
         */
        private int dialogPositionY;//顶点Y坐标

        private onShowDialogueListener onShowDialogueListener;

        public interface onShowDialogueListener {
            void onShowDialogue();
        }

        private OnBlockUserListener onBlockUserListener;

        public interface OnBlockUserListener {
            void onBlockUser(boolean block);
        }

        public interface OnDeleteCommentSuccessListener {
            void onDeleteCommentSuccess(CommentFloorAllEntity commentFloorAllEntity, int position);
        }

        public interface OnCommentTopChangeListener {
            void onCommentTopChangeListener(CommentFloorAllEntity commentFloorAllEntity, int position, boolean isTop);
        }

        /**
         * Private, so instances come only from getClickCommentProxy and its 500 ms gate.
         */
        private ClickCommentDialogProxy() {
        }

        public ClickCommentDialogProxy setActivity(BaseActivity activity) {
            this.activity = activity;
            return this;
        }

        public ClickCommentDialogProxy setEntity(CommentFloorAllEntity entity) {
            this.entity = entity;
            return this;
        }

        public ClickCommentDialogProxy setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
            return this;
        }

        public ClickCommentDialogProxy setDialogPositionY(int dialogPositionY) {
            this.dialogPositionY = dialogPositionY;
            return this;
        }

        public ClickCommentDialogProxy setImgShareVG(ViewGroup imgShareVG) {
            this.imgShareVG = imgShareVG;
            return this;
        }

        public ClickCommentDialogProxy setLapinItem(LapinItem item) {
            this.item = item;
            return this;
        }

        public ClickCommentDialogProxy setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
            return this;
        }

        public ClickCommentDialogProxy setLapin(boolean isLapin) {
            this.isLapin = isLapin;
            return this;
        }

        public ClickCommentDialogProxy setAvatarDrawable(Drawable avatarDrawable) {
            this.avatarDrawable = avatarDrawable;
            return this;
        }

        public ClickCommentDialogProxy setCommentContent(String commentContent) {
            this.commentContent = commentContent;
            return this;
        }

        public ClickCommentDialogProxy setOnDeleteCommentSuccessListener(OnDeleteCommentSuccessListener onDeleteCommentSuccessListener) {
            this.onDeleteCommentSuccessListener = onDeleteCommentSuccessListener;
            return this;
        }

        public ClickCommentDialogProxy setOnCommentTopChangeListener(OnCommentTopChangeListener onCommentTopChangeListener) {
            this.onCommentTopChangeListener = onCommentTopChangeListener;
            return this;
        }

        public ClickCommentDialogProxy setShowBlockUserBtn(boolean showBlockUserBtn) {
            this.showBlockUserBtn = showBlockUserBtn;
            return this;
        }

        public ClickCommentDialogProxy setShowReportBtn(boolean showReportBtn) {
            this.showReportBtn = showReportBtn;
            return this;
        }

        public ClickCommentDialogProxy setLink(String link) {
            this.link = link;
            return this;
        }

        public ClickCommentDialogProxy setShareViewVg(ViewGroup shareViewVg) {
            this.shareViewVg = shareViewVg;
            return this;
        }

        public ClickCommentDialogProxy setNewsId(int newsId) {
            this.newsId = newsId;
            return this;
        }

        public ClickCommentDialogProxy setOnShowDialogueListener(onShowDialogueListener onShowDialogueListener) {
            this.onShowDialogueListener = onShowDialogueListener;
            return this;
        }

        public ClickCommentDialogProxy setOnBlockUserListener(OnBlockUserListener onBlockUserListener) {
            this.onBlockUserListener = onBlockUserListener;
            return this;
        }

        public void show() {
            // The menu is shown before its window attributes are set, so position and animation
            // are applied to a dialog already on screen.
            final Dialog menuDialog = new Dialog(activity, R.style.dialog_noframe);
            menuDialog.setContentView(R.layout.dialog_comment_item);
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.show();

            final Window windows = menuDialog.getWindow();
            if (windows != null) {
                windows.setWindowAnimations(R.style.dialog_comment_item);
                final WindowManager.LayoutParams lp = windows.getAttributes();
                //设置位置
                lp.y = dialogPositionY;
                // With TOP gravity, lp.y is measured down from the top edge, so callers pass the
                // screen Y where the menu should appear.
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                windows.setAttributes(lp);
            }
            final ViewGroup commentLayout = (ViewGroup) menuDialog.findViewById(R.id.ll_c);
            menuDialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share needs entity with a main comment; item may be null for non-Lapin
                    // comments and is passed to ShareEntity as is.
                    Bitmap drawableToBitmap = CommonTools.drawableToBitmap(avatarDrawable);
                    ShareEntity entity1 = new ShareEntity(entity.getM(), item);
                    ShareHelperActivity.open(activity, entity1, drawableToBitmap);
                    menuDialog.dismiss();
                }
            });
            menuDialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any failure while copying, or while showing the toast, is swallowed and the
                    // menu still closes.
                    try {
                        CommonTools.clipText(activity, commentContent);
                        Toast.makeText(activity, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    menuDialog.dismiss();
                }
            });

            if (showReportBtn) {
                menuDialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                    // Held on the listener so the nested dialog callbacks can reach the clicked
                    // comment and the dialog.
                    private CommentFloorEntity data;
                    private Dialog sdialog;

                    @Override
                    public void onClick(View v) {
                        // With no main comment, the tap does nothing and the menu stays open.
                        data = entity.getM();
                        if (data == null) {
                            return;
                        }
                        AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(activity);
                        // Logged-in users confirm and then post a CommentReportEvent with the
                        // comment id; the EventBus subscriber handles the request itself.
                        if (UserManager.getInstance().isLogin()) {
                            sdialog = builder.setTitle("举报").setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EventBus.getDefault().post(new CommentAndQuanDataController.CommentReportEvent(activity, data.getCi()));
                                        }
                                    }).setNegativeButton("取消", null).create();
                            sdialog.setCanceledOnTouchOutside(true);
                        } else {
                            sdialog = builder.setTitle("举报")
                                    .setMessage("登陆示例通行证方可举报评论，是否登录？")
                                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Guests are sent to the login screen with request
                                            // code 3, and the comment id travels as an extra so it
                                            // can come back in the result.
                                            activity.startActivityForResult(
                                                    new Intent(activity, UserInfoActivityNew.class)
                                                            .putExtra("report", true).putExtra("commentId", data.getCi()),
                                                    3, new BaseActivity.ResultCallback() {
                                                        @Override
                                                        public void onResult(int resultCode, Intent data) {
                                                            // The id is read from the returned Intent,
                                                            // defaulting to -1, and the report is posted with
                                                            // whatever result code came back.
                                                            int commentId = data.getIntExtra("commentId", -1);
                                                            EventBus.getDefault().post(new CommentAndQuanDataController.CommentReportEvent(activity, commentId));
                                                        }
                                                    });
                                        }
                                    }).setNegativeButton("取消", null).create();
                            sdialog.setCanceledOnTouchOutside(true);
                        }
                        // The menu is closed before the confirm dialog opens, so the two never
                        // show at once.
                        menuDialog.dismiss();
                        sdialog.show();
                    }
                });
            } else {
                // Hidden and removed from ll_c so the remaining entries close the gap instead of
                // keeping its space.
                menuDialog.findViewById(R.id.comment_report).setVisibility(View.GONE);
                commentLayout.removeView(menuDialog.findViewById(R.id.comment_report));
            }
        }
    }
}
