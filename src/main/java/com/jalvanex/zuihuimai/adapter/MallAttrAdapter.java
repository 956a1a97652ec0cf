/*
 * Renders each product attribute as a name plus a FlowLayout of tappable value labels, and
 * preselects the values already present in the cart entity passed to the constructor. Labels in
 * one row act as a single-choice group that can also be cleared. A tap toggles the tapped label,
 * clears its siblings and posts a SelectAttrEvent on the default EventBus with the attribute id,
 * value id, value name and new state. Selection state lives only in the label views; the adapter
 * reads the cart entity but never changes it.
 */
package com.jalvanex.zuihuimai.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.mall.AddProductToCartFromDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.MallProductDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.ProductAttributesBean;
import com.jalvanex.zuihuimai.fragment.MallSelectProductAttrFragment;
import com.jalvanex.zuihuimai.views.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MallAttrAdapter extends BaseAdapter<MallProductDetailEntity.ProductAttributesBean,BaseViewHolder> {

    /**
     * Read on every bind to find preselected values; the entity and its attribute list must be
     * non-null.
     */
    private AddProductToCartFromDetailEntity addCartEntity;

    public MallAttrAdapter(List<MallProductDetailEntity.ProductAttributesBean> dataList, AddProductToCartFromDetailEntity entity) {
        super(R.layout.list_item_detail_attr, dataList);
        this.addCartEntity = entity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MallProductDetailEntity.ProductAttributesBean productAttributesBean) {
        super.convert(baseViewHolder, productAttributesBean);

        baseViewHolder.setText(R.id.tv_item_attr_name,productAttributesBean.getName());
        FlowLayout flowLayout = baseViewHolder.getView(R.id.fl_item_attr_value);

        int attributeId = productAttributesBean.getId();
        List<MallProductDetailEntity.ProductAttributesBean.ValuesBean> attrValues = productAttributesBean.getValues();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Labels are built only while the FlowLayout is empty. Each bind clears the old labels
        // first, so they are rebuilt for the current attribute.
        flowLayout.removeAllViews();
        if (flowLayout.getChildCount() == 0) {
            // Three parallel arrays indexed by value position. The listener maps a tapped label
            // back to its id and name through this shared index.
            TextView[] tvs = new TextView[attrValues.size()];
            int[] valueIds = new int[attrValues.size()];
            String[] valueNames = new String[attrValues.size()];
            // 添加attribute值
            for (int i = 0; i < attrValues.size(); i++) {
                tvs[i] = (TextView) inflater.inflate(R.layout.textview_detail_attr, flowLayout, false);
                setItemThemeColor(tvs[i]);
                // 设置默认为未选中
                tvs[i].setSelected(false);
                // 已加入购物车的属性值默认选中
                for(ProductAttributesBean bean: addCartEntity.getProductAttributes()){
                    if(bean.getAttributeId() == attributeId){
                        for(ProductAttributesBean.AttributeValueBean bean2 : bean.getAttributeValue()){
                            if(bean2.getAttributeValueId() == attrValues.get(i).getId()){
                                tvs[i].setSelected(true);
                            }
                        }
                    }
                }

                tvs[i].setText(attrValues.get(i).getName());
                tvs[i].setTag(i);
                valueIds[i] = attrValues.get(i).getId();
                valueNames[i] = attrValues.get(i).getName();

                flowLayout.addView(tvs[i]);

            }
            // This loop replaces each label's tag with the whole label array, which is what
            // onClick reads. Each label gets its own listener, but all listeners in a row share
            // that row's id and name arrays.
            for (int i = 0; i < tvs.length; i++) {
                tvs[i].setTag(tvs);
                tvs[i].setOnClickListener(new LableClickListener(attributeId, valueIds, valueNames));
            }
        }

    }


    /**
     * Each label gets a fresh ColorStateList and StateListDrawable keyed on state_selected. As a
     * result, setSelected alone switches both text and background between the unselected and
     * selected resources.
     */
    private void setItemThemeColor(TextView mTvType){
        final int[][] states = {{-android.R.attr.state_selected}, {android.R.attr.state_selected}};
        final int[] colors = {mContext.getResources().getColor(R.color.core_text), mContext.getResources().getColor(R.color.white)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        mTvType.setTextColor(colorStateList);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_selected}, mContext.getResources().getDrawable(R.drawable.shape_tv_bg_attr_unselect));
        background.addState(new int[]{android.R.attr.state_selected}, mContext.getResources().getDrawable(R.drawable.shape_tv_bg_attr_select));
        mTvType.setBackground(background);
    }

    /**
     * Holds one row's attribute id and value arrays. The clicked view's tag must be the label
     * array set in convert.
     */
    class LableClickListener implements View.OnClickListener {
        private int attrId;
        private String[] valueNames;
        private int[] valueIds;

        public LableClickListener(int attrId, int[] valueIds, String[] valueNames) {
            this.attrId = attrId;
            this.valueIds = valueIds;
            this.valueNames = valueNames;
        }

        @Override
        public void onClick(View v) {
            TextView[] tvs = (TextView[]) v.getTag();
            TextView tv = (TextView) v;

            // Finds the tapped label by identity. Tapping a selected label posts selected=false
            // and leaves the row with none selected. Tapping an unselected label selects it and
            // clears the rest.
            for (int i = 0; i < tvs.length; i++) {
                if (tv.equals(tvs[i])) {// 如果等于被选中的TextView
                    // 将选中的TextView设置成选中状态，进行反选操作
                    boolean selected = !tvs[i].isSelected();
                    tvs[i].setSelected(selected);

                    EventBus.getDefault().post(new MallSelectProductAttrFragment.SelectAttrEvent(this.attrId, valueIds[i], valueNames[i], selected));

                } else {// 如果不等于,将未选中的TextView设置成非选中状态
                    tvs[i].setSelected(false);
                }
            }
        }

    }

}
