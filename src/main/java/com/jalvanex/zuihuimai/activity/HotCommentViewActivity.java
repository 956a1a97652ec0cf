/*
 * Shows one comment thread over a half-transparent window. At creation it reads the comment id and
 * a LapinItem from the intent, builds the list with a CommentListAdapter, starts the progress
 * view, registers on EventBus and posts GetSingleCommentDataEvent. The reply comes back as
 * ShowHotCommentDataEvent, matched by comment id, and either fills the adapter or sets an empty
 * view. Tapping or long-pressing a comment row opens a menu just below it with share, copy and
 * report actions. After a successful login result, GetUserLastCommentEvent is posted, and its
 * GetUserLastCommentFinishedEvent reply appends the user's latest comment.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.zuihuimai.Events.ChangeModeEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.BaseMultiTypeAdapter;
import com.jalvanex.zuihuimai.adapter.CommentListAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.CommentListDataController;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.manager.CommentAndQuanDataController;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotCommentViewActivity extends BaseActivity {

    private CommentListAdapter mAdapter;
    @BindView(R.id.rl_hotComment_main)
    RelativeLayout rl_hotComment_main;
    @BindView(R.id.ll_hotComment_placeholder)
    LinearLayout ll_hotComment_placeholder;
    @BindView(R.id.rv_hotComment)
    RecyclerView rv_hotComment;
    @BindView(R.id.pb_hotComment)
    ProgressViewMe pb_hotComment;
    /**
     * mNewsId is copied from the LapinItem's product id and filters
     * GetUserLastCommentFinishedEvent; mCommentId comes from the "ci" extra (0 when absent) and
     * filters ShowHotCommentDataEvent.
     */
    private int mNewsId, mCommentId;
    private LapinItem mLapinItem;
    /**
     * Request codes for login flows; the report dialog passes LOGIN_FOR_REPORT to
     * startActivityForResult.
     */
    public static final int LOGIN_FOR_SUPPORT = 1;
    public static final int LOGIN_FOR_AGAINST = 2;
    public static final int LOGIN_FOR_REPORT = 3;
    /**
     * True while a comment menu is visible, so a second tap cannot stack another menu; the menu's
     * dismiss listener sets it back to false.
     */
    private boolean mCommentDialogShowing;

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // Binding must come before init, because initView uses the bound list and progress views.
        ButterKnife.bind(this);
        init();
        // The half-transparent window background lets the previous screen show through; tapping
        // the placeholder area closes the page.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.half_transparent)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 0 with RESULT_OK, a "success" extra of true and a logged-in
        // user. The user id string is converted with 0 as the fallback, and the "type" and
        // "floorPosition" extras default to 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (data != null && data.getBooleanExtra("success", false) && UserManager.getInstance().isLogin()) {
                    int userid = CommonTools.stringToInt(UserManager.getInstance().getUserInfo().getUserID(), 0);
                    EventBus.getDefault().post(new CommentListDataController.GetUserLastCommentEvent(mNewsId, userid, data.getIntExtra("type", 0), data.getIntExtra("floorPosition", 0), true));
                }
            }
        }
    }

    private void init() {
        // Order matters: initData sets mLapinItem, which initView passes to the adapter.
        initData();
        initView();
    }

    private void initView() {
        rv_hotComment.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new CommentListAdapter(HotCommentViewActivity.this, new ArrayList<>(), mLapinItem);
        // Click and long click behave the same way: each of the five comment row types opens the
        // menu, and any other item type is ignored.
        mAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                switch (itemType) {
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                        clickComment(view, entity);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                switch (itemType) {
                    case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                    case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                        clickComment(view, entity);
                        break;
                }
            }
        });
        rv_hotComment.setAdapter(mAdapter);
        // Reapplies the theme's primary color to the edge glow on every scroll state change.
        rv_hotComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                EdgeChanger.setEdgeGlowColor(rv_hotComment, ThemeHelper.getInstance().getColorPrimary());
            }
        });
        // The spinner runs until onShowHotCommentData receives the matching reply.
        pb_hotComment.start();
        // the answer comes from another thread and may come before onStart registers this page
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The request is keyed by mCommentId, and the reply is matched on that id in
        // onShowHotCommentData.
        EventBus.getDefault().post(new CommentListDataController.GetSingleCommentDataEvent(mCommentId));
    }

    private void clickComment(View view, CommentFloorAllEntity entity) {
        // Place the menu just below the clicked item
        int y = 0;
        if (view != null) {
            y = view.getTop() + CommonTools.dip2px(getApplicationContext(), 120) - CommonTools.getStatusHeight(getApplicationContext());
        }
        // A dialog is built on every call but is shown only when no menu is already open;
        // otherwise it is dropped.
        Dialog menuDialog = new Dialog(HotCommentViewActivity.this, R.style.dialog_noframe);
        menuDialog.setContentView(R.layout.dialog_comment_item);
        menuDialog.setCanceledOnTouchOutside(true);
        if (!mCommentDialogShowing) {
            mCommentDialogShowing = true;
            menuDialog.show();
            // The dismiss listener covers every way the menu closes, whether by an outside touch
            // or by an action calling dismiss.
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mCommentDialogShowing = false;
                }
            });
            Window win = menuDialog.getWindow();
            win.setWindowAnimations(R.style.dialog_comment_item);
            WindowManager.LayoutParams params = win.getAttributes();
            params.y = y;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            win.setAttributes(params);
            menuDialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the row's avatar drawable as a bitmap, together with the product
                    // fields of mLapinItem and the row's comment entity.
                    Bitmap image = CommonTools.drawableToBitmap(((ImageView) view.findViewById(R.id.iv_avatar)).getDrawable());
                    ShareEntity shareEntity = new ShareEntity(mLapinItem.getProductName(), mLapinItem.getProDetail(), mLapinItem.getShareurl(), mLapinItem.getPicture(), entity.getM(), mLapinItem);
                    ShareHelperActivity.open(HotCommentViewActivity.this, shareEntity, image);
                    menuDialog.dismiss();
                }
            });
            menuDialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while reading the row text or copying it is swallowed, so no
                    // toast appears, but the menu is still dismissed.
                    try {
                        String copyText = ((TextView) view.findViewById(R.id.tv_cContent)).getText().toString();
                        CommonTools.clipText(getApplicationContext(), copyText);
                        Toast.makeText(getApplicationContext(), "该段文字已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                    menuDialog.dismiss();
                }
            });
            menuDialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {

                // Kept inside the listener so that a report dialog from an earlier tap is
                // dismissed before a new one is built.
                private Dialog sdialog;
                private CommentFloorEntity data;

                @Override
                public void onClick(View view) {
                    if (sdialog != null) {
                        sdialog.dismiss();
                    }
                    data = entity.getM();
                    // When the row has no comment entity, the method returns before dismissing the
                    // menu, so the menu stays open.
                    if (data == null) {
                        return;
                    }
                    AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(HotCommentViewActivity.this);
                    // A logged-in user gets a confirmation that posts CommentReportEvent with the
                    // comment id. Otherwise the user is offered a login, which opens
                    // UserInfoActivityNew with a report flag and the comment id under
                    // LOGIN_FOR_REPORT.
                    if (UserManager.getInstance().isLogin()) {
                        sdialog = builder
                                .setTitle("举报")
                                .setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        EventBus.getDefault().post(new CommentAndQuanDataController.CommentReportEvent(HotCommentViewActivity.this, data.getCi()));
                                    }
                                }).setNegativeButton("取消", null).create();
                        sdialog.setCanceledOnTouchOutside(true);
                    } else {
                        sdialog = builder
                                .setTitle("举报")
                                .setMessage("登陆软媒通行证方可举报评论，是否登录？")
                                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        HotCommentViewActivity.this.startActivityForResult(new Intent(HotCommentViewActivity.this, UserInfoActivityNew.class).putExtra("report", true).putExtra("commentId", data.getCi()), LOGIN_FOR_REPORT);
                                    }
                                }).setNegativeButton("取消", null).create();
                        sdialog.setCanceledOnTouchOutside(true);
                    }
                    menuDialog.dismiss();
                    sdialog.show();
                }
            });
        }
    }

    private void initData() {
        // The intent must carry a LapinItem under "lapinItem", because its product id is read
        // straight away.
        Intent intent = getIntent();
        mCommentId = intent.getIntExtra("ci", 0);
        mLapinItem = (LapinItem) intent.getSerializableExtra("lapinItem");
        mNewsId = mLapinItem.getProductid();
    }

    @OnClick(R.id.ll_hotComment_placeholder)
    public void onClickPlaceholder() {
        finish();
    }

    @Override
    public boolean onBackPressSupport() {
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-bottom transition is applied right after super.finish, so every exit path uses
        // it.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHotCommentData(ShowHotCommentDataEvent event) {
        // Every instance on the bus receives this event, so replies for other comments are
        // ignored.
        if (event.commentId != mCommentId) {
            return;
        }
        pb_hotComment.stop();
        // A null or empty list shows a centered text as the adapter's empty view and leaves the
        // data unchanged; the spinner stops in both cases.
        if (event.list == null || event.list.isEmpty()) {
            TextView tv = new TextView(this);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setTextSize(18);
            tv.setText("本文章尚未有评论，快来评论吧！");
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.setEmptyView(tv);
        } else {
            mAdapter.setNewData(event.list);
        }
    }

    /**
     * Carries the requested comment id along with its rows, so the receiving page can tell the
     * reply is its own.
     */
    public static class ShowHotCommentDataEvent {
        public int commentId;
        public List<CommentFloorAllEntity> list;

        public ShowHotCommentDataEvent(int commentId, List<CommentFloorAllEntity> list) {
            this.commentId = commentId;
            this.list = list;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_hot_comment_view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ChangeModeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserLastCommentFinished(GetUserLastCommentFinishedEvent event) {
        // Replies for other news ids, or replies without an entity, are ignored.
        if (event.newsId != mNewsId || event.entity == null) {
            return;
        }
        int type = event.type;
        // Only the floor and child-floor comment types are appended; any other type is dropped.
        switch (type) {
            case CommentActivity.TYPE_COMMENT_FLOOR:
            case CommentActivity.TYPE_COMMENT_CHILD_FLOOR:
                // Example: with 3 rows already present, the entity becomes TYPE_CHILD_FLOOR_BOTTOM
                // with fold type "3". With 1 row it becomes TYPE_CHILD_FLOOR_WHOLE with fold type
                // "1".
                if (mAdapter.getData().size() > 1) {
                    event.entity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                } else {
                    event.entity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE);
                }
                event.entity.getM().setFoldType(String.valueOf(mAdapter.getData().size()));
                mAdapter.addData(event.entity);
                break;
        }
    }

    /**
     * Reply to GetUserLastCommentEvent. It carries the news id used for filtering, the comment
     * type, a floor position and the new row.
     */
    public static class GetUserLastCommentFinishedEvent {
        public int newsId;
        public int type;
        public int mainFloorPosition;
        public CommentFloorAllEntity entity;

        public GetUserLastCommentFinishedEvent(int newsId, int type, int mainFloorPosition, CommentFloorAllEntity entity) {
            this.newsId = newsId;
            this.type = type;
            this.mainFloorPosition = mainFloorPosition;
            this.entity = entity;
        }
    }
}
