/*
 * Shows the comment thread of one LapinItem, read from the launching intent, in a RecyclerView
 * with pull-to-refresh, load-more and a write-comment bar. The screen never fetches data itself:
 * it posts request events on EventBus to CommentListDataController and
 * CommentAndQuanDataController, and those send back the nested result events declared at the end
 * of the class. Every result handler except the report one ignores events whose newsId differs
 * from this screen's. The controllers are registered from onStart to onStop. The activity
 * registers itself in init, once the adapter exists and before the first list request. Main floors
 * are followed by reply rows, and past FOLD_LEVEL replies one unfold row stands in for the rest
 * until tapped.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Events.ChangeModeEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.BaseMultiTypeAdapter;
import com.jalvanex.zuihuimai.adapter.CommentListAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.CommentListDataController;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.IthomeRssItem;
import com.jalvanex.zuihuimai.entity.LapinCommentResult;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.manager.CommentAndQuanDataController;
import com.jalvanex.zuihuimai.manager.LoadFailHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseActivity {

    /**
     * Number of replies shown under a main floor before the rest collapse behind one unfold row.
     * The unfold click handler and onGetUserLastCommentFinished both rely on exactly this many
     * reply rows sitting between a main floor and its unfold row.
     */
    public static final int FOLD_LEVEL = 4;//折叠层级

    /**
     * Default open type when the intent carries no "openType". Only this type sets the toolbar
     * title and the comment count, and only in this type does tapping the toolbar close the
     * screen.
     */
    public static final int TYPE_NEWS_INFO = 0;

    @BindView(R.id.appBar_commentList)
    AppBarLayout appBar_commentList;
    @BindView(R.id.coordinator_commentList)
    CoordinatorLayout coordinator_commentList;
    @BindView(R.id.rv_commentList)
    RecyclerView rv_commentList;
    @BindView(R.id.toolbar_commentList)
    Toolbar toolbar;
    @BindView(R.id.pb_commentList)
    ProgressViewMe pb;
    @BindView(R.id.swl_commentList)
    SwipeRefreshLayout swl;
    @BindView(R.id.ll_commentList_bottom_right)
    LinearLayout ll_commentList_bottom_right;
    @BindView(R.id.rl_commentList_main)
    RelativeLayout rl_commentList_main;
    @BindView(R.id.rl_commentList_bottomBar)
    RelativeLayout rl_commentList_bottomBar;
    @BindView(R.id.ll_commentList_writeComment)
    LinearLayout ll_commentList_writeComment;
    @BindView(R.id.iv_commentList_writeComment)
    ImageView iv_commentList_writeComment;
    @BindView(R.id.tv_commentList_writeComment)
    TextView tv_commentList_writeComment;
    @BindView(R.id.iv_commentList_comment)
    ImageView iv_commentList_comment;
    @BindView(R.id.tv_commentList_commentNumber)
    TextView tv_commentList_commentNumber;
    @BindView(R.id.ib_commentList_toTop)
    ImageButton ib_commentList_toTop;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    private CommentListAdapter mAdapter;
    private LinearLayoutManagerWithSmoothScroller mLayoutManager;

    /**
     * Product id of mLapinItem. It keys every request event and is the filter each result handler
     * checks before touching the list.
     */
    private int mNewsId;
    private LapinItem mLapinItem;
    private int mOpenType;
    private String mTitleText;
    private int mCommentAmount;
    private CommentListDataController mDataController;

    /**
     * True while a full refresh or an order switch is in flight. writeComment refuses to open the
     * editor while it is set, and onShowCommentListData clears it.
     */
    private boolean mLoading;
    /**
     * Blocks a second load-more request until onLoadMoreFinished clears it in its delayed
     * runnable.
     */
    private boolean mLoadingMore;
    /**
     * Stays false until the first list or load-more result reports otherwise, so an early
     * load-more request just ends the adapter's load-more footer.
     */
    private boolean mCanLoadMore = false;
    /**
     * Sort order sent with refresh and load-more requests, changed by onSwitchListType. The first
     * request and reload pass true directly, which matches this default.
     */
    private boolean mInverse = true;
    /**
     * Keeps a second long-press or tap from stacking another comment action dialog. It is cleared
     * in the dialog's dismiss listener.
     */
    private boolean mCommentDialogShowing;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Made translucent before any view exists, which is why initAppBar adds a status-bar-high
        // placeholder above the toolbar.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Applies the day colours. onChangeMode later replaces them with the night set when the
        // sticky mode event says so.
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text);

        rl_commentList_main.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        ll_commentList_writeComment.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        ll_commentList_bottom_right.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.windowBackground));
        iv_commentList_writeComment.setAlpha(0.8f);
        tv_commentList_writeComment.setTextColor(Color.parseColor("#aaaaaa"));
        ib_commentList_toTop.setAlpha(0.8f);
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        appBar_commentList.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // The progress view's drawable is tinted with the theme's primary colour, so it matches
        // the app bar.
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
        swl.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
        swl.setProgressBackgroundColorSchemeColor(Color.WHITE);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every onStop. The isRegistered checks matter because EventBus
        // throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(mDataController)) {
            EventBus.getDefault().register(mDataController);
        }
        if (!EventBus.getDefault().isRegistered(CommentAndQuanDataController.getInstance())) {
            EventBus.getDefault().register(CommentAndQuanDataController.getInstance());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        swl.setRefreshing(false);
        // Paired with onStart, so while the screen is stopped the controllers stop answering
        // request events.
        EventBus.getDefault().unregister(mDataController);
        EventBus.getDefault().unregister(CommentAndQuanDataController.getInstance());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the comment editor is handled. Request code 0 is the one
        // writeComment uses.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                if (data != null && data.getBooleanExtra("success", false)) {
                    // If the list was empty there is nothing to splice the new comment into, so
                    // the whole list is requested again.
                    if (mAdapter.getItemCount() == 0) {
                        swl.setRefreshing(true);
                        EventBus.getDefault().post(new CommentListDataController.GetCommentListDataEvent(mNewsId, mOpenType, true, false));
                    } else if (UserManager.getInstance().isLogin()) {
                        // Otherwise only the user's newest comment is fetched. The "type" and
                        // "floorPosition" extras returned by CommentActivity decide, in
                        // onGetUserLastCommentFinished, where it is inserted.
                        int userId = CommonTools.stringToInt(UserManager.getInstance().getUserInfo().getUserID(), 0);
                        EventBus.getDefault().post(new CommentListDataController.GetUserLastCommentEvent(
                                mNewsId, userId, data.getIntExtra("type", 0), data.getIntExtra("floorPosition", 0), false));
                    }
                }
                break;
        }
    }

    private void showSnackBar(String s) {
        Snackbar.make(coordinator_commentList, s, Snackbar.LENGTH_SHORT).show();
    }

    private void init() {

        // initData must run first: initView reads mOpenType, mTitleText and mLapinItem, and the
        // first request below needs mNewsId.
        initData();
        initView();
        pb.start();

        // Registration comes after initView() because the sticky onChangeMode can be delivered
        // during register, and it uses mAdapter. It comes before the first request, whose reply
        // would otherwise miss this screen when it comes back fast.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CommentListDataController.GetCommentListDataEvent(mNewsId, mOpenType, true, false));
    }

    private void initView() {
        initAppBar();

        // Only the news-info open type fills in the title and the comment count passed in by the
        // intent.
        if (mOpenType == TYPE_NEWS_INFO) {
            toolbar.setTitle(mTitleText);
            getSupportActionBar().setTitle(mTitleText);
            tv_commentList_commentNumber.setText(String.valueOf(mCommentAmount));
        }

        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(this, OrientationHelper.VERTICAL, false);
        rv_commentList.setLayoutManager(mLayoutManager);

        // The adapter starts empty and is filled by onShowCommentListData.
        mAdapter = new CommentListAdapter(this, new ArrayList<CommentFloorAllEntity>(), mLapinItem);
        mAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                // Every comment row (main floor and each reply row shape) opens the action dialog
                // anchored at the tapped view. The unfold row instead expands the hidden replies
                // in place.
                if (itemType == CommentFloorAllEntity.TYPE_MAIN_FLOOR || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM) {
                    clickComment(view, entity);
                } else if (itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD) {
                    // 展开折叠的回复：从主楼取出全部回复，去掉已显示的前FOLD_LEVEL条
                    entity = (CommentFloorAllEntity) adapter.getData().get(position - 1 - FOLD_LEVEL);
                    // Example with FOLD_LEVEL 4: the main floor is at 10, its shown replies at 11
                    // to 14, and the unfold row at 15, so 15-1-4 gives 10. If the main floor holds
                    // 7 replies, 7 wrappers are built and the first 4 are dropped.
                    if (entity.getR() != null && !entity.getR().isEmpty()) {
                        List<CommentFloorAllEntity> children = new ArrayList<CommentFloorAllEntity>();
                        for (CommentFloorEntity reply : entity.getR()) {
                            CommentFloorAllEntity allEntity = new CommentFloorAllEntity();
                            allEntity.setM(reply);
                            children.add(allEntity);
                        }
                        for (int i = 0; i < FOLD_LEVEL; i++) children.remove(0);
                        for (int i = 0; i < children.size(); i++) {
                            // The 3 remaining replies get fold types "5", "6" and "7". Only the
                            // last becomes a bottom row, so the group closes visually.
                            children.get(i).getM().setFoldType("" + (i + 1 + FOLD_LEVEL));
                            if (i == children.size() - 1) children.get(i).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                            else children.get(i).setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM);
                        }
                        // The unfold row at 15 is replaced by the 3 new rows at 15 to 17.
                        // setUnfold(true) tells onGetUserLastCommentFinished to append later
                        // replies as visible rows rather than hiding them.
                        adapter.remove(position);
                        adapter.addData(position, children);
                        entity.setUnfold(true);
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                // A long press offers the same actions as a tap, and the unfold row ignores it.
                if (itemType == CommentFloorAllEntity.TYPE_MAIN_FLOOR || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM) {
                    clickComment(view, entity);
                }
            }
        });
        rv_commentList.setAdapter(mAdapter);

        rv_commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The overscroll glow is recoloured on each scroll-state change so it follows the
                // theme's primary colour.
                EdgeChanger.setEdgeGlowColor(rv_commentList, ThemeHelper.getInstance().getColorPrimary());
            }
        });

        swl.setColorSchemeColors(Color.parseColor("#d22222"));
        swl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads in the current order and sets mLoading, which blocks
                // writing a comment until the reply arrives.
                swl.setRefreshing(true);
                mLoading = true;
                EventBus.getDefault().post(new CommentListDataController.GetCommentListDataEvent(mNewsId, mOpenType, mInverse, false));
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A request already in flight swallows repeat triggers from the adapter.
                if (mLoadingMore) return;
                if (!mCanLoadMore) {
                    // With nothing more to load, loadMoreEnd is queued to run later on the main
                    // thread instead of inside the adapter's own callback.
                    rv_commentList.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.loadMoreEnd();
                        }
                    });
                    return;
                }
                mLoadingMore = true;
                EventBus.getDefault().post(new CommentListDataController.LoadMoreEvent(mNewsId, mInverse));
            }
        });

        // Asks the adapter to request more when 3 items remain before the end, so loading starts
        // before the user hits the bottom.
        mAdapter.setAutoLoadMoreSize(3);
    }

    private void clickComment(View anchor, final CommentFloorAllEntity entity) {
        // The dialog's top offset is the tapped row's top inside the list. Example: a row at top
        // 300 px gives y = 300.
        int y = 0;
        if (anchor != null) y = anchor.getTop();
        // While the app bar is fully expanded its height equals its bottom, and the list sits one
        // toolbar height lower in the window. In that case the toolbar height is added, for
        // example 300 plus that height.
        if (appBar_commentList.getHeight() - appBar_commentList.getBottom() == 0) //appBar_commentList完全显示
            y += getResources().getDimension(R.dimen.common_toolbar_height); //commentlist相对最外层layout少了一个toolbar的高度
        final Dialog dialog = new Dialog(this, R.style.dialog_noframe);
        dialog.setContentView(R.layout.dialog_comment_item);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is built on every call but shown only when none is open already.
        if (!mCommentDialogShowing) {
            mCommentDialogShowing = true;
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mCommentDialogShowing = false;
                }
            });

            // The layout params are read after show(), so the dialog's window is in place before
            // it is pinned horizontally centred at offset y from the top.
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialog_comment_item);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = y;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            window.setAttributes(lp);
            dialog.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared image is taken from the avatar currently drawn in the tapped row,
                    // and the text and link come from the product item together with this comment.
                    Drawable drawable = ((ImageView) anchor.findViewById(R.id.iv_avatar)).getDrawable();
                    Bitmap bitmap = CommonTools.drawableToBitmap(drawable);

                    ShareEntity shareEntity = new ShareEntity(mLapinItem.getProductName(), mLapinItem.getProDetail(), mLapinItem.getShareurl(), mLapinItem.getPicture(), entity.getM(), mLapinItem);
                    ShareHelperActivity.open(CommentListActivity.this, shareEntity, bitmap);
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String commentText;
                    // Copy reads the text as displayed in the row. Any failure to find or copy it
                    // is swallowed, and the dialog still closes.
                    try {
                        TextView tv_comment = anchor.findViewById(R.id.tv_cContent);
                        commentText = tv_comment.getText().toString();
                        CommonTools.clipText(getApplicationContext(), commentText);
                        Toast.makeText(getApplicationContext(), "该段文字已复制到剪贴板中！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {

                // These live on the listener instance, so a repeat click first dismisses the
                // report dialog it built before.
                private Dialog sdialog;
                private CommentFloorEntity data;

                @Override
                public void onClick(View v) {
                    if (sdialog != null) sdialog.dismiss();
                    data = entity.getM();
                    // A row without a comment body has nothing to report, and the action dialog is
                    // left open.
                    if (data == null) return;
                    AlertDialog.Builder builder = CommonTools.getCommonAlertDialogBuilder(CommentListActivity.this);
                    if (!UserManager.getInstance().isLogin()) {
                        sdialog = builder.setTitle("举报")
                                .setMessage("登陆软媒通行证方可举报评论，是否登录？")
                                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A signed-out user is sent through login first. The
                                        // report is posted only if the callback finds the user
                                        // logged in afterwards.
                                        BaseActivity.doSomethingInLoginState(mActivity, new ResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, Intent intent) {
                                                // succ in login then use succ callback
                                                if (UserManager.getInstance().isLogin()) {
                                                    // The report carries the comment's getCi() value.
                                                    // CommentAndQuanDataController answers with a
                                                    // CommentReportFinishedEvent, handled in
                                                    // onCommentReportFinished.
                                                    EventBus.getDefault().post(new CommentAndQuanDataController.CommentReportEvent(CommentListActivity.this, data.getCi()));
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        sdialog.setCanceledOnTouchOutside(true);
                    } else {
                        sdialog = builder.setTitle("举报")
                                .setMessage("感谢您对评论内容的监督，多人举报后该评论将被隐藏，注意恶意举报会被处罚。是否举报？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventBus.getDefault().post(new CommentAndQuanDataController.CommentReportEvent(CommentListActivity.this, data.getCi()));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        sdialog.setCanceledOnTouchOutside(true);
                    }
                    // The action dialog closes before the confirmation dialog is shown in its
                    // place.
                    dialog.dismiss();
                    sdialog.show();
                }
            });
        }
    }

    private void initAppBar() {
        // From KitKat on, the status bar is translucent, so the placeholder takes its height and
        // keeps the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(params);
        }

        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text);
        toolbar.setNavigationIcon(R.drawable.top_bar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedSupport();
            }
        });
        // Tapping anywhere on the toolbar closes the screen, but only in news-info mode.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOpenType == TYPE_NEWS_INFO) backPressedSupport();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // "lapinItem" has no fallback. It is dereferenced at once for the id and the title, so
        // callers must always put it in the intent.
        mOpenType = intent.getIntExtra("openType", TYPE_NEWS_INFO);
        mLapinItem = ((LapinItem) intent.getSerializableExtra("lapinItem"));
        mNewsId = mLapinItem.getProductid();
        mTitleText = mLapinItem.getProductName();
        mCommentAmount = intent.getIntExtra("commentAmount", 0);
        // One data controller is created per screen and keyed to this product id. onStart and
        // onStop register and unregister it.
        mDataController = new CommentListDataController(getApplicationContext(), mNewsId);
    }

    /**
     * Called from the error view's retry click. It clears the failure view and asks for the first
     * page in the default order again.
     */
    public void reload() {
        removeLoadFailView();
        pb.start();
        EventBus.getDefault().post(new CommentListDataController.GetCommentListDataEvent(mNewsId, mOpenType, true, false));
    }

    private void removeLoadFailView() {
        // The failure layout is looked up by id and removed from rl_loadFail only if it is
        // currently attached, so repeated calls do nothing harmful.
        View fl = findViewById(R.id.loadFail);
        if (fl != null) rl_loadFail.removeView(fl);
        view_reload.setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_commentList_writeComment)
    public void writeComment() {
        // Blocked during a refresh. The result comes back in onActivityResult with request code 0,
        // and "lou" 0 marks a comment on the article rather than a reply.
        if (mLoading) return;
        startActivityForResult(new Intent(this, CommentActivity.class)
                .putExtra("newsId", mNewsId)
                .putExtra("openType", CommentActivity.TYPE_COMMENT_ARTICLE)
                .putExtra("lou", String.valueOf(0)), 0);
        overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
    }

    @OnClick(R.id.ib_commentList_toTop)
    public void toTop() {
        // From deep in the list, the list first jumps to row 10, so the smooth scroll animates
        // over at most about ten rows instead of the whole list.
        if (mLayoutManager.findFirstVisibleItemPosition() > 10)
            rv_commentList.scrollToPosition(10);
        rv_commentList.smoothScrollToPosition(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentListData(final ShowCommentListDataEvent event) {
        // Results for another product are ignored. Every outcome below clears the progress,
        // refresh and mLoading state first.
        if (event.newsId != mNewsId) return;
        mCanLoadMore = event.canLoadMore;

        removeLoadFailView();
        pb.stop();
        swl.setRefreshing(false);
        mLoading = false;

        // A null list means the request failed: the list is cleared and the error view is shown
        // with a retry that calls reload.
        if (event.floorAllEntityList == null) {
            mAdapter.setNewData(event.floorAllEntityList);
            LoadFailHelper.showErrorView(this, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reload();
                }
            });
            return;
        }

        // An empty list means there are no comments yet. The no-comment view is shown and the
        // adapter keeps its old data.
        if (event.floorAllEntityList.isEmpty()) {
            LoadFailHelper.showNoCommentView(this, rl_loadFail);
            return;
        }

        // Only a non-empty result makes the refresh layout visible and replaces the whole adapter
        // data.
        swl.setVisibility(View.VISIBLE);
        mAdapter.setNewData(event.floorAllEntityList);
    }

    @Subscribe
    public void onSwitchListType(SwitchListTypeEvent event) {
        // Switching the order stores the new order in mInverse, so later refreshes and load-more
        // requests reuse it, and then reloads the list from the start.
        if (event.newsId != mNewsId) return;

        swl.setRefreshing(true);
        mInverse = event.inverse;
        mLoading = true;
        EventBus.getDefault().post(new CommentListDataController.GetCommentListDataEvent(mNewsId, mOpenType, mInverse, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(final LoadMoreFinishedEvent event) {
        if (event.newsId != mNewsId) return;
        // mCanLoadMore is updated at once. Appending, completing the footer and clearing
        // mLoadingMore are delayed by 20 ms on the list's queue, so they run after the current
        // frame's work.
        mCanLoadMore = event.canLoadMore;
        rv_commentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.list != null && !event.list.isEmpty()) mAdapter.addData(event.list);
                mAdapter.loadMoreComplete();
                mLoadingMore = false;
            }
        }, 20);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserLastCommentFinished(GetUserLastCommentFinishedEvent event) {
        // Inserts the user's new comment without a reload. A null entity, meaning nothing was
        // found, leaves the list unchanged.
        if (event.newsId != mNewsId || event.entity == null) return;
        switch (event.type) {
            case CommentActivity.TYPE_COMMENT_ARTICLE: //主楼
                event.entity.setItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR);
                // In inverse order, a new top-level comment goes just after the first
                // TYPE_HEADER_ALL row, or after row 0 when no such header exists. Otherwise it is
                // appended at the end.
                if (mInverse) {
                    int index = 0;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().get(i).getItemType() == CommentFloorAllEntity.TYPE_HEADER_ALL) {
                            index = i;
                            break;
                        }
                    }
                    mAdapter.addData(index + 1, event.entity);
                } else mAdapter.addData(event.entity);
                break;
            case CommentActivity.TYPE_COMMENT_FLOOR:
            case CommentActivity.TYPE_COMMENT_CHILD_FLOOR:
                // mainFloorPosition is the adapter index of the floor replied to. Its reply list
                // is created when it is missing, so the size counts start at 0.
                CommentFloorAllEntity entity = mAdapter.getData().get(event.mainFloorPosition);
                int size;
                if (entity.getR() != null) size = entity.getR().size();
                else {
                    entity.setR(new ArrayList<CommentFloorEntity>());
                    size = 0;
                }
                // Example with 2 replies: rows p+1 and p+2 hold them, so the new reply goes to p+3
                // with fold type "3". With 0 replies it becomes a whole-floor row.
                if (size <= FOLD_LEVEL) {
                    event.entity.setItemType(size == 0 ? CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE : CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                    event.entity.getM().setFoldType(String.valueOf(size + 1));
                    entity.getR().add(event.entity.getM());
                    entity.setUnfold(true);
                    mAdapter.addData(event.mainFloorPosition + size + 1, event.entity);
                } else {
                    // An expanded floor shows all its replies, so the new one is appended visibly
                    // at p+size+1 with fold type size+1.
                    if (entity.isUnfold()) {
                        event.entity.setItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM);
                        event.entity.getM().setFoldType(String.valueOf(size + 1));
                        entity.getR().add(event.entity.getM());
                        mAdapter.addData(event.mainFloorPosition + size + 1, event.entity);
                    } else {
                        // A folded floor only gains the reply in its data. The first unfold row at
                        // or after the main floor then has its count bumped.
                        entity.getR().add(event.entity.getM());
                        int index = -1;
                        for (int i = event.mainFloorPosition; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).getItemType() == CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            String originString = mAdapter.getData().get(index).getM().getFoldType();
                            // The count is the part after the last "_" in the fold type. For
                            // example, a value ending in "_7" becomes the same prefix ending in
                            // "_8". The row is refreshed by the notifyDataSetChanged below.
                            int floor = Integer.valueOf(originString.substring(originString.lastIndexOf("_") + 1));
                            String finalString = originString.substring(0, originString.lastIndexOf("_") + 1) + (floor + 1);
                            mAdapter.getData().get(index).getM().setFoldType(finalString);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReportFinished(CommentReportFinishedEvent event) {
        // The empty and "anyType{}" checks only set a first message. The parse below replaces it
        // in every path, and any exception from parsing or reading the result falls back to the
        // failure text.
        String message = new String();
        if (TextUtils.isEmpty(event.res)) message = "举报失败，请重试";
        else if (event.res.startsWith("anyType{}")) message = "举报失败，请重试";
        String res = event.res;

        LapinCommentResult result = new LapinCommentResult();
        try {
            Gson gson = new Gson();
            result = gson.fromJson(res, new TypeToken<LapinCommentResult>() {
            }.getType());
            // The server's own message is preferred when it is non-empty. Otherwise a generic
            // success or failure text is shown.
            if (result.isSuccess()) message = result.getMessage().isEmpty() ? "举报成功" : result.getMessage();
            else message = result.getMessage().isEmpty() ? "举报失败，请重试" : result.getMessage();
        } catch (Exception e) {
            message = "举报失败，请重试";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sticky, so the last mode event is delivered during register in init. That is why register
     * comes after initView has created mAdapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ChangeModeEvent event) {
        toolbar.setTitleTextAppearance(getApplicationContext(), event.isNight ? R.style.toolbar_title_text_night : R.style.toolbar_title_text);
        rl_commentList_main.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.isNight ? R.color.windowBackgroundNight : R.color.windowBackground));
        ll_commentList_writeComment.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.isNight ? R.color.colorPrimaryNight : R.color.windowBackground));
        ll_commentList_bottom_right.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), event.isNight ? R.color.colorPrimaryNight : R.color.windowBackground));
        iv_commentList_writeComment.setAlpha(0.8f);
        tv_commentList_writeComment.setTextColor(Color.parseColor(event.isNight ? "#999999" : "#aaaaaa"));
        ib_commentList_toTop.setAlpha(0.8f);
        // The whole list is redrawn so the rows pick up the new mode.
        mAdapter.notifyDataSetChanged();
    }

    public void backPressedSupport() {
        // From Lollipop on, closing goes through the shared-element exit transition when one is
        // set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_comment_list;
    }

    /**
     * Result of a full list request. A null floorAllEntityList signals a failed load and an empty
     * one signals no comments. canLoadMore seeds mCanLoadMore.
     */
    public static class ShowCommentListDataEvent {
        public int newsId;
        public IthomeRssItem item;
        public List<CommentFloorAllEntity> floorAllEntityList;
        public boolean canLoadMore;

        public ShowCommentListDataEvent(int newsId, IthomeRssItem item, List<CommentFloorAllEntity> floorAllEntityList, boolean canLoadMore) {
            this.newsId = newsId;
            this.item = item;
            this.floorAllEntityList = floorAllEntityList;
            this.canLoadMore = canLoadMore;
        }
    }

    /**
     * Asks this screen to reload its list in the given order for the matching product.
     */
    public static class SwitchListTypeEvent {
        public int newsId;
        public boolean inverse;

        public SwitchListTypeEvent(int newsId, boolean inverse) {
            this.newsId = newsId;
            this.inverse = inverse;
        }
    }

    /**
     * Result of a load-more request. A null or empty list appends nothing but still ends the
     * loading footer.
     */
    public static class LoadMoreFinishedEvent {
        public int newsId;
        public List<CommentFloorAllEntity> list;
        public boolean canLoadMore;

        public LoadMoreFinishedEvent(int newsId, List<CommentFloorAllEntity> list, boolean canLoadMore) {
            this.newsId = newsId;
            this.list = list;
            this.canLoadMore = canLoadMore;
        }
    }

    /**
     * Result of GetUserLastCommentEvent. type says whether the comment is top-level or a reply,
     * and mainFloorPosition is the adapter index of the floor replied to.
     */
    public static class GetUserLastCommentFinishedEvent {
        public int newsId, type, mainFloorPosition;
        public CommentFloorAllEntity entity;

        public GetUserLastCommentFinishedEvent(int newsId, int type, int mainFloorPosition, CommentFloorAllEntity entity) {
            this.newsId = newsId;
            this.type = type;
            this.mainFloorPosition = mainFloorPosition;
            this.entity = entity;
        }
    }

    /**
     * Raw server reply to a report, parsed as LapinCommentResult JSON in onCommentReportFinished.
     */
    public static class CommentReportFinishedEvent {
        public String res;

        public CommentReportFinishedEvent(String res) {
            this.res = res;
        }
    }
}
