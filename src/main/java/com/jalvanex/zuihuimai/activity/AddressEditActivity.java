/*
 * Screen for creating or editing a postal address held in one AddressBean. A static open or
 * makeIntent call packs the mode, an optional bean and a caller tag into a "bundle" extra.
 * onCreateView reads that extra in initData and then fills the form in initView. The district is
 * picked in AddressFragment's dialog and comes back through a SendAddressEvent that writes
 * province, city, area and street into the shared addressBean. Save and delete send data through
 * MallDataController; on success they either hand an id back to a checkout caller or post
 * RefreshEvent, and then finish.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.mall.AddressBean;
import com.jalvanex.zuihuimai.entity.mall.AddressPost;
import com.jalvanex.zuihuimai.fragment.AddressFragment;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressEditActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.et_address_name)
    EditText et_address_name;
    @BindView(R.id.et_address_phone)
    EditText et_address_phone;
    @BindView(R.id.tv_address_district)
    TextView tv_address_district;
    @BindView(R.id.et_address_detail)
    EditText et_address_detail;
    @BindView(R.id.et_address_email)
    EditText et_address_email;
    @BindView(R.id.et_address_postal)
    EditText et_address_postal;
    @BindView(R.id.cb_address_default)
    CheckBox cb_address_default;
    @BindView(R.id.ll_default)
    LinearLayout ll_default;
    @BindView(R.id.btn_address_delete)
    TextView btn_address_delete;

    /**
     * Mode values stored under "addressType": ADDRESS_ADD picks the add title and hides the delete
     * button, and any other value is treated as edit for both.
     */
    public static int ADDRESS_ADD = 1;
    public static int ADDRESS_EDIT = 2;
    /**
     * The one bean the form edits; initView makes sure it is non-null, because onBtnSave,
     * onBtnDelete and onGetAddress all read or write it.
     */
    private AddressBean addressBean;
    /**
     * Caller tag from makeIntent; "checkout" makes a successful save return the new id through
     * setResult instead of showing a toast, and it is empty when the screen is opened through
     * open.
     */
    private String from;
    private int addressType;

    public static void open(Context context, int type) {
        open(context, type, null);
    }

    /**
     * Requires context to be an Activity, because the transition override casts it; a null bean is
     * stored as a null serializable, so the form starts empty.
     */
    public static void open(Context context, int type, @Nullable AddressBean bean) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("addressType", type);
        bundle.putSerializable("entity", bean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Builds an intent for a caller that wants a result; no bean is passed, so the form starts
     * blank, and from decides which success path onBtnSave takes.
     */
    public static Intent makeIntent(Context context, int type, String from) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("addressType", type);
        bundle.putString("from", from);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent before the content is set; initView then pads the app
        // bar by the status bar height to push the toolbar below it.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // initData must run first, because initView reads addressType and addressBean, and only
        // initData sets them.
        initData();
        initView();
    }

    private void initData() {

        // Both open and makeIntent set this extra; an intent without it would leave bundle null,
        // and the next line would fail.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        addressType = bundle.getInt("addressType", ADDRESS_ADD);
        from = bundle.getString("from", "");

        AddressBean bean = (AddressBean) bundle.getSerializable("entity");
        // When no entity came in, addressBean stays null until initView creates an empty one.
        if (null != bean) {
            addressBean = bean;
        }
    }

    private void initView() {
        initAppbar(toolbar);
        setActivityTitle(getString(addressType == ADDRESS_ADD ? R.string.toolbar_title_address_add : R.string.toolbar_title_address_edit));
        btn_address_delete.setVisibility(addressType == ADDRESS_ADD ? View.GONE : View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0,ScreenTools.getStatusBarHeight(this),0,0);
        }

        if (addressBean != null) {
            et_address_name.setText(addressBean.getName());
            et_address_phone.setText(addressBean.getPhoneNumber());
            // The district line is the four parts joined with no separator, the same form
            // onGetAddress writes.
            tv_address_district.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getStreet());
            et_address_detail.setText(addressBean.getAddress());
            et_address_email.setText(addressBean.getEmail());
            et_address_postal.setText(addressBean.getZipPostalCode());
            cb_address_default.setChecked(addressBean.isDefault());
            // An address that is already the default hides the toggle row, so it can't be switched
            // off here; its checkbox stays checked and is sent as true on save.
            ll_default.setVisibility(addressBean.isDefault()?View.GONE:View.VISIBLE);
        } else {
            // Fresh bean for a new address, so later setters and onGetAddress never hit null.
            addressBean = new AddressBean();
        }
        // Puts the cursor at the trimmed length: for the name "Ann " the selection is 3, and it
        // never goes past the end of the text, since trimming only shortens it.
        et_address_name.setSelection(et_address_name.getText().toString().trim().length());
        CommonTools.openKeyboard(et_address_name,this);
    }

    @OnClick(R.id.rl_address_district)
    public void onBtnDistrict() {
        // Hides the keyboard before the dialog opens; the chosen district comes back later through
        // onGetAddress, not as a return value.
        CommonTools.closeKeyboard(getCurrentFocus(),this);
        AddressFragment.newInstance().showDialog(getSupportFragmentManager());
    }

    @OnClick(R.id.ll_default)
    public void onBtnDefault() {
        // Tapping anywhere on the row flips the checkbox that save reads.
        cb_address_default.setChecked(!cb_address_default.isChecked());
    }

    @OnClick(R.id.btn_address_delete)
    public void onBtnDelete() {
        // Skips the request when DoubleClickBlocker.allow() returns false.
        if (!DoubleClickBlocker.allow()) {

            return;
        }

        // Deletes by the bean's id; the button is hidden in add mode.
        MallDataController.addressDelete(addressBean.getId(), new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String successMessage) {
                Toast.makeText(AddressEditActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                // Tells other subscribers that the stored addresses changed, before this screen
                // closes.
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(AddressEditActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.btn_address_save)
    public void onBtnSave() {
        if (!DoubleClickBlocker.allow())
            return;

        // Values are trimmed, so a field holding only spaces counts as empty in the checks below.
        String name = et_address_name.getText().toString().trim();
        String phone = et_address_phone.getText().toString().trim();
        String district = tv_address_district.getText().toString().trim();
        String address = et_address_detail.getText().toString().trim();
        String email = et_address_email.getText().toString().trim();
        String postal = et_address_postal.getText().toString().trim();
        boolean addressDefault = cb_address_default.isChecked();

        // Checks run in a fixed order (name, phone, district, detail) and stop at the first empty
        // field with that field's own toast; email and postal code may stay empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(AddressEditActivity.this, getString(R.string.address_tip_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(AddressEditActivity.this, getString(R.string.tip_mobile_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the displayed text is checked here; the province, city, area and street in the bean
        // come from onGetAddress or from the loaded entity.
        if (TextUtils.isEmpty(district)) {
            Toast.makeText(AddressEditActivity.this, getString(R.string.address_tip_district), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(AddressEditActivity.this, getString(R.string.address_tip_detail), Toast.LENGTH_SHORT).show();
            return;
        }

        // District parts are not copied from the text view, because they are already in the bean.
        addressBean.setName(name);
        addressBean.setPhoneNumber(phone);
        addressBean.setAddress(address);
        addressBean.setEmail(email);
        addressBean.setZipPostalCode(postal);

        // The default flag travels in AddressPost beside the bean instead of being set on it; the
        // pair is serialized with Gson and sent with addressType, so the same call either adds or
        // edits.
        AddressPost addressPost = new AddressPost(addressBean, addressDefault);
        MallDataController.addrssAddOrEdit(addressType, new Gson().toJson(addressPost), new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String successMessage) {
                // A checkout caller expects the reply to be a decimal id; it is returned under
                // "id" with result code 1, and no toast or RefreshEvent is sent on that path.
                if ("checkout".equals(from)) {
                    Intent result = getIntent();
                    result.putExtra("id", Integer.valueOf(successMessage));
                    setResult(1, result);
                } else {
                    String message = addressType == ADDRESS_ADD ? "添加地址成功" : "编辑地址成功";
                    Toast.makeText(AddressEditActivity.this, message, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshEvent());
                }
                // finish runs on both branches, so a successful save always closes the screen.
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                // On error the screen stays open with the input kept, so the user can try again.
                Toast.makeText(AddressEditActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread because it updates a text view; it writes the four district parts
     * into addressBean, so the parts "A", "B", "C", "D" show as "ABCD".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddress(AddressFragment.SendAddressEvent event) {
        addressBean.setProvince(event.province);
        addressBean.setCity(event.city);
        addressBean.setArea(event.area);
        addressBean.setStreet(event.street);
        tv_address_district.setText(event.province + event.city + event.area + event.street);
    }

    /**
     * Empty marker event; as a non-static inner class, each instance holds a reference to this
     * activity.
     */
    public class RefreshEvent {
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_address_edit;
    }
}
