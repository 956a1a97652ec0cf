/*
 * Shows shopping-cart lines and keeps them in step with the server and with the page's select-all
 * box, total label and order button that are passed in. Selection is kept as item ids in the
 * shared CartDataController.mCheckItem list. Every bind reads that list, while checkbox, row and
 * select-all clicks change it. Each bind and each selection change asks the server again for the
 * total of the selected ids. Quantity changes from plus, minus or the dialog, and deletions, post
 * an update through CartDataController.updateCart and replace the list with the server's items on
 * success. The public isLoading flag is set in each request's onLoadBefore and cleared on reply,
 * and most actions return early while it is set.
 */
package com.jalvanex.zuihuimai.adapter;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.entity.mall.CartBean;
import com.jalvanex.zuihuimai.entity.mall.CartEntity;
import com.jalvanex.zuihuimai.entity.mall.CartPriceEntity;
import com.jalvanex.zuihuimai.entity.mall.CartUpdatePostEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartAdapter extends BaseAdapter<CartBean, BaseViewHolder> {

    /**
     * Page-level views, not part of the row layout; showTotal, setPriceQuantity and checkAllBtn
     * write to them.
     */
    private CheckBox cb_all;
    private TextView tv_total_price;
    private Button btn_order;

    /**
     * Set in each request's onLoadBefore and cleared on both success and failure.
     */
    public boolean isLoading;

    public CartAdapter(List<CartBean> data, CheckBox cb_all, TextView tv_total_price, Button btn_order) {
        super(R.layout.list_item_cart, data);
        this.cb_all = cb_all;
        this.tv_total_price = tv_total_price;
        this.btn_order = btn_order;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CartBean item) {
        super.convert(holder, item);

        //设置选中状态
        holder.<CheckBox>getView(R.id.cb_cart_item).setOnCheckedChangeListener(null);
        // The previous bind's listener has just been detached, so restoring the state from
        // mCheckItem does not fire a selection change for the item this recycled view showed
        // before.
        holder.<CheckBox>getView(R.id.cb_cart_item).setChecked(isItemChecked(item));

        //头部提示
        if (!item.getWarnings().isEmpty()) {
            // An item with warnings cannot be bought: its checkbox is hidden and its row click
            // area disabled, and changeCheckId also refuses to select it. Its warnings get their
            // own vertical list.
            holder.setVisible(R.id.rl_warning, true);
            holder.setVisible(R.id.iv_cart_disable, true);
            holder.setVisible(R.id.cb_cart_item, false);
            holder.getView(R.id.rl_cb_all).setEnabled(false);
            MyRecyclerView rcv_warning = holder.getView(R.id.rcv_warning);
            rcv_warning.setLayoutManager(new LinearLayoutManager(mContext));
            rcv_warning.setAdapter(new WarningAdapter(item.getWarnings()));
        } else {
            holder.setVisible(R.id.rl_warning, false);
            holder.setVisible(R.id.iv_cart_disable, false);
            holder.setVisible(R.id.cb_cart_item, true);
            holder.getView(R.id.rl_cb_all).setEnabled(true);
        }

        //图片
        ImageLoaderUtils.loadImage(mContext, item.getPictureUrl(), holder.<ImageView>getView(R.id.iv_cart_item_img));

        //标题
        holder.setText(R.id.tv_cart_item_title, item.getProductName());
        //属性
        holder.setText(R.id.tv_cart_item_attr, item.getAttributeInfo());
        //价格
        holder.setText(R.id.tv_cart_item_price, CommonTools.getSpanPrice(item.getUnitPriceStr()));
        //数量
        holder.setText(R.id.tv_cart_item_num, String.valueOf(item.getQuantity()));

        //加减按钮
        holder.setImageResource(R.id.iv_cart_item_reduce, canReduce(item.getQuantity(), item) ? R.drawable.cart_item_reduce_black :
                R.drawable.cart_item_reduce_grey);
        // Each button is black only while one step in that direction stays in the item's min–max
        // range; e.g. with min 1, quantity 1 shows a grey minus.
        holder.setImageResource(R.id.iv_cart_item_add, canAdd(item.getQuantity(), item) ? R.drawable.cart_item_add_black :
                R.drawable.cart_item_add_grey);

        //总价
        showTotal();

        //事件监听
        //删除
        holder.getView(R.id.tv_cart_item_delete).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // Ignored while any cart request is pending or when offline, so a delete never
                // overlaps another update.
                if (isLoading) {
                    return;
                }
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Read at click time rather than at bind time, so the id removed belongs to the
                // row where it now sits in mData.
                int position = holder.getAdapterPosition();
                CartUpdatePostEntity cartUpdatePostEntity = new CartUpdatePostEntity();
                // Only the removal list is filled; this request carries no quantity entries.
                cartUpdatePostEntity.getIdsToRemove().add(mData.get(position).getId());
                CartDataController.updateCart(new Gson().toJson(cartUpdatePostEntity), new CartDataController.LoadCartListener() {
                    @Override
                    public void onLoadBefore() {
                        isLoading = true;
                        super.onLoadBefore();
                    }

                    @Override
                    public void onSuccess(CartEntity cartEntity) {
                        isLoading = false;
                        // The id leaves the shared selection before the list is replaced, so the
                        // rebinds that follow work out the total and the select-all state without
                        // the deleted item; the event then passes the new cart to CartActivity.
                        changeCheckId(item, false);
                        setNewData(cartEntity.getItems());
                        EventBus.getDefault().post(new CartActivity.RefreshCartEvent(cartEntity));
                    }

                    @Override
                    public void onFailed(String err_msg) {
                        isLoading = false;
                        Toast.makeText(mContext, err_msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //减
        holder.getView(R.id.iv_cart_item_reduce).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // Minus needs the quantity to be above the minimum; e.g. with min 2, quantity 3
                // sends 2, while quantity 2 shows the toast and sends nothing.
                if (canReduce(item.getQuantity(), item)) {
                    int quantity = item.getQuantity() - 1;
                    updateQuantity(item, quantity);
                } else {
                    Toast.makeText(mContext, "该商品至少需购买" + item.getMinProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //加
        holder.getView(R.id.iv_cart_item_add).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // Plus needs the quantity to be below the maximum; e.g. with max 5, quantity 4
                // sends 5, while quantity 5 is refused with a toast.
                if (canAdd(item.getQuantity(), item)) {
                    int quantity = item.getQuantity() + 1;
                    updateQuantity(item, quantity);
                } else {
                    Toast.makeText(mContext, "该商品限购" + item.getMaxProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //数量
        holder.getView(R.id.tv_cart_item_num).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                showQuantityDialog(item);
            }
        });

        //单选
        holder.setOnCheckedChangeListener(R.id.cb_cart_item, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box has already toggled when this runs, so refusing means flipping it back
                // without running this listener again.
                if (isLoading) {
                    revertCheck(buttonView, isChecked, this);
                    return;
                }
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    revertCheck(buttonView, isChecked, this);
                    return;
                }
                // Only the local selection changes here; showTotal then asks the server for the
                // new total and updates select-all.
                changeCheckId(item, isChecked);
                showTotal();
            }
        });

        holder.getView(R.id.rl_cb_all).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                if (isLoading) {
                    return;
                }
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // view is the row's click area; toggling its checkbox goes through the checkbox
                // listener, which does the loading, connection and selection work.
                CheckBox cb_item = view.findViewById(R.id.cb_cart_item);
                cb_item.setChecked(!cb_item.isChecked());
            }
        });

    }


    /**
     * Sends the item's new absolute quantity, not a step. On success the whole list is replaced by
     * the server's items, and the selected ids are left as they are.
     */
    private void updateQuantity(final CartBean item, int quantity) {
        if (isLoading) {
            return;
        }
        if (!NetUtils.isConnected(mContext)) {
            Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        CartUpdatePostEntity postEntity = generateData(item.getId(), quantity);
        CartDataController.updateCart(new Gson().toJson(postEntity), new CartDataController.LoadCartListener() {
            @Override
            public void onLoadBefore() {
                isLoading = true;
                super.onLoadBefore();
            }

            @Override
            public void onSuccess(CartEntity cartEntity) {
                isLoading = false;
                setNewData(cartEntity.getItems());
            }

            @Override
            public void onFailed(String err_msg) {
                isLoading = false;
                Toast.makeText(mContext, err_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the cursor after the last digit so typing continues at the end, and recolours the
     * dialog buttons for the shown quantity.
     */
    private void updateDialog(int quantity, CartBean item) {
        et_dialog_num.setText(String.valueOf(quantity));
        et_dialog_num.setSelection(et_dialog_num.getText().toString().length());
        iv_dialog_reduce.setImageResource(canReduce(quantity, item) ? R.drawable.cart_item_reduce_black :
                R.drawable.cart_item_reduce_grey);
        iv_dialog_add.setImageResource(canAdd(quantity, item) ? R.drawable.cart_item_add_black :
                R.drawable.cart_item_add_grey);
    }


    /**
     * Adds or removes the item's id in the shared selection. Adding skips items with warnings and
     * ids already present, so this method never adds a duplicate.
     */
    private void changeCheckId(CartBean item, boolean isChecked) {
        if (isChecked) {
            if (!item.getWarnings().isEmpty()) {
                return;
            }
            boolean contain = false;
            for (Integer id : CartDataController.mCheckItem) {
                if (id == item.getId()) {
                    contain = true;
                }
            }
            if (!contain) {
                CartDataController.mCheckItem.add(item.getId());
            }
        } else {
            for (int i = 0; i < CartDataController.mCheckItem.size(); i++) {
                if (item.getId() == CartDataController.mCheckItem.get(i)) {
                    CartDataController.mCheckItem.remove(i);
                }
            }
        }
    }


    /**
     * The listener is detached while the box goes back to !isChecked and then reattached, so the
     * undo does not run the selection logic a second time.
     */
    private void revertCheck(CompoundButton buttonView, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(!isChecked);
        buttonView.setOnCheckedChangeListener(listener);
    }

    /**
     * Linear scan of the shared id list; it runs on every bind and once per available item in
     * checkAllBtn.
     */
    private boolean isItemChecked(CartBean item) {
        boolean selected = false;
        for (Integer id : CartDataController.mCheckItem) {
            if (id == item.getId()) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Applies the select-all state to every loaded item; selecting still skips items with
     * warnings. The full rebind then refreshes each checkbox from the id list.
     */
    public void onBtnAll(boolean isSelected) {
        for (CartBean item : mData) {
            changeCheckId(item, isSelected);
        }
        notifyDataSetChanged();
        showTotal();
    }

    /**
     * Replaced each time a quantity dialog opens, and read by updateDialog and the dialog's
     * listeners.
     */
    private EditText et_dialog_num;
    private ImageView iv_dialog_reduce, iv_dialog_add;

    private void showQuantityDialog(final CartBean item) {
        final View dialogView = View.inflate(mContext, R.layout.dialog_cart_quantity, null);
        // Touches outside do not close the dialog; confirm and cancel both hide the keyboard
        // before dismissing it.
        final AlertDialog alertDialog = CommonTools.getCommonAlertDialogBuilder(mContext).setView(dialogView).create();
        alertDialog.setCanceledOnTouchOutside(false);
        iv_dialog_reduce = dialogView.findViewById(R.id.iv_dialog_reduce);
        iv_dialog_add = dialogView.findViewById(R.id.iv_dialog_add);
        et_dialog_num = (EditText) dialogView.findViewById(R.id.et_dialog_num);

        updateDialog(item.getQuantity(), item);

        CommonTools.openKeyboard(et_dialog_num, mContext);

        et_dialog_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher unhooks itself because updateDialog rewrites the text, which would
                // otherwise call it again in a loop.
                et_dialog_num.removeTextChangedListener(this);
                if (!TextUtils.isEmpty(s)) {
                    int quantity;
                    try {
                        quantity = Integer.valueOf(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int is treated as Integer.MAX_VALUE, so
                        // the check below clamps it to the maximum.
                        quantity = Integer.MAX_VALUE;
                    }
                    // Clamps into [min, max] with a toast; e.g. with min 1 and max 10, typing 25
                    // shows 10. An emptied field is left empty.
                    if (quantity < item.getMinProductQuantity()) {
                        quantity = item.getMinProductQuantity();
                        Toast.makeText(mContext, "该商品至少需购买" + item.getMinProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                    } else if (quantity > item.getMaxProductQuantity()) {
                        quantity = item.getMaxProductQuantity();
                        Toast.makeText(mContext, "该商品限购" + item.getMaxProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                    }
                    updateDialog(quantity, item);
                }
                et_dialog_num.addTextChangedListener(this);
            }
        });

        iv_dialog_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_dialog_num.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Any text that is not empty has already been rewritten by the watcher into a
                // number within range, so it can be parsed here.
                int quantity = Integer.valueOf(text);
                if (canReduce(quantity, item)) {
                    updateDialog(--quantity, item);
                } else {
                    Toast.makeText(mContext, "该商品至少需购买" + item.getMinProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_dialog_num.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                int quantity = Integer.valueOf(text);
                if (canAdd(quantity, item)) {
                    updateDialog(++quantity, item);
                } else {
                    Toast.makeText(mContext, "该商品限购" + item.getMaxProductQuantity() + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, a pending request or no connection makes confirm return early
                // and leaves the dialog open.
                String quantity = et_dialog_num.getText().toString().trim();
                if (TextUtils.isEmpty(quantity)) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed value is used as is; updateQuantity repeats the loading and connection
                // checks itself.
                updateQuantity(item, Integer.valueOf(quantity));
                CommonTools.closeKeyboard(et_dialog_num, mContext);
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.closeKeyboard(et_dialog_num, mContext);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Offline, this returns before updating either the price or select-all. With nothing selected
     * it shows zero without a request.
     */
    private void showTotal() {
        if (!NetUtils.isConnected(mContext)) {
            Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (CartDataController.mCheckItem.size() > 0) {
            // The whole id list goes to the server as a JSON array, and the reply's order total
            // updates the label when it arrives.
            CartDataController.getCartTotalPrice(new Gson().toJson(CartDataController.mCheckItem), new CartDataController.LoadCartListener() {
                @Override
                public void onLoadBefore() {
                    isLoading = true;
                    super.onLoadBefore();
                }

                @Override
                public void onSuccess(CartPriceEntity cartPriceEntity) {
                    isLoading = false;
                    setPriceQuantity(cartPriceEntity.getOrderTotal());
                }

                @Override
                public void onFailed(String err_msg) {
                    isLoading = false;
                    Toast.makeText(mContext, err_msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            setPriceQuantity("¥0.00");
        }
        // Runs as soon as the request has started, without waiting for the reply, because
        // select-all depends only on the local selection.
        checkAllBtn();
    }

    /**
     * An empty total leaves both the label and the button unchanged. The button shows how many ids
     * are selected, capped at 99+; e.g. 3 ids show (3) and 120 show (99+).
     */
    private void setPriceQuantity(String total) {
        if (TextUtils.isEmpty(total)) {
            return;
        }
        //总价
        total = "合计: " + total;
        SpannableString orderTotal = CommonTools.getSpanPrice(total);
        tv_total_price.setText(orderTotal);

        int size = CartDataController.mCheckItem.size();
        if (size > 99) {
            btn_order.setText("去结算 (99+)");
        } else {
            btn_order.setText("去结算 (" + size + ")");
        }
    }


    /**
     * Items with warnings are left out because they cannot be selected. Select-all is checked only
     * if at least one item has no warnings and every such item is selected, so an empty or
     * fully-warned cart leaves it unchecked.
     */
    private void checkAllBtn() {
        List<CartBean> availableItem = new ArrayList<>();
        for (CartBean item : mData) {
            if (item.getWarnings().isEmpty()) {
                availableItem.add(item);
            }
        }
        boolean all = true;
        for (CartBean item : availableItem) {
            if (!isItemChecked(item)) {
                all = false;
            }
        }
        if (availableItem.size() == 0) {
            all = false;
        }
        cb_all.setChecked(all);
    }

    /**
     * The quantity must be strictly above the minimum, so one step down stays at or above it.
     */
    private boolean canReduce(int quantity, CartBean item) {
        if (quantity > item.getMinProductQuantity()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The quantity must be strictly below the maximum, so one step up stays at or below it.
     */
    private boolean canAdd(int quantity, CartBean item) {
        if (quantity < item.getMaxProductQuantity()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an update body that holds one quantity entry for the given cart-item id and no
     * removals.
     */
    private CartUpdatePostEntity generateData(int id, int quantity) {
        CartUpdatePostEntity postEntity = new CartUpdatePostEntity();
        List<CartUpdatePostEntity.ShoppingCartItemQuantitiesBean> itemQuantities = postEntity.getShoppingCartItemQuantities();
        CartUpdatePostEntity.ShoppingCartItemQuantitiesBean quantitiesBean = new CartUpdatePostEntity.ShoppingCartItemQuantitiesBean();
        quantitiesBean.setShoppingCartItemId(id);
        quantitiesBean.setQuantity(quantity);
        itemQuantities.add(quantitiesBean);
        return postEntity;
    }


}
