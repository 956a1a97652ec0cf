/*
 * Lists the signed-in user's messages one page at a time and lets the user act on them. The list
 * fragment pulls each page through the listener from getLoadListener. That listener makes one
 * asynchronous Retrofit call per page and hands the rows, or an error, back to the fragment. The
 * adapter the fragment passes in is kept in listAdapter and shared with readAll and
 * onDeleteMessageResult, which change rows in place after the server answers. Delete results
 * arrive as EventBus events on the main thread.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.MessageDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.MessageEntity;
import com.jalvanex.zuihuimai.entity.ReadMessageEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.MessageItemViewHolder;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's messages, newest first, paged from the message API. A tap marks a message read, a
 * long press deletes it (DataProvider.deleteMessage, answered by DeleteMessageResultEvent), and the
 * menu marks them all read. Needs a login.
 */
public class MyMessageActivity extends BaseActivity implements ListFragmentListener {

    /**
     * Item id of the single "mark all read" action, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_READ_ALL = Menu.FIRST;

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private MyListFragment listFragment;
    /**
     * Null until the fragment first calls registerListItemViewProvider or loadDataSync, so readAll
     * and onDeleteMessageResult check it before use.
     */
    private SuperAdapter listAdapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MyMessageActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_message;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appBar);
        initAppbar(toolbar);
        // The bar was made translucent in onPreCreate, so content would sit under the status bar.
        // Padding the app bar by the status-bar height keeps the toolbar below it.
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle("我的消息");
        listFragment = new MyListFragment();
        listFragment.init(new ListFragment.Options().setThemeColor(ThemeHelper.getInstance().getColorPrimary()));
        listFragment.addTo(this, R.id.fl_list_container);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    /**
     * The fragment counts pages from 0 and the server from 1, so page 0 becomes page=1 and page 2
     * becomes page=3. The page size is fixed at 20, and the user hash, platform and app version
     * are added.
     */
    static String messageListUrl(int page) {
        String url = CloudConfigManager.getInstance().getApi().getMyMessage();
        return new Api(url).addUserhash().addParam("page", page + 1).addEndStr("pageSize=20")
                .addPlatformLapin().addAppVerLapin().toString();
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle args) {
        return new ListFragment.OnLoadRequestListener() {
            @Override
            public void loadDataSync(List<Object> loadedData, int page, SuperAdapter adapter, final ListFragment.LoadDataListener listener) {
                // Captured again on every load, so readAll and delete work on the adapter that
                // holds the current rows.
                listAdapter = adapter;
                ApiRequest.getService().getMessageList(messageListUrl(page)).enqueue(new Callback<LapinApiListMsg<MessageEntity>>() {
                    @Override
                    public void onResponse(@NonNull Call<LapinApiListMsg<MessageEntity>> call, @NonNull Response<LapinApiListMsg<MessageEntity>> response) {
                        LapinApiListMsg<MessageEntity> msg = response.body();
                        // A successful HTTP status is not enough. A missing body, or a body
                        // without content, is reported as an error carrying that status (for
                        // example 200), so the fragment shows its error view instead of an empty
                        // list.
                        if (response.isSuccessful() && msg != null && msg.getContent() != null) {
                            listener.onResult(new ArrayList<Object>(msg.getContent()), null);
                        } else {
                            listener.onResult(null, new ListFragment.RequestException(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LapinApiListMsg<MessageEntity>> call, @NonNull Throwable t) {
                        // A network or conversion failure has no HTTP status, so the exception is
                        // built without a code.
                        listener.onResult(null, new ListFragment.RequestException());
                    }
                });
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                listAdapter = adapter;
                adapter.register(MessageEntity.class, new MessageItemViewHolder());
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // Only a successful but empty load gets the custom "no messages" view; errors fall
                // back to the listener's default error view.
                if (!isError) {
                    View emptyView = LayoutInflater.from(MyMessageActivity.this).inflate(R.layout.loading_empty, null, false);
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("暂无消息");
                    ((ImageView) emptyView.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_order);
                    return emptyView;
                }
                return super.loadEmptyTipView(inflater, container, isError, responseCode);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_READ_ALL, 0, "全部已读").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_READ_ALL) {
            readAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Marks every message read on the server, then in the list. */
    void readAll() {
        MessageEntity all = new MessageEntity();
        all.setInfoID(0);
        // Rows change locally only in onSuccess, after the server accepts the request. On error
        // the list stays as it was and the server's message is shown.
        MessageDataController.readMessage(this, all, "", true, new BaseNetLoadCallback<ReadMessageEntity, String>() {
            @Override
            public void onSuccess(ReadMessageEntity data) {
                if (listAdapter != null) {
                    // Items that are not MessageEntity are skipped; notifyDataSetChanged then
                    // redraws every row with its new read state.
                    for (Object o : listAdapter.getItems()) {
                        if (o instanceof MessageEntity) ((MessageEntity) o).setRead(true);
                    }
                    listAdapter.notifyDataSetChanged();
                }
                // Posted even when the list was never loaded, so subscribers hear of the change
                // whatever state this screen's adapter is in.
                EventBus.getDefault().post(new SetReadEvent());
                Toast.makeText(MyMessageActivity.this, "已全部标为已读", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(MyMessageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessageResult(DeleteMessageResultEvent event) {
        // A failed delete leaves the list untouched and only shows the failure toast.
        if (!event.isSuccess) {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // A position outside 0..getItemCount()-1 removes no row, yet the success toast below still
        // shows.
        if (listAdapter != null && event.position >= 0 && event.position < listAdapter.getItemCount()) {
            listAdapter.removeData(event.position);
        }
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
    }

    /** Posted when no unread message is left. */
    public static class SetReadEvent {
    }

    /** Answer to DataProvider.deleteMessage for the row at position. */
    public static class DeleteMessageResultEvent {
        /**
         * False makes the handler show only a failure toast.
         */
        public boolean isSuccess;
        /**
         * Adapter index of the deleted row, checked against the current item count before removal.
         */
        public int position;

        public DeleteMessageResultEvent(boolean isSuccess, int position) {
            this.isSuccess = isSuccess;
            this.position = position;
        }
    }
}
