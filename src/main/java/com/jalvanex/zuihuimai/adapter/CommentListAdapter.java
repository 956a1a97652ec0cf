/*
 * Binds a flat list of comment entries (section headers, main floors, child-floor rows and "show
 * more" rows) into row views, choosing the layout and binding code by each entry's item type. A
 * negative support or against count on an entity means the current user has already cast that
 * vote. Each bind checks that sign against per-user SharedPreferences flags. The public support
 * and against methods flip that sign, persist the flag, post an EventBus event, relabel the button
 * and play a short icon animation. Reply buttons open CommentActivity with the parent ids. The
 * order radio group in the "all" header posts a list-switch event. Recognised links in comment
 * text become clickable spans.
 */
package com.jalvanex.zuihuimai.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.CommentActivity;
import com.jalvanex.zuihuimai.activity.CommentListActivity;
import com.jalvanex.zuihuimai.activity.HotCommentViewActivity;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.CommentFloorAllEntity;
import com.jalvanex.zuihuimai.entity.CommentFloorEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ReferencePassEntity;
import com.jalvanex.zuihuimai.manager.CommentAndQuanDataController;
import com.jalvanex.zuihuimai.manager.JalvanexUrlHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Every item type is mapped to a layout in the constructor, and convert switches on the same type.
 * Position lookups (getData, getItem, getItemPosition) come from BaseMultiTypeAdapter, so
 * positions here are indices into the adapter's backing list.
 */
public class CommentListAdapter extends BaseMultiTypeAdapter<CommentFloorAllEntity, BaseViewHolder> {

    /**
     * Avatar loading options. The default circular avatar is shown while loading, for an empty URI
     * and on failure. Images are cached in memory and on disk, and EXIF orientation is honoured.
     * FadeInBitmapDisplayer fades in over 500 ms for network and disk loads but not for
     * memory-cache hits, so rebinding a visible row does not flash.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default_cir)
            .showImageForEmptyUri(R.drawable.avatar_default_cir)
            .showImageOnFail(R.drawable.avatar_default_cir)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(500, true, true, false))
            .build();
    /**
     * Serves as the Context for resources and preferences, and as the launcher for every Activity
     * these rows open.
     */
    private BaseActivity mActivity;

    /**
     * Preference key prefixes. A vote flag is stored under prefix plus comment id, so a support
     * vote on comment 1024 is kept under the key "s1024" and an against vote under "a1024".
     */
    public static final String SUPPORT = "s";
    public static final String AGAINST = "a";
    /**
     * Per-user vote-flag file. It is first opened in the constructor and then replaced by
     * getVotePrefs at the start of every bind.
     */
    private SharedPreferences mPrefs;
    /**
     * Compiled once and reused for every row. It matches an optional http or https scheme with one
     * of four host prefixes, a fixed domain, then the shortest path ending in ".htm" or ".html".
     * Because the path is matched lazily, two links in one comment become two matches rather than
     * one span covering both.
     */
    private Pattern mPattern;
    /**
     * Taken from the item's product id. It is sent to CommentActivity as "newsId" and carried in
     * the order-switch event.
     */
    private int mNewsId;
    private LapinItem mLapinItem;
    /**
     * When true, both reply buttons show a toast instead of opening the comment composer.
     */
    private boolean mForbidComment;
    /**
     * Chooses which order button is checked when the "all" header binds: true checks the
     * newest-first button, false the earliest-first one. The default is true.
     */
    private boolean mInverse = true;

    /**
     * Hand-off from the vote click listeners to support and against. A listener stores the tapped
     * label and the row's icon just before it calls. The label reference is nulled once
     * relabelled, so a call with no preceding tap changes no label. The icon reference stays until
     * the next tap overwrites it.
     */
    private TextView mTempTV4SupportAndAgainst;
    private ImageView mTempIV;
    /**
     * Optional. It is invoked after the SwitchListTypeEvent is posted, and only when it is
     * non-null.
     */
    private OnCommentOrderChangeCallback mOnCommentOrderChangeCallback;
    /**
     * When true, the hot header's top divider shows even if the header is the first item.
     */
    private boolean mInNewsInfo;
    private int mCurrentType4Live;

    /**
     * The supplied list goes straight to the base adapter as its data. lapinItem must be non-null,
     * because its product id is read at once.
     */
    public CommentListAdapter(BaseActivity activity, List list, LapinItem lapinItem) {
        super(list);
        mActivity = activity;
        mLapinItem = lapinItem;
        mNewsId = mLapinItem.getProductid();
        mPattern = Pattern.compile("((http(s)?://(www|wap|quan|live))|www|wap|quan|live)\\.ithome\\.com/.*?\\.htm(l)?");
        String spName = "cmlt_";
        if (UserManager.getInstance().isLogin()) {
            spName += UserManager.getInstance().getUserInfo().getUserID();
        }
        // Same naming rule as getVotePrefs: "cmlt_" plus the user id when logged in, otherwise the
        // bare prefix.
        mPrefs = mActivity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Nine item types are registered. The four child-chain types (whole, top, item, bottom)
        // share one layout, and their position in the chain is shown only by the background chosen
        // in convert.
        addItemType(CommentFloorAllEntity.TYPE_HEADER_HOT, R.layout.list_comment_header_hot_item);
        addItemType(CommentFloorAllEntity.TYPE_HEADER_ALL, R.layout.list_comment_header_all_item);
        addItemType(CommentFloorAllEntity.TYPE_HEADER_LIVE, R.layout.list_comment_header_live_item);
        addItemType(CommentFloorAllEntity.TYPE_MAIN_FLOOR, R.layout.activity_news_comment_item_floor);
        addItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE, R.layout.activity_news_comment_item_floors);
        addItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP, R.layout.activity_news_comment_item_floors);
        addItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM, R.layout.activity_news_comment_item_floors);
        addItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM, R.layout.activity_news_comment_item_floors);
        addItemType(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD, R.layout.activity_news_comment_item_floors_fold);
    }

    public void setOnCommentOrderChangeCallback(OnCommentOrderChangeCallback onCommentOrderChangeCallback) {
        mOnCommentOrderChangeCallback = onCommentOrderChangeCallback;
    }

    public void setInverse(boolean inverse) {
        mInverse = inverse;
    }

    public void setInNewsInfo(boolean inNewsInfo) {
        mInNewsInfo = inNewsInfo;
    }

    public void setForbidComment(boolean forbidComment) {
        mForbidComment = forbidComment;
    }

    public void setCurrentType4Live(int currentType4Live) {
        mCurrentType4Live = currentType4Live;
    }

    @Override
    protected void convert(final BaseViewHolder holder, CommentFloorAllEntity home) {
        super.convert(holder, home);
        // Reopened on every bind, so a login or logout since the last bind switches the vote flags
        // to the right user's file.
        mPrefs = getVotePrefs();
        switch (home.getItemType()) {
            // Unfold row: styled as the bottom of a child block. Its label count is the text after
            // the last underscore of foldType, so "a_12" gives "12". With no underscore,
            // lastIndexOf returns -1, so the whole string is used.
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD: {
                CommentFloorEntity floorEntity = home.getM();
                holder.setTextColor(R.id.tv_fold, Color.parseColor("#4780dd"))
                        .setBackgroundRes(R.id.tv_fold, R.drawable.floors_bottom);
                View foldBackground = holder.getView(R.id.tv_fold);
                int padding10dp = CommonTools.dip2px(mActivity, 10);
                // Padding is applied after the background because setting a background drawable
                // can replace the view's padding with the drawable's own.
                foldBackground.setPadding(padding10dp, padding10dp, padding10dp, padding10dp);
                if (floorEntity != null) {
                    String f = floorEntity.getFoldType();
                    String number = f.substring(f.lastIndexOf("_") + 1);
                    holder.setText(R.id.tv_fold, "查看更多" + number + "条评论");
                }
            }

            break;
            case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                // Holders are recycled, so the expand button and both vote icons are hidden first.
                // The icons only become visible during showVoteAnim.
                holder.setVisible(R.id.tv_report, false);
                final CommentFloorEntity mainFloorEntity = home.getM();
                final ImageView ivFlower = holder.getView(R.id.iv_flower);
                final ImageView ivShit = holder.getView(R.id.iv_shit);
                ivFlower.setVisibility(View.GONE);
                ivShit.setVisibility(View.GONE);
                if (mainFloorEntity != null) {
                    // Colours, backgrounds and alpha are reset on every bind so no styling from a
                    // previously bound row survives.
                    holder.setTextColor(R.id.tv_floor, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_cContent, ThemeHelper.getInstance().getCoreTextColor())
                            .setTextColor(R.id.tv_report, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_reply, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_date_address, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_support, Color.parseColor("#ee28bd98"))
                            .setTextColor(R.id.tv_against, Color.parseColor("#eeff6f6f"))
                            .setTextColor(R.id.tv_userLevel, Color.parseColor("#666666"))
                            .setTextColor(R.id.tv_name, ThemeHelper.getInstance().getCoreTextColor())
                            .setBackgroundRes(R.id.tv_userLevel, R.drawable.tv_comment_list_level_bg)
                            .setBackgroundColor(R.id.v_sep_line,
                                    ContextCompat.getColor(mActivity, R.color.line))
                            .setAlpha(R.id.iv_avatar, 1)
                            .setAlpha(R.id.ll_medals, 1);
                    loadAvatar(CommonTools.getAvatarAddress(mainFloorEntity.getUi(), mActivity), (ImageView) holder.getView(R.id.iv_avatar));
                    // A main floor with children reuses tv_report as an expand button that shows
                    // the child count. An empty count is shown as "0". The floor label comes from
                    // the wrapper rather than the entity.
                    if (home.isH()) {
                        // 如果主楼有子楼
                        String hfc = home.getHfc();
                        if (TextUtils.isEmpty(hfc)) {
                            hfc = "0";
                        }
                        holder.setVisible(R.id.tv_reply, true)
                                .setVisible(R.id.tv_report, true)
                                .setText(R.id.tv_report, "展开(" + hfc + ")")
                                .setText(R.id.tv_floor, home.getSF());
                    } else {
                        // Floor label fallback: the entity's SF, then the wrapper's SF, then the
                        // wrapper's F with a suffix. For example, both SF values empty and F = 7
                        // gives "7" plus the suffix.
                        String floors = mainFloorEntity.getSF();
                        if (!TextUtils.isEmpty(floors)) {
                        } else {
                            floors = home.getSF();
                            if (!TextUtils.isEmpty(floors)) {
                            } else {
                                floors = home.getF() + "楼";
                            }
                        }
                        holder.setVisible(R.id.tv_reply, true)
                                .setVisible(R.id.tv_report, false)
                                .setText(R.id.tv_floor, floors);
                    }
                    // The floor label is hidden when the host is HotCommentViewActivity.
                    if (mActivity instanceof HotCommentViewActivity) {
                        holder.setVisible(R.id.tv_floor, false);
                    }
                    holder.setText(R.id.tv_name, CommonTools.unescape(mainFloorEntity.getN()));

                    // The flag adds a 14 dp tail icon and a special name colour. The else branch
                    // clears both so a recycled row does not keep them.
                    if (mainFloorEntity.isIr()) {
                        TextView tvName = holder.getView(R.id.tv_name);
                        tvName.setCompoundDrawables(null, null, getDrawable(R.drawable.tail_rmpvip, 14), null);
                        tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.rmvip));
                    } else {
                        TextView tvName = holder.getView(R.id.tv_name);
                        tvName.setCompoundDrawables(null, null, null, null);
                        tvName.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                    }

                    TextView mTvTail = holder.getView(R.id.tv_tail);
                    // The tail TextView is passed inside a ReferencePassEntity to
                    // CommonTools.getTailTextViewLapin, which fills it from the entity's Ta and Cl
                    // values.
                    ReferencePassEntity<TextView> mTvTailWeak = new ReferencePassEntity<>(mTvTail);
                    CommonTools.getTailTextViewLapin(mTvTailWeak, mainFloorEntity.getTa(), mainFloorEntity.getCl(), mActivity, false);
                    // Date line: the unescaped Y value, a space, then T formatted by
                    // CommonTools.getProperDate.
                    holder.setText(R.id.tv_date_address, CommonTools.unescape(mainFloorEntity.getY())
                            + " " + CommonTools.getProperDate(mainFloorEntity.getT()));

                    String commentContent = mainFloorEntity.getC();
                    // Unescaping happens before matching, so span offsets index the text that is
                    // actually displayed.
                    commentContent = CommonTools.unescape(commentContent);
                    TextView textView = holder.getView(R.id.tv_cContent);

                    // Each matched link gets a span only when JalvanexUrlHelper returns an intent
                    // for it. span ends up non-null if at least one link became clickable.
                    SpannableString spannableString = new SpannableString(commentContent);
                    NoLineClickSpan span = null;
                    Matcher m = mPattern.matcher(spannableString);
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        String url = m.group();

                        // The helper returns null for links it cannot route, and those matches
                        // stay plain text.
                        Intent intent = JalvanexUrlHelper.getCommentListUrlJumpIntent(mActivity, url);
                        if (intent != null) {
                            span = new NoLineClickSpan(mActivity, 1, intent);
                            // Inclusive start and exclusive end means text inserted at the link's
                            // start joins the span, while text appended at its end does not.
                            spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // With no spans, plain text is set and the movement method is cleared,
                    // removing any LinkMovementMethod left by a previous row on this holder. With
                    // spans, LinkMovementMethod is required for ClickableSpan to receive taps.
                    if (span == null) {
                        textView.setMovementMethod(null);
                        textView.setText(spannableString.toString());
                    } else {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        textView.setText(spannableString);
                    }

                    textView.setLinkTextColor(ThemeHelper.getInstance().getColorPrimary());

                    holder.setText(R.id.tv_userLevel, mActivity.getString(R.string.user_level_prefix) + mainFloorEntity.getUl());
                    // Vote encoding: a count's absolute value is the tally, and a negative sign
                    // marks the current user's own vote. Labels always show Math.abs.
                    int support = mainFloorEntity.getS();
                    int against = mainFloorEntity.getA();

                    // A fresh non-negative count with a stored flag is negated and written back to
                    // the entity, so later binds and support/against see the vote. Zero is bumped
                    // first because -0 equals 0: a count of 0 becomes -1 and shows 1, while 5
                    // becomes -5 and shows 5. The >= 0 check stops a rebind from flipping the sign
                    // back.
                    if (mPrefs.getBoolean(SUPPORT + mainFloorEntity.getCi(), false) && support >= 0) {
                        if (support == 0) {
                            support++;
                        }
                        support = -support;
                        mainFloorEntity.setS(support);
                    }
                    // When support is negative, the against flag is not consulted and against is
                    // labelled as not voted, because only one of the two votes is shown as active
                    // at a time.
                    if (support < 0) {
                        holder.setText(R.id.tv_support, "取消(" + Math.abs(mainFloorEntity.getS()) + ")")
                                .setText(R.id.tv_against, "反对(" + Math.abs(mainFloorEntity.getA()) + ")");
                    } else {
                        holder.setText(R.id.tv_support, "支持(" + Math.abs(mainFloorEntity.getS()) + ")");
                        // Mirrors the support reconciliation, with the same zero-to-one bump and
                        // write-back.
                        if (mPrefs.getBoolean(AGAINST + mainFloorEntity.getCi(), false) && against >= 0) {
                            if (against == 0) {
                                against++;
                            }
                            against = -against;
                            mainFloorEntity.setA(against);
                        }
                        if (against < 0) {
                            holder.setText(R.id.tv_against, "取消(" + Math.abs(mainFloorEntity.getA()) + ")");
                        } else {
                            holder.setText(R.id.tv_against, "反对(" + Math.abs(mainFloorEntity.getA()) + ")");
                        }
                    }

                    // The medal row shows when either level is positive, and each badge shows only
                    // for its own positive level. For example, Tl = 2 and Rl = 0 shows the
                    // contribute badge alone.
                    if ((mainFloorEntity.getTl() > 0) || (mainFloorEntity.getRl() > 0)) {
                        holder.setVisible(R.id.ll_medals, true)
                                .setVisible(R.id.rl_medal_contribute, mainFloorEntity.getTl() > 0)
                                .setVisible(R.id.rl_medal_reward, mainFloorEntity.getRl() > 0)
                                .setText(R.id.tv_contribute_level, String.valueOf(mainFloorEntity.getTl()))
                                .setText(R.id.tv_reward_level, String.valueOf(mainFloorEntity.getRl()));
                    } else {
                        holder.setVisible(R.id.ll_medals, false);
                    }

                    // Listeners are rebound on every bind so they capture this row's entity and
                    // icon. They stash the label and icon in the shared fields before voting.
                    holder.getView(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTempTV4SupportAndAgainst = holder.getView(R.id.tv_support);
                            mTempIV = ivFlower;
                            support(mainFloorEntity);
                        }
                    });
                    holder.getView(R.id.tv_against).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTempTV4SupportAndAgainst = holder.getView(R.id.tv_against);
                            mTempIV = ivShit;
                            against(mainFloorEntity);
                        }
                    });
                    // Opens HotCommentViewActivity for this comment with the item, using a
                    // slide-from-bottom transition.
                    holder.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, HotCommentViewActivity.class);
                            intent.putExtra("ci", mainFloorEntity.getCi());
                            intent.putExtra("lapinItem", mLapinItem);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    });
                    // The reply composer receives the entity's own id as pParentId. parentId is L
                    // when L is non-zero, otherwise the own id again. floorPosition is the current
                    // adapter position. The result is requested with request code 0.
                    holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mForbidComment) {
                                Intent intent = new Intent(mActivity, CommentActivity.class);
                                intent.putExtra("openType", CommentActivity.TYPE_COMMENT_FLOOR);
                                intent.putExtra("newsId", mNewsId);
                                intent.putExtra("pParentId", mainFloorEntity.getCi());
                                if (mainFloorEntity.getL() == 0) {
                                    intent.putExtra("parentId", mainFloorEntity.getCi());
                                } else {
                                    intent.putExtra("parentId", mainFloorEntity.getL());
                                }
                                intent.putExtra("floorPosition", holder.getAdapterPosition());
                                intent.putExtra("lou", "0");
                                // Replying to a floor with children marks isReplyHot. sfLou, built
                                // from SF and the shown name, is added only when SF contains '#'.
                                if (home.isH()) {
                                    if (home.getSF().contains("#")) {
                                        intent.putExtra("sfLou", home.getSF() + " " + ((TextView) holder.getView(R.id.tv_name)).getText());
                                    }
                                    intent.putExtra("isReplyHot", true);
                                }
                                intent.putExtra("targetUserId", mainFloorEntity.getUi());
                                mActivity.startActivityForResult(intent, 0);
                                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
                            } else {
                                Toast.makeText(mActivity, "该文章禁止评论！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Assigning any click listener makes a view clickable, so taps on the avatar,
                    // name and date are consumed here and do nothing.
                    View.OnClickListener blankListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    };
                    holder.getView(R.id.iv_avatar).setOnClickListener(blankListener);
                    holder.getView(R.id.tv_name).setOnClickListener(blankListener);
                    holder.getView(R.id.tv_date_address).setOnClickListener(blankListener);

                    // The separator shows only when the wrapper has no child list (null or empty)
                    // and the entity's foldType is not "h". Otherwise child rows are drawn
                    // directly beneath.
                    if ((home.getR() == null || home.getR().isEmpty()) && !"h".equals(mainFloorEntity.getFoldType())) {
                        holder.setVisible(R.id.v_sep_line, true);
                    } else {
                        holder.setVisible(R.id.v_sep_line, false);
                    }
                }
                break;
            // The four child-chain types share one binding path. Only the background and separator
            // depend on which of them it is.
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                holder.setVisible(R.id.tv_report, false);
                final CommentFloorEntity mainFloorEntity1 = home.getM();
                final ImageView ivFlower1 = holder.getView(R.id.iv_flower);
                final ImageView ivShit1 = holder.getView(R.id.iv_shit);
                ivFlower1.setVisibility(View.GONE);
                ivShit1.setVisibility(View.GONE);
                if (mainFloorEntity1 != null) {
                    View llCon = holder.getView(R.id.ll_con);
                    // Chain position picks the background: top, middle, bottom, or a single whole
                    // block. Only top and middle rows draw the separator beneath them.
                    switch (home.getItemType()) {
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                            llCon.setBackgroundResource(R.drawable.floors_item);
                            holder.setVisible(R.id.v_sep_line, true);
                            break;
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                            llCon.setBackgroundResource(R.drawable.floors_top);
                            holder.setVisible(R.id.v_sep_line, true);
                            break;
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                            if (llCon != null) {
                                llCon.setBackgroundResource(R.drawable.floors_bottom);
                                holder.setVisible(R.id.v_sep_line, false);
                            }
                            break;
                        default:
                            llCon.setBackgroundResource(R.drawable.floors_whole);
                            holder.setVisible(R.id.v_sep_line, false);
                            break;
                    }
                    // Same styling reset as the main floor, needed because child rows are recycled
                    // across all four chain types.
                    holder.setTextColor(R.id.tv_floor, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_cContent, ThemeHelper.getInstance().getCoreTextColor())
                            .setTextColor(R.id.tv_report, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_reply, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_date_address, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_support, Color.parseColor("#ee28bd98"))
                            .setTextColor(R.id.tv_against, Color.parseColor("#eeff6f6f"))
                            .setTextColor(R.id.tv_userLevel, Color.parseColor("#666666"))
                            .setTextColor(R.id.tv_name, ThemeHelper.getInstance().getCoreTextColor())
                            .setBackgroundRes(R.id.tv_userLevel, R.drawable.tv_comment_list_level_bg)
                            .setBackgroundColor(R.id.v_sep_line,
                                    ContextCompat.getColor(mActivity, R.color.line))
                            .setAlpha(R.id.iv_avatar, 1)
                            .setAlpha(R.id.ll_medals, 1);
                    loadAvatar(CommonTools.getAvatarAddress(mainFloorEntity1.getUi(), mActivity), (ImageView) holder.getView(R.id.iv_avatar));
                    // Child floor label: the entity's SF, otherwise foldType followed by "#". For
                    // example, foldType "3" gives "3#".
                    String foldType = mainFloorEntity1.getFoldType();
                    String sfLou = mainFloorEntity1.getSF();
                    if (TextUtils.isEmpty(sfLou)) {
                        sfLou = mainFloorEntity1.getSF();
                        if (TextUtils.isEmpty(sfLou)) {
                            sfLou = foldType + "#";
                        }
                    }
                    holder.setText(R.id.tv_floor, sfLou);
                    holder.setText(R.id.tv_name, CommonTools.unescape(mainFloorEntity1.getN()));

                    if (mainFloorEntity1.isIr()) {
                        TextView tvName = holder.getView(R.id.tv_name);
                        tvName.setCompoundDrawables(null, null, getDrawable(R.drawable.tail_rmpvip, 14), null);
                        tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.rmvip));
                    } else {
                        TextView tvName = holder.getView(R.id.tv_name);
                        tvName.setCompoundDrawables(null, null, null, null);
                        tvName.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                    }

                    TextView mTvTail = holder.getView(R.id.tv_tail);
                    ReferencePassEntity<TextView> mTvTailWeak = new ReferencePassEntity<>(mTvTail);
                    CommonTools.getTailTextViewLapin(mTvTailWeak, mainFloorEntity1.getTa(), mainFloorEntity1.getCl(), mActivity, false);
                    holder.setText(R.id.tv_date_address, CommonTools.unescape(mainFloorEntity1.getY())
                            + " " + CommonTools.getProperDate(mainFloorEntity1.getT()));
                    // A non-zero R replaces the row with a centred notice and hides voting and
                    // reply. R == 2 shows the blocked-by-reports text, and 1 or any other non-zero
                    // value shows the under-review text. The early return skips content, votes,
                    // medals and listeners.
                    if (mainFloorEntity1.getR() != 0) {
                        TextView textView = holder.getView(R.id.tv_cContent);
                        textView.setGravity(Gravity.CENTER);
                        int padding = CommonTools.dip2px(mActivity, 6);
                        textView.setPadding(0, padding, 0, padding);
                        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.comment_reoprt_stat));
                        holder.setVisible(R.id.tv_support, false)
                                .setVisible(R.id.tv_against, false)
                                .setVisible(R.id.tv_reply, false);
                        padding = CommonTools.dip2px(mActivity, 10);
                        llCon.setPadding(padding, padding, padding, padding);
                        int report = mainFloorEntity1.getR();
                        String reportStr;
                        if (report == 1) {
                            reportStr = "**** 该评论正在审核中 ****";
                        } else if (report == 2) {
                            reportStr = "**** 该评论因举报过多已被屏蔽 ****";
                        } else {
                            reportStr = "**** 该评论正在审核中 ****";
                        }
                        textView.setText(reportStr);
                        return;
                    } else {
                        // Undoes everything the notice branch may have set on this recycled
                        // holder: background, gravity, padding and button visibility. The
                        // container regains 10 dp padding on every side except the bottom.
                        TextView textView = holder.getView(R.id.tv_cContent);
                        textView.setBackgroundResource(0);
                        textView.setGravity(Gravity.TOP);
                        textView.setPadding(0, 0, 0, 0);

                        holder.setVisible(R.id.tv_support, true)
                                .setVisible(R.id.tv_against, true)
                                .setVisible(R.id.tv_reply, true);
                        int padding = CommonTools.dip2px(mActivity, 10);
                        llCon.setPadding(padding, padding, padding, 0);
                    }

                    // Same link detection and span handling as the main floor branch.
                    String commentContent = mainFloorEntity1.getC();
                    commentContent = CommonTools.unescape(commentContent);
                    TextView textView = holder.getView(R.id.tv_cContent);

                    SpannableString spannableString = new SpannableString(commentContent);
                    NoLineClickSpan span = null;
                    Matcher m = mPattern.matcher(spannableString);
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        String url = m.group();

                        Intent intent = JalvanexUrlHelper.getCommentListUrlJumpIntent(mActivity, url);
                        if (intent != null) {
                            span = new NoLineClickSpan(mActivity, 1, intent);
                            spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (span == null) {
                        textView.setMovementMethod(null);
                        textView.setText(spannableString.toString());
                    } else {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        textView.setText(spannableString);
                    }

                    textView.setLinkTextColor(ThemeHelper.getInstance().getColorPrimary());

                    holder.setText(R.id.tv_userLevel, mActivity.getString(R.string.user_level_prefix) + mainFloorEntity1.getUl());
                    // Same negative-sign vote reconciliation as the main floor branch, applied to
                    // the child entity.
                    int support = mainFloorEntity1.getS();
                    int against = mainFloorEntity1.getA();

                    if (mPrefs.getBoolean(SUPPORT + mainFloorEntity1.getCi(), false) && support >= 0) {
                        if (support == 0) {
                            support++;
                        }
                        support = -support;
                        mainFloorEntity1.setS(support);
                    }
                    if (support < 0) {
                        holder.setText(R.id.tv_support, "取消(" + Math.abs(mainFloorEntity1.getS()) + ")")
                                .setText(R.id.tv_against, "反对(" + Math.abs(mainFloorEntity1.getA()) + ")");
                    } else {
                        holder.setText(R.id.tv_support, "支持(" + Math.abs(mainFloorEntity1.getS()) + ")");
                        if (mPrefs.getBoolean(AGAINST + mainFloorEntity1.getCi(), false) && against >= 0) {
                            if (against == 0) {
                                against++;
                            }
                            against = -against;
                            mainFloorEntity1.setA(against);
                        }
                        if (against < 0) {
                            holder.setText(R.id.tv_against, "取消(" + Math.abs(mainFloorEntity1.getA()) + ")");
                        } else {
                            holder.setText(R.id.tv_against, "反对(" + Math.abs(mainFloorEntity1.getA()) + ")");
                        }
                    }

                    if ((mainFloorEntity1.getTl() > 0) || (mainFloorEntity1.getRl() > 0)) {
                        holder.setVisible(R.id.ll_medals, true)
                                .setVisible(R.id.rl_medal_contribute, mainFloorEntity1.getTl() > 0)
                                .setVisible(R.id.rl_medal_reward, mainFloorEntity1.getRl() > 0)
                                .setText(R.id.tv_contribute_level, String.valueOf(mainFloorEntity1.getTl()))
                                .setText(R.id.tv_reward_level, String.valueOf(mainFloorEntity1.getRl()));
                    } else {
                        holder.setVisible(R.id.ll_medals, false);
                    }

                    // As for main floors, each tap stores this row's label and icon before
                    // delegating.
                    holder.getView(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTempTV4SupportAndAgainst = holder.getView(R.id.tv_support);
                            mTempIV = ivFlower1;
                            support(mainFloorEntity1);
                        }
                    });
                    holder.getView(R.id.tv_against).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTempTV4SupportAndAgainst = holder.getView(R.id.tv_against);
                            mTempIV = ivShit1;
                            against(mainFloorEntity1);
                        }
                    });
                    holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mForbidComment) {
                                // Both stay 0 when no main floor lies above this row. If the
                                // holder has no adapter position (-1), the search loop below does
                                // not run at all.
                                int mainFloorPosition = 0;
                                int parentLou = 0;
                                // search upwards for the main floor this child belongs to
                                for (int i = holder.getAdapterPosition() - 1; i >= 0; i--) {
                                    CommentFloorAllEntity item = getData().get(i);
                                    if (item.getItemType() == CommentFloorAllEntity.TYPE_MAIN_FLOOR) {
                                        parentLou = item.getM().getCi();
                                        mainFloorPosition = i;
                                        break;
                                    }
                                }
                                Intent intent = new Intent(mActivity, CommentActivity.class);
                                intent.putExtra("openType", CommentActivity.TYPE_COMMENT_CHILD_FLOOR);
                                intent.putExtra("newsId", mNewsId);
                                // parentId is the enclosing main floor's id. pParentId is this
                                // child's own id, and floorPosition is the main floor's index
                                // rather than this row's.
                                intent.putExtra("parentId", parentLou);
                                intent.putExtra("pParentId", mainFloorEntity1.getCi());
                                intent.putExtra("floorPosition", mainFloorPosition);
                                intent.putExtra("lou", String.valueOf(mainFloorEntity1.getFoldType()));
                                // lou and sfLou are both built from the child's foldType. sfLou
                                // also appends "# " and the displayed name.
                                intent.putExtra("sfLou", mainFloorEntity1.getFoldType() + "# " + ((TextView) holder.getView(R.id.tv_name)).getText());
                                intent.putExtra("targetUserId", mainFloorEntity1.getUi());
                                mActivity.startActivityForResult(intent, 0);
                                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
                            } else {
                                Toast.makeText(mActivity, "该文章禁止评论！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    View.OnClickListener blankListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    };
                    holder.getView(R.id.iv_avatar).setOnClickListener(blankListener);
                    holder.getView(R.id.tv_name).setOnClickListener(blankListener);
                    holder.getView(R.id.tv_date_address).setOnClickListener(blankListener);
                }
                break;
            // Header rows are disabled. The icon is tinted with the theme's primary colour.
            case CommentFloorAllEntity.TYPE_HEADER_HOT:
                holder.getConvertView().setEnabled(false);
                holder.setBackgroundColor(R.id.view_divider_commentList_item_header_hot,
                        ContextCompat.getColor(mActivity,
                                R.color.windowBackgroundGrey))
                        .setAlpha(R.id.iv_commentList_item_header_hot, 1)
                        .setTextColor(R.id.tv_commentList_item_header_hot, ThemeHelper.getInstance().getColorPrimary())
                        .setBackgroundColor(R.id.line_commentList_item_header_hot,
                                ContextCompat.getColor(mActivity, R.color.line));

                ((ImageView) holder.getView(R.id.iv_commentList_item_header_hot)).setColorFilter(ThemeHelper.getInstance().getColorPrimary());

                // The divider hides only for a header at index 0 outside news info. For example, a
                // header at index 4 always shows it.
                holder.setVisible(R.id.view_divider_commentList_item_header_hot, mInNewsInfo || getItemPosition(home) > 0);
                break;
            case CommentFloorAllEntity.TYPE_HEADER_ALL:
                holder.getConvertView().setEnabled(false);
                holder.setBackgroundColor(R.id.view_divider_commentList_item_header_all,
                        ContextCompat.getColor(mActivity,
                                R.color.windowBackgroundGrey))
                        .setAlpha(R.id.iv_commentList_item_header_all, 1)
                        .setTextColor(R.id.tv_commentList_item_header_all, ThemeHelper.getInstance().getColorPrimary())
                        .setBackgroundColor(R.id.line_commentList_item_header_all,
                                ContextCompat.getColor(mActivity, R.color.line));

                ((ImageView) holder.getView(R.id.iv_commentList_item_header_all)).setColorFilter(ThemeHelper.getInstance().getColorPrimary());

                // The tint list gives the checked radio the primary colour and the unchecked one
                // the normal control colour.
                final AppCompatRadioButton newRadioButton = holder.getView(R.id.rb_commentList_type_new);
                final AppCompatRadioButton earlyRadioButton = holder.getView(R.id.rb_commentList_type_early);
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{-android.R.attr.state_checked}
                        },
                        new int[]{
                                ThemeHelper.getInstance().getColorPrimary(),
                                ContextCompat.getColor(mActivity, R.color.colorControlNormal)
                        }
                );
                newRadioButton.setSupportButtonTintList(colorStateList);
                earlyRadioButton.setSupportButtonTintList(colorStateList);
                RadioGroup rgOrder = holder.getView(R.id.rg_commentList_type);
                // RadioGroup.check fires the change listener, so the listener is detached first.
                // Otherwise every bind would post a switch event.
                rgOrder.setOnCheckedChangeListener(null);
                rgOrder.check(mInverse ? R.id.rb_commentList_type_new : R.id.rb_commentList_type_early);
                rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only the newest button id yields true. Any other id leaves isNew false.
                        boolean isNew = false;
                        switch (checkedId) {
                            case R.id.rb_commentList_type_new:
                                isNew = true;
                                break;
                            case R.id.rb_commentList_type_early:
                                isNew = false;
                                break;
                        }
                        // The event carries mNewsId and the new order. The optional callback is
                        // told afterwards, with the same flag.
                        EventBus.getDefault().post(new CommentListActivity.SwitchListTypeEvent(mNewsId, isNew));
                        if (mOnCommentOrderChangeCallback != null) {
                            mOnCommentOrderChangeCallback.onChange(isNew);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Returns "cmlt_" plus the user id when logged in, otherwise "cmlt_" alone, so each account
     * keeps its own vote flags.
     */
    private SharedPreferences getVotePrefs() {
        String spName = "cmlt_";
        if (UserManager.getInstance().isLogin()) {
            spName += UserManager.getInstance().getUserInfo().getUserID();
        }
        return mActivity.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private void changeButtonState(AppCompatButton btnWithSelect, AppCompatButton btnWithoutSelect, RadioGroup radioGroup, int type) {


    }

    /**
     * Vibrates first, even when logged out. When logged out, it starts the login flow and retries
     * only if the user is logged in once that flow returns. Otherwise the tap has no further
     * effect.
     */
    public void support(final CommentFloorEntity commentFloorEntity) {
        CommonTools.vibrateFeedback(mActivity);
        if (!UserManager.getInstance().isLogin()) {
            BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        support(commentFloorEntity);
                    }
                }
            });
            return;
        }
        // Built directly from the user id, because the login check above guarantees a user.
        String spName = "cmlt_" + UserManager.getInstance().getUserInfo().getUserID();
        SharedPreferences prefs = mActivity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int support = commentFloorEntity.getS();
        int against = commentFloorEntity.getA();
        // An existing against vote (negative count) blocks support, and the toast says a vote was
        // already cast.
        if (against < 0) {
            Toast.makeText(mActivity, "你已经投过票了！", Toast.LENGTH_SHORT).show();
        } else {
            // Undo path. The event passes true for support and true for undo. The count goes from
            // -6 to 5, the label shows 5 and the preference flag is removed.
            if (support < 0) {
                EventBus.getDefault().post(new CommentAndQuanDataController.CommentSupportOrAgainstEvent(mActivity, commentFloorEntity.getCi(),
                        true, true));
                commentFloorEntity.setS(Math.abs(support) - 1);
                if (mTempTV4SupportAndAgainst != null) {
                    mTempTV4SupportAndAgainst.setText("支持(" + commentFloorEntity.getS() + ")");
                    mTempTV4SupportAndAgainst = null;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(SUPPORT + commentFloorEntity.getCi());
                editor.apply();
            } else {
                // New vote path. The event passes true for support and false for undo. The count
                // goes from 5 to -6, the label shows 6, the upward icon animation plays and the
                // flag is stored.
                EventBus.getDefault().post(new CommentAndQuanDataController.CommentSupportOrAgainstEvent(mActivity, commentFloorEntity.getCi(),
                        true, false));
                commentFloorEntity.setS(-(support + 1));
                if (mTempTV4SupportAndAgainst != null) {
                    mTempTV4SupportAndAgainst.setText("取消(" + Math.abs(commentFloorEntity.getS()) + ")");
                    mTempTV4SupportAndAgainst = null;
                }
                if (mTempIV != null) {
                    showVoteAnim(mTempIV, true);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(SUPPORT + commentFloorEntity.getCi(), true);
                editor.apply();
            }
        }
    }

    /**
     * Mirror of support. It vibrates, handles login the same way, refuses while a support vote
     * exists, and toggles the negative against count and its "a" preference flag.
     */
    public void against(final CommentFloorEntity commentFloorEntity) {
        CommonTools.vibrateFeedback(mActivity);
        if (!UserManager.getInstance().isLogin()) {
            BaseActivity.doSomethingInLoginState(mActivity, new BaseActivity.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (UserManager.getInstance().isLogin()) {
                        against(commentFloorEntity);
                    }
                }
            });
            return;
        }
        String spName = "cmlt_" + UserManager.getInstance().getUserInfo().getUserID();
        SharedPreferences prefs = mActivity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int support = commentFloorEntity.getS();
        int against = commentFloorEntity.getA();
        if (support < 0) {
            Toast.makeText(mActivity, "你已经投过票了！", Toast.LENGTH_SHORT).show();
        } else {
            if (against < 0) {
                // Undo path: -3 becomes 2, the flag is removed, and the event passes false for
                // support and true for undo.
                EventBus.getDefault().post(new CommentAndQuanDataController.CommentSupportOrAgainstEvent(mActivity, commentFloorEntity.getCi(),
                        false, true));
                commentFloorEntity.setA(Math.abs(against) - 1);
                if (mTempTV4SupportAndAgainst != null) {
                    mTempTV4SupportAndAgainst.setText("反对(" + commentFloorEntity.getA() + ")");
                    mTempTV4SupportAndAgainst = null;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(AGAINST + commentFloorEntity.getCi());
                editor.apply();
            } else {
                // New vote path: 2 becomes -3, the label shows 3, and the icon animates downward.
                EventBus.getDefault().post(new CommentAndQuanDataController.CommentSupportOrAgainstEvent(mActivity, commentFloorEntity.getCi(),
                        false, false));
                commentFloorEntity.setA(-(against + 1));
                if (mTempTV4SupportAndAgainst != null) {
                    mTempTV4SupportAndAgainst.setText("取消(" + Math.abs(commentFloorEntity.getA()) + ")");
                    mTempTV4SupportAndAgainst = null;
                }
                if (mTempIV != null) {
                    showVoteAnim(mTempIV, false);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(AGAINST + commentFloorEntity.getCi(), true);
                editor.apply();
            }
        }
    }

    /**
     * Does nothing when the view is null. On success the bitmap is replaced by a round copy from
     * CommonTools.toRoundBitmap. On failure the default avatar is set explicitly.
     */
    private void loadAvatar(String url, final ImageView icon) {
        if (icon == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, icon, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                icon.setImageResource(R.drawable.avatar_default_cir);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                icon.setImageBitmap(CommonTools.toRoundBitmap(loadedImage));
            }
        });
    }

    /**
     * Scales the drawable to heightDp while keeping its aspect ratio: a 40×20 minimum size at a 28
     * px height gives a width of 56. Bounds must be set because setCompoundDrawables draws using
     * the drawable's own bounds.
     */
    private Drawable getDrawable(int id, float heightDp) {

        Drawable drawable = mActivity.getResources().getDrawable(id);

        float height = CommonTools.dip2px(mActivity, heightDp);
        float width = drawable.getMinimumWidth() * height / drawable.getMinimumHeight();
        drawable.setBounds(0, 0, (int) width, (int) height);
        drawable.setAlpha(255);

        return drawable;
    }

    /**
     * Fades the icon in while moving it 8 dp (converted to pixels) over 150 ms. Then, after 200 ms
     * posted on the main looper, it fades out while moving on to twice the offset over 250 ms, and
     * hides it at the end. A flower moves up (negative translation) and anything else moves down,
     * about 600 ms in all.
     */
    public static void showVoteAnim(ImageView iv, boolean isFlower) {
        float offset = CommonTools.dip2px(iv.getContext(), 8);

        final ObjectAnimator objectAnimatorAlphaIn = ObjectAnimator.ofObject(iv, "alpha", new FloatEvaluator(), 0f, 1f).setDuration(150);
        final ObjectAnimator objectAnimatorTranslationIn = ObjectAnimator.ofObject(iv, "translationY", new FloatEvaluator(), 0f, isFlower ? -offset : offset).setDuration(150);

        final ObjectAnimator objectAnimatorAlphaOut = ObjectAnimator.ofObject(iv, "alpha", new FloatEvaluator(), 1f, 0f).setDuration(250);
        final ObjectAnimator objectAnimatorTranslationOut = ObjectAnimator.ofObject(iv, "translationY", new FloatEvaluator(), isFlower ? -offset : offset, (isFlower ? -offset : offset) * 2f).setDuration(250);

        objectAnimatorAlphaIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv.setVisibility(View.VISIBLE);
            }
        });
        objectAnimatorTranslationIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        objectAnimatorAlphaOut.start();
                        objectAnimatorTranslationOut.start();
                    }
                }, 200);
            }
        });
        objectAnimatorAlphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iv.setVisibility(View.GONE);
            }
        });
        objectAnimatorTranslationOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iv.setVisibility(View.GONE);
            }
        });
        objectAnimatorAlphaIn.start();
        objectAnimatorTranslationIn.start();
    }

    /**
     * Walks backward from childPosition - 1 and returns the first entry whose isMainFloor is true.
     * It stops at index 1, so index 0 is never examined. It returns null when no match is found,
     * or when a lookup throws, in which case the trace is printed and the scan ends.
     */
    public CommentFloorAllEntity getMainFloorFromChildPosition(int childPosition) {

        CommentFloorAllEntity commentFloorAllEntity = null;
        for (int i = childPosition - 1; i > 0; i--) {
            try {
                CommentFloorAllEntity tempCommentFloorAllEntity = getItem(i);
                if (tempCommentFloorAllEntity.isMainFloor()) {
                    commentFloorAllEntity = tempCommentFloorAllEntity;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return commentFloorAllEntity;
    }

    /**
     * A clickable span that starts its intent for types 1 and 2 and does nothing for any other
     * type. This adapter always creates it with type 1.
     */
    public static class NoLineClickSpan extends ClickableSpan {

        private BaseActivity mActivity;
        private int type;
        private Intent intent;

        public NoLineClickSpan(BaseActivity activity, int type, Intent intent) {
            super();
            mActivity = activity;
            this.type = type;
            this.intent = intent;
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
                case 1:
                    mActivity.startActivity(intent);
                    break;
                case 2:
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Told of user-driven order changes. The argument is true when the newest-first button was
     * selected.
     */
    public interface OnCommentOrderChangeCallback {
        public void onChange(boolean inverse);
    }
}
