/*
 * Shows a bottom-anchored dialog with a scrolling wheel of strings and preselects the entry equal
 * to a given value. showDialog stores the list and the current value as arguments, onCreate reads
 * them back, and onViewCreated fills the wheel and tracks the selection in selectCoin. On confirm,
 * the chosen string is posted on the default EventBus as a SendCoinEvent and the dialog closes;
 * back and cancel close it without posting.
 */
package com.jalvanex.zuihuimai.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CheckoutCoinFragment extends DialogFragment implements View.OnClickListener {

    public static CheckoutCoinFragment newInstance() {

        return new CheckoutCoinFragment();
    }

    private ArrayList<String> mList;
    private String coins;
    /**
     * Value posted on confirm; stays null if no entry equals coins and the wheel never reports a
     * selection.
     */
    private String selectCoin;

    /**
     * Carries the confirmed entry to subscribers on the default EventBus; it is a non-static inner
     * class, so each instance holds a reference to this fragment.
     */
    public class SendCoinEvent {
        public String coins;

        SendCoinEvent(String coins) {
            this.coins = coins;
        }

    }

    /**
     * onCreate reads both keys back from getArguments(), so this must run before the dialog is
     * created; calling show() alone would leave no arguments.
     */
    public void showDialog(FragmentManager mgr, ArrayList<String> list, String coins){

        Bundle args = new Bundle();
        args.putStringArrayList("list", list);
        args.putString("coins", coins);
        setArguments(args);

        super.show(mgr, "CheckoutCoinFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        mList = getArguments().getStringArrayList("list");
        coins = getArguments().getString("coins");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_checkout_coin, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is styled here: pinned to the bottom, full
        // screen width, a transparent background so only the inflated layout is drawn, and the
        // bottom-up animation style.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        LoopView loopView = (LoopView) view.findViewById(R.id.loopView);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        int screenHeight = CommonTools.getScreenHeight(getActivity());
        // Sizes the back image to 60% of the screen height, truncated to an int; a 1920-pixel
        // screen gives 1152.
        ivBack.getLayoutParams().height = (int) (0.6*screenHeight);
        loopView.setItems(mList);
        // The loop does not stop at a match, so with duplicate entries the last one wins; for
        // example, [a, b, a] with coins a starts the wheel at index 2.
        for (int i = 0; i < mList.size(); i++) {
            if(coins.equals(mList.get(i))){
                loopView.setInitPosition(i);
                selectCoin = mList.get(i);
            }
        }

        // selectCoin starts at the preselected entry and is updated when the wheel reports a selection.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectCoin = mList.get(index);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Posts before dismissing, so subscribers receive the selection even though the
                // dialog then closes.
                EventBus.getDefault().post(new SendCoinEvent(selectCoin));
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
