package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery: a grid of the images in MediaStore, newest first;
 * taps select and unselect (the badge shows the order), "完成" returns them. The result carries
 * their file paths as "images" (ArrayList of String), the form TakePhoto reads a multiple pick in.
 */
public class AlbumSelectActivity extends BaseActivity {

    public static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_LIMIT = "limit";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int MENU_DONE = Menu.FIRST;

    /**
     * @param limit       how many pictures may be chosen
     * @param requestCode code the result comes back with
     */
    public static void open(Activity activity, int limit, int requestCode) {
        Intent intent = new Intent(activity, AlbumSelectActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /** One gallery picture. */
    static class Picture {
        final Uri uri;
        final String path;

        Picture(Uri uri, String path) {
            this.uri = uri;
            this.path = path;
        }
    }

    private AppBarLayout appBar;
    private TextView tv_empty;
    private final List<Picture> pictures = new ArrayList<>();
    private final List<Picture> selected = new ArrayList<>();
    private PictureAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_album_select;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appBar);
        tv_empty = findViewById(R.id.tv_album_empty);
        RecyclerView rcv = findViewById(R.id.rcv_album);
        initAppbar(toolbar);
        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        setActivityTitle("选择图片");
        adapter = new PictureAdapter();
        rcv.setLayoutManager(new GridLayoutManager(this, 3));
        rcv.setAdapter(adapter);

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionHelper.request(this, PERMISSION_REQUEST_CODE, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                loadPictures();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                tv_empty.setText("未获得读取相册的权限");
                tv_empty.setVisibility(View.VISIBLE);
            }
        }, "选择图片需要读取相册", permission);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    /** Reads the gallery on a worker thread and shows it. */
    void loadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Picture> found = queryPictures();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pictures.clear();
                        pictures.addAll(found);
                        adapter.notifyDataSetChanged();
                        tv_empty.setText("相册里还没有图片");
                        tv_empty.setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }, "album-query").start();
    }

    private List<Picture> queryPictures() {
        List<Picture> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idCol);
                    String path = dataCol >= 0 ? cursor.getString(dataCol) : null;
                    if (path != null) list.add(new Picture(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    void toggle(int position) {
        if (position < 0 || position >= pictures.size()) return;
        Picture p = pictures.get(position);
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
        if (selected.contains(p)) {
            selected.remove(p);
        } else if (selected.size() < limit) {
            selected.add(p);
        } else {
            android.widget.Toast.makeText(this, "最多选择" + limit + "张图片", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    void done() {
        ArrayList<String> paths = new ArrayList<>();
        for (Picture p : selected) {
            paths.add(p.path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_IMAGES, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_DONE, 0, selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setEnabled(!selected.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            done();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    private class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setPadding(2, 2, 2, 2);
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(parent.getContext());
            float d = parent.getResources().getDisplayMetrics().density;
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (24 * d), (int) (24 * d), Gravity.END | Gravity.TOP);
            lp.setMargins(0, (int) (4 * d), (int) (4 * d), 0);
            cell.addView(badge, lp);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView iv = (ImageView) cell.getChildAt(0);
            TextView badge = (TextView) cell.getChildAt(1);
            Picture p = pictures.get(position);
            Glide.with(AlbumSelectActivity.this).load(p.uri).into(iv);
            int index = selected.indexOf(p);
            badge.setText(index >= 0 ? String.valueOf(index + 1) : "");
            badge.setBackgroundColor(index >= 0 ? ThemeHelper.getInstance().getColorPrimary() : 0x66000000);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }
}
