/*
 * Supplies the row type for a multi-type list of AddressBean entries. Each row inflates
 * list_item_address_manager, and its ViewHolder fills name, phone, address, a default badge and a
 * selection checkbox from the bean. The edit icon opens AddressEditActivity in edit mode, but only
 * when the network is connected. Outside manager mode a tap on the row posts a SendAddressEvent
 * with that bean on the default EventBus, so a subscriber can take the chosen address.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.AddressEditActivity;
import com.jalvanex.zuihuimai.activity.AddressManagerActivity;
import com.jalvanex.zuihuimai.entity.mall.AddressBean;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

public class AddressItemViewProvider extends ItemViewHolderProvider<AddressBean, AddressItemViewProvider.ViewHolder> {

    /**
     * Compared against AddressManagerActivity.ADDRESS_TYPE_MANAGER to decide whether rows are
     * pickable.
     */
    private int addressType = 1;

    public AddressItemViewProvider(int addressType) {
        this.addressType = addressType;
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id, because getSupportViewTypes and getViewId both
        // return list_item_address_manager.
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view, parent.getContext());
    }
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddressBean entity, boolean firstBind) {
        holder.initData(entity);
        // In manager mode no row click handler is set here, so rows cannot be used to pick an
        // address.
        if (addressType != AddressManagerActivity.ADDRESS_TYPE_MANAGER){
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // Carries the bound entity, so the subscriber receives the exact bean shown in
                    // the row.
                    EventBus.getDefault().post(new SendAddressEvent(entity));
                }
            });
        }
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_address_manager};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull AddressBean entity) {
        return 0;
    }
    @Override
    protected int getViewId(int viewType, @NonNull AddressBean entity) {
        return R.layout.list_item_address_manager;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private Context mContext;

        @BindView(R.id.cb_item_state)
        CheckBox cb_item_state;
        @BindView(R.id.tv_address_name)
        TextView tv_address_name;
        @BindView(R.id.tv_address_phone)
        TextView tv_address_phone;
        @BindView(R.id.tv_address_content)
        TextView tv_address_content;
        @BindView(R.id.tv_address_default)
        TextView tv_address_default;
        @BindView(R.id.iv_edit)
        ImageView iv_edit;

        /**
         * The context is kept for the toast and for starting the edit screen from the icon click.
         */
        public ViewHolder(View itemView,Context context) {
            super(itemView);
            this.mContext = context;
            ButterKnife.bind(this,itemView);
        }

        public void initData(final AddressBean entity){
            tv_address_name.setText(entity.getName());
            // The phone number goes through CommonTools.hintMobile before display rather than
            // being shown as stored.
            tv_address_phone.setText(CommonTools.hintMobile(entity.getPhoneNumber()));
            tv_address_content.setText(entity.getAddressContent());
            tv_address_default.setVisibility(entity.isDefault() ? View.VISIBLE : View.GONE);
            cb_item_state.setChecked(entity.isSelect());
            // The checkbox is shown only for the selected address, so it works as a selection mark
            // rather than a toggle.
            cb_item_state.setVisibility(entity.isSelect() ? View.VISIBLE : View.GONE);

            //编辑图标
            iv_edit.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // Without a connection a toast is shown and the edit screen is not opened.
                    if (!NetUtils.isConnected(mContext)){
                        Toast.makeText(mContext,R.string.cannot_connect,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AddressEditActivity.open(mContext, AddressEditActivity.ADDRESS_EDIT,entity);
                }
            });
        }
    }

    /**
     * An inner, non-static class, so each event also holds a reference to the provider that
     * created it.
     */
    public class SendAddressEvent{
        public AddressBean entity;
        public SendAddressEvent(AddressBean entity){
            this.entity = entity;
        }
    }
}
