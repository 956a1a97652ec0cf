/*
 * Shows an after-sale (return) request form for one order item and submits it to the mall API. The
 * order item id arrives as a string intent extra; initData parses it and loadData fetches the
 * request data, and on success showData creates postEntity and the pictures list and fills the
 * product block and the action labels. The reason comes back from ServiceReasonFragment through an
 * EventBus event. Photos come from the camera or TakePhoto, are scaled, uploaded one at a time,
 * and collected in pictures, with at most five before the buttons are disabled. postEntity and
 * pictures exist only after a successful load, so the upload and submit paths rely on showData
 * having run first.
 */
package com.jalvanex.zuihuimai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.entity.mall.ServiceApplyEntity;
import com.jalvanex.zuihuimai.entity.mall.ServiceApplyPostEntity;
import com.jalvanex.zuihuimai.entity.mall.UploadImgRes;
import com.jalvanex.zuihuimai.fragment.ServiceReasonFragment;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.PermissionHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ImageUtil;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.FlowLayout;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;
import com.yanzhenjie.permission.PermissionListener;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceApplyActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "ServiceApplyActivity";
    /**
     * Request code for the camera intent started in onBtnTake and matched in onActivityResult.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 2;
    /**
     * Request code whose result is passed to Matisse.obtainResult in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.ll_reason)
    LinearLayout ll_reason;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.fl_return_action)
    FlowLayout fl_return_action;
    @BindView(R.id.rcv_picture)
    MyRecyclerView rcv_picture;
    @BindView(R.id.ll_picture)
    LinearLayout ll_picture;
    @BindView(R.id.iv_photo_pick)
    ImageView iv_photo_pick;
    @BindView(R.id.iv_photo_take)
    ImageView iv_photo_take;
    @BindView(R.id.et_description)
    EditText et_description;
    @BindView(R.id.iv_product_img)
    RoundCornerImageView iv_product_img;
    @BindView(R.id.tv_product_title)
    TextView tv_product_title;
    @BindView(R.id.tv_product_quantity)
    TextView tv_product_quantity;
    @BindView(R.id.tv_product_attr)
    TextView tv_product_attr;
    @BindView(R.id.tv_product_price)
    TextView tv_product_price;
    @BindView(R.id.sv_container)
    NestedScrollView sv_container;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    /**
     * Set in onPreCreate and used as the Context for toasts, dialogs, inflaters and image loading.
     */
    private Activity mActivity;
    /**
     * Parsed from the string extra written by open.
     */
    private int orderItemId;
    private ServiceApplyEntity resEntity;
    /**
     * Request body filled step by step, first in showData and then in onSubmit, and serialized
     * with Gson on submit.
     */
    private ServiceApplyPostEntity postEntity;
    /**
     * Uploaded pictures in upload order; their ids become the request's picture ids, and its size
     * drives the five-picture limit.
     */
    private List<UploadImgRes> pictures;
    private LoadingTip loadingErrorTip;
    private LoadingTip loadingTip;
    private final String TEMP_IMG_FILE = "photoSelectTemp.png";
    /**
     * Output location for the camera shot; saved in onSaveInstanceState so the path survives if
     * the activity is recreated while the camera app is in front.
     */
    private Uri mTempImageUri; //照片的uri
    private PictureAdapter mAdapter;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Zero means no reason chosen yet; onSubmit rejects the form while it stays zero.
     */
    private int reasonId;
    /**
     * Zero means no action chosen; set only by LableClickListener when a label becomes selected.
     */
    private int actionId;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mActivity = this;
        // Makes the system bar translucent, which is why initView pads the app bar by the status
        // bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // TakePhoto is given the saved state before the temp URI is restored and before any data
        // or view setup.
        getTakePhoto().onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTempImageUri = savedInstanceState.getParcelable("tempImageUri");
        }
        initData();
        initView();
    }

    /**
     * Lazily creates a single TakePhoto behind a TakePhotoInvocationHandler proxy bound to this
     * activity, so its calls pass through invoke for permission checks. onCreateView,
     * onActivityResult and onSaveInstanceState all reach the same instance.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    public void initData() {
        // The id travels as a string, so Integer.valueOf below throws NumberFormatException for
        // non-numeric text. A missing or empty extra returns early and nothing is loaded.
        String intentExtra = getIntent().getStringExtra("orderItemId");
        if (TextUtils.isEmpty(intentExtra))
            return;
        orderItemId = Integer.valueOf(intentExtra);
        loadData();
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_service_apply));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the toolbar below the translucent status bar set up in onPreCreate.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        // The adapter starts empty; uploadImg later hands it the pictures list through setNewData.
        mAdapter = new PictureAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_picture.setLayoutManager(linearLayoutManager);
        rcv_picture.setAdapter(mAdapter);
    }

    private void loadData() {
        // Builds the GET URL from the configured endpoint plus the order item id and the common
        // user, version, platform and channel parameters.
        String url = MallConfigManager.getInstance().getApi().getGetreturnrequest();
        url = new Api(url)
                .addParam("orderItemId", orderItemId)
                .addUserhash().addAppVer().addPlatform().addChannel().toString();

        DataTools.getJsonAsync(url, new DataTools.LoadProcessListener() {

            @Override
            public JsonDataCache readCacheJson() {
                // Returning null means no cached copy is shown, so the page always waits for the
                // network.
                return null;
            }

            @Override
            public void loadBefore() {
                loadingTip = LoadingTip.with(ServiceApplyActivity.this).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int dataSource, String json, long saveTime) {
                Type type = new TypeToken<MallApiItemMsg<ServiceApplyEntity>>() {}.getType();
                MallApiItemMsg<ServiceApplyEntity> msg = new Gson().fromJson(json, type);
                // The loading tip is hidden only on a successful message; a null or unsuccessful
                // message leaves it showing and showData is never called.
                if (msg != null && msg.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    resEntity = msg.getContent();
                    showData();
                }
            }

            @Override
            public void onFailed(int errorCode, int responseCode) {
                // Shows a failure view over the same loading area, with a retry that runs the
                // whole request again.
                loadingErrorTip = LoadingTip.with(ServiceApplyActivity.this)
                        .to(findViewById(R.id.ll_loading))
                        .showLoadfail(errorCode, responseCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
    }

    private void showData() {
        rl_container.setVisibility(View.VISIBLE);
        // A fresh body and picture list are created each time data arrives, so earlier uploads are
        // not carried over.
        postEntity = new ServiceApplyPostEntity();
        pictures = new ArrayList<>();
        postEntity.setOrderId(resEntity.getOrderId());
        // The request covers the item's full ordered quantity as returned by the server.
        postEntity.setItem(new ServiceApplyPostEntity.ItemBean(orderItemId, resEntity.getItem().getQuantity()));
        setProduct();
        setAction();
    }

    /**
     * 商品信息
     */
    private void setProduct() {
        OrderProductItemBean productItemBean = resEntity.getItem();
        ImageLoaderUtils.loadImage(mActivity, productItemBean.getPictureUrl(), iv_product_img);
        tv_product_title.setText(productItemBean.getProductName());
        tv_product_attr.setText(productItemBean.getAttributeInfo());
        tv_product_price.setText(productItemBean.getUnitPrice());
        // Quantity is shown with an x prefix, for example 2 becomes "x2".
        tv_product_quantity.setText("x" + productItemBean.getQuantity());
    }

    /**
     * 售后操作填充
     */
    private void setAction() {
        List<ServiceApplyEntity.AvailableReturnActionsBean> actionsBeanList = resEntity.getAvailableReturnActions();
        if (actionsBeanList == null || actionsBeanList.isEmpty())
            return;
        // Clearing first keeps a repeated showData from stacking duplicate labels.
        fl_return_action.removeAllViews();
        if (fl_return_action.getChildCount() == 0) {
            int[] actionIds;
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            TextView[] tvs = new TextView[actionsBeanList.size()];

            actionIds = new int[actionsBeanList.size()];
            String[] actionNames = new String[actionsBeanList.size()];

            // Each label is inflated and themed, and its id and name are copied into arrays
            // indexed the same way as the labels, so index i links a label to its action. Unusable
            // actions get a fixed grey text color that replaces the themed color list.
            for (int i = 0; i < actionsBeanList.size(); i++) {
                ServiceApplyEntity.AvailableReturnActionsBean beanItem = actionsBeanList.get(i);
                tvs[i] = (TextView) mInflater.inflate(R.layout.textview_service_action,
                        fl_return_action, false);
                setItemThemeColor(tvs[i]);
                tvs[i].setSelected(false);
                tvs[i].setText(beanItem.getName());
                tvs[i].setTag(i);
                actionIds[i] = beanItem.getId();
                actionNames[i] = beanItem.getName();
                if (!beanItem.isUsable()) {
                    tvs[i].setTextColor(Color.parseColor("#999999"));
                }
                fl_return_action.addView(tvs[i]);
            }
            // Each label's tag is replaced with the whole label array, so the shared click
            // listener can reach every sibling from the clicked view.
            for (int i = 0; i < tvs.length; i++) {
                tvs[i].setTag(tvs);
                tvs[i].setOnClickListener(new LableClickListener(actionIds, actionNames));
            }
        }
    }

    @OnClick(R.id.tv_reason)
    public void onBtnReason() {
        // Returns at once when DoubleClickBlocker rejects the tap, and does nothing before data
        // has loaded. The current reasonId is passed so the dialog can show the existing choice.
        if (!DoubleClickBlocker.allow()) return;
        if(resEntity==null)
            return;
        ServiceReasonFragment.newInstance().showDialog(getSupportFragmentManager(),resEntity,reasonId);
    }

    /**
     * Receives the reason picked in ServiceReasonFragment on the main thread and stores its id for
     * onSubmit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetReason(ServiceReasonFragment.SendReasonEvent event) {
        reasonId = event.id;
        String reasonStr = event.name;
        tv_reason.setText(reasonStr);
    }

    @OnClick(R.id.iv_photo_pick)
    public void onBtnPick() {
        if (!DoubleClickBlocker.allow()) return;
        // Opens the album picker with a count of 1 and request code 1008.
        AlbumSelectActivity.open(mActivity, 1, 1008);
    }

    @OnClick(R.id.iv_photo_take)
    public void onBtnTake() {
        if (!DoubleClickBlocker.allow()) return;
        // With mounted external storage the shot goes to a fixed temp file in its root, so each
        // new photo overwrites the previous one. Otherwise the URI is null and onActivityResult
        // ignores the camera result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 有sd卡
            String fileSrc = Environment.getExternalStorageDirectory() + "/"
                    + TEMP_IMG_FILE;
            mTempImageUri = Uri.parse("file://" + fileSrc);
        } else {
            mTempImageUri = null;
        }
        // The request code here must match the checks in both callbacks. The camera result
        // returns under SELECT_PIC_BY_TACK_PHOTO.
        PermissionHelper.request(mActivity, PermissionHelper.PERMISSION_FILE_AND_CAMERA, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                if (requestCode == PermissionHelper.PERMISSION_FILE_AND_CAMERA) {
                    // Storage is checked again after permission is granted; without it only an
                    // error toast is shown.
                    if (CommonTools.hasSdcard()) {
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        it.putExtra(MediaStore.EXTRA_OUTPUT, mTempImageUri);
                        startActivityForResult(it, SELECT_PIC_BY_TACK_PHOTO);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.error_sd,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == PermissionHelper.PERMISSION_FILE_AND_CAMERA) {
                    // A dialog is shown only when a permission has been permanently denied; it
                    // cannot be dismissed by touching outside or with back, only by its confirm
                    // button.
                    if (PermissionHelper.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                        AlertDialog tipDialog = CommonTools.getCommonAlertDialogBuilder(mActivity).setTitle(R.string.tip).setMessage(R.string.permission_camera_no_tip).setPositiveButton(R.string.dialog_btn_confirm, null).create();
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }
                }
            }
        }, getString(R.string.permission_camera_tip), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {
        if (actionId == 0) {
            Toast.makeText(mActivity, "请选择申请操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (reasonId == 0) {
            Toast.makeText(mActivity, "请选择申请原因", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_description.getText().toString().trim())) {
            Toast.makeText(mActivity, "请您详细描述售后具体原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // Picture ids keep upload order; an empty list is sent when no photos were added.
        List<Integer> pictureIds = new ArrayList<>();
        for(int i = 0;i < pictures.size();i++){
            pictureIds.add(pictures.get(i).getId());
        }
        postEntity.setPictureIds(pictureIds);
        postEntity.setReturnRequestActionId(actionId);
        postEntity.setReturnRequestReasonId(reasonId);
        postEntity.setComments(et_description.getText().toString().trim());
        String body = new Gson().toJson(postEntity);
        // On success an order refresh event is posted, the server's text is shown, and the
        // activity closes. On error the form stays open with the server message.
        MallDataController.orderApplyService(body, new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String json) {
                EventBus.getDefault().post(new MyOrderActivity.RefreshOrderEvent());
                Toast.makeText(mActivity, json, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, so its own requests end in takeSuccess, takeFail
        // or takeCancel; the switch then handles this activity's codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    Matisse.obtainResult(data);
                }
                break;
            case SELECT_PIC_BY_TACK_PHOTO:
                // Skips cancelled shots and the case where onBtnTake found no mounted storage.
                if (resultCode != RESULT_OK || mTempImageUri == null)
                    break;
                String filePath = null;
                File file = null;
                try {
                    file = new File(new URI(mTempImageUri.toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (file == null)
                    break;
                filePath = file.getPath();
                // The photo is scaled before upload; uploadImg ignores an empty returned path.
                uploadImg(ImageUtil.scaleImage(this, filePath));
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtil.e(TAG, "获取图片成功");
        // Each returned image with an original path is scaled and uploaded separately, so one
        // result can add several pictures.
        if (result.getImages() != null && !result.getImages().isEmpty()) {
            for (int i = 0; i < result.getImages().size(); i++) {
                TImage img = result.getImages().get(i);
                if (img != null && !TextUtils.isEmpty(img.getOriginalPath())) {
                    String filePath = ImageUtil.scaleImage(this, img.getOriginalPath());
                    uploadImg(filePath);
                }
            }
        }
    }

    /**
     * Uploads one image file; on success it appends the server's record to pictures, refreshes the
     * strip and shows it. Reaching exactly five pictures disables and dims both photo buttons
     * (alpha 70 of 255); PictureAdapter's delete turns them back on below five.
     */
    public void uploadImg(String path) {
        if (!TextUtils.isEmpty(path)) {
            DataTools.uploadImg(path, new BaseNetLoadCallback<UploadImgRes, String>() {
                @Override
                public void onSuccess(UploadImgRes item) {
                    pictures.add(item);
                    mAdapter.setNewData(pictures);
                    ll_picture.setVisibility(View.VISIBLE);
                    if (pictures.size() == 5){
                        iv_photo_pick.setEnabled(false);
                        iv_photo_take.setEnabled(false);
                        iv_photo_pick.setImageAlpha(70);
                        iv_photo_take.setImageAlpha(70);
                    }
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (!TextUtils.isEmpty(msg))
            LogUtil.e(TAG, msg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        outState.putParcelable("tempImageUri", mTempImageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_servier_apply;
    }


    /**
     * Shows uploaded pictures in the horizontal strip, each with a delete button that edits the
     * activity's pictures list.
     */
    public class PictureAdapter extends BaseAdapter<UploadImgRes, BaseViewHolder> {

        public PictureAdapter(List<UploadImgRes> data) {
            super(R.layout.list_item_service_picture, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final UploadImgRes item) {
            super.convert(helper, item);
            ImageLoaderUtils.loadImage(mContext, item.getPictureUrl(), (ImageView) helper.getView(R.id.iv_picture));
            helper.getView(R.id.iv_delete).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View view) {
                    // Removes the item by its position, redraws, hides the strip when the list
                    // becomes empty, and restores both photo buttons to full opacity once fewer
                    // than five remain.
                    pictures.remove(getItemPosition(item));
                    notifyDataSetChanged();
                    ll_picture.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);
                    if (pictures.size() < 5){
                        iv_photo_pick.setEnabled(true);
                        iv_photo_take.setEnabled(true);
                        iv_photo_pick.setImageAlpha(255);
                        iv_photo_take.setImageAlpha(255);
                    }
                }
            });
        }
    }

    /**
     * Shared click handler for the action labels; the arrays are indexed the same way as the label
     * array stored in each view's tag.
     */
    class LableClickListener implements View.OnClickListener {
        private int[] actionIds;
        private String[] actionNames;

        public LableClickListener(int[] actionIds, String[] actionNames) {
            this.actionIds = actionIds;
            this.actionNames = actionNames;
        }

        @Override
        public void onClick(View view) {
            TextView[] tvs = (TextView[]) view.getTag();

            TextView tv = (TextView) view;
            // The first branch compares the clicked label's text colors with a grey list matching
            // the color setAction gives unusable actions; when they are equal it shows a toast and
            // stops the loop. Otherwise the clicked label is selected and every other label is
            // cleared, for example with action ids 3, 5 and 7, tapping the second sets actionId to
            // 5. Tapping a label that is already selected changes nothing, so there is no way to
            // deselect.
            for (int i = 0; i < tvs.length; i++) {
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#999999"));
                if (tv.getTextColors().equals(colorStateList)) {
                    Toast.makeText(mActivity, "该商品不支持此操作", Toast.LENGTH_SHORT).show();
                    break;
                } else if (tv.equals(tvs[i])) {
                    if (!tvs[i].isSelected()) {
                        tvs[i].setSelected(!tvs[i].isSelected());
                        actionId = actionIds[i];
                    }
                } else {
                    tvs[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Gives a label state-based styling: unselected uses core_text color on the unchecked shape,
     * selected uses lapin color on the checked shape. setSelected alone then switches both text
     * and background.
     */
    private void setItemThemeColor(TextView textView) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected}, // unselected
                new int[]{android.R.attr.state_selected}, // selected
        };

        int[] colors = new int[]{getResources().getColor(R.color.core_text), getResources().getColor(R.color.lapin)};
        ColorStateList filterColorList = new ColorStateList(states, colors);
        textView.setTextColor(filterColorList);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shape_btn_return_uncheck));
        drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shape_btn_return_check));
        textView.setBackground(drawable);
    }

    /**
     * Starts the form for one order item and passes the id as a string, which initData parses
     * back. The cast assumes the caller's Context is an Activity, since it applies the slide-in
     * transition.
     */
    public static void open(Context mContext, int orderItemId) {
        Intent intent = new Intent(mContext, ServiceApplyActivity.class);
        intent.putExtra("orderItemId", "" + orderItemId);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }
}
