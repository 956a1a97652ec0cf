/*
 * A quantity stepper: it inflates a layout holding a minus button, an edit box and a plus button,
 * keeps the amount between 1 and goods_storage, and reports accepted values to a listener. A
 * button tap changes amount and writes it into the edit box. That text change re-enters
 * afterTextChanged, which parses the text, clamps it and notifies the listener, so the listener is
 * driven by the text watcher and not by onClick directly. Button text colours are refreshed after
 * each change to grey out a step that cannot be taken.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvanex.zuihuimai.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    /**
     * 1 is the lowest value the decrease button reaches, and goods_storage is the upper cap.
     */
    private int amount = 1;
    private int goods_storage = 999;
    private EditText etAmount;
    private Button btnDecrease, btnIncrease;
    private OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the children here, which the findViewById
        // calls just below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);


        //获取属性
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        //get the dimension by the index
        int mButtonWidth = mTypedArray.getDimensionPixelSize(R.styleable.AmountView_btnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The edit box width defaults to 80 px.
        int mEditTextWidth = mTypedArray.getDimensionPixelSize(R.styleable.AmountView_tvWidth, 80);
        // 0 means the attribute was not given, and the later checks then skip setTextSize so the
        // layout's own text size stays.
        int mEditTextSize = mTypedArray.getDimensionPixelSize(R.styleable.AmountView_tvTextSize, 0);
        int mButtonTextSize = mTypedArray.getDimensionPixelSize(R.styleable.AmountView_btnTextSize, 0);
        //recycle the TypedArray
        mTypedArray.recycle();

        // A single LayoutParams object is shared by both buttons: width from btnWidth or
        // WRAP_CONTENT, full height.
        LinearLayout.LayoutParams mButtonLayoutParams = new LayoutParams(mButtonWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(mButtonLayoutParams);
        btnIncrease.setLayoutParams(mButtonLayoutParams);
        if (mButtonTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
        }
        setBtnColor();
        etAmount.setLayoutParams(new LinearLayout.LayoutParams(mEditTextWidth, LayoutParams.MATCH_PARENT));
        if (mEditTextSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTextSize);
        }
    }

    private void setBtnColor() {
        // Decrease greys out at 1 and increase greys out at or above the cap; e.g. with
        // goods_storage 5 and amount 5, only the plus button is grey.
        btnDecrease.setTextColor(getContext().getResources().getColor(amount == 1 ? R.color.grey_light : R.color.core_text));
        btnIncrease.setTextColor(getContext().getResources().getColor(amount < goods_storage ? R.color.core_text : R.color.grey_light));
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    /**
     * Lowering the cap below the current amount rewrites the text, and afterTextChanged then sets
     * amount to the cap and notifies the listener.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        if (amount > goods_storage) {
            etAmount.setText(goods_storage + "");
        }
        setBtnColor();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each setText here triggers afterTextChanged at once, which is what tells the listener.
        if (id == R.id.btnDecrease) {
            if (amount > 1) {
                amount--;
                etAmount.setText("" + amount);
            }
        } else if (id == R.id.btnIncrease) {
            if (amount < goods_storage) {
                amount++;
                etAmount.setText("" + amount);
            }
        }

        setBtnColor();
        etAmount.clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored, so amount keeps its last value while the box is cleared.
        if (s.toString().isEmpty())
            return;
        amount = Integer.valueOf((s.toString()));
        // Zero is replaced by 1, and setText re-enters this method with "1".
        if (amount == 0) {
            amount = 1;
            etAmount.setText("1");
        }
        setBtnColor();
        // Above the cap the text is replaced by the cap; e.g. typing 1200 with cap 999 writes
        // "999", and the nested call reports 999, so the over-cap value is never passed on. The
        // cursor is then moved to the end.
        if (amount > goods_storage) {
            etAmount.setText(goods_storage + "");
            etAmount.setSelection(etAmount.getText().toString().length());
        } else if (mListener != null) {
            mListener.onAmountChange(AmountView.this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
