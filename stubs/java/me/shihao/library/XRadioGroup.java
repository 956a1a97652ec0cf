// Stand-in for XRadioGroup (me.shihao.library, not served by any registry): a LinearLayout that keeps exactly one
// RadioButton checked among all its descendants, however deeply they are nested.
package me.shihao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class XRadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (protectFromCheckedChange || !isChecked) return;
            setCheckedId(button.getId());
        }
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        bind(child);
    }

    private void bind(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) button.setId(View.generateViewId());
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) setCheckedId(button.getId());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) bind(group.getChildAt(i));
        }
    }

    private void setCheckedId(int id) {
        int previous = checkedId;
        checkedId = id;
        if (previous != View.NO_ID && previous != id) {
            View old = findViewById(previous);
            if (old instanceof RadioButton) {
                protectFromCheckedChange = true;
                ((RadioButton) old).setChecked(false);
                protectFromCheckedChange = false;
            }
        }
    }
}
