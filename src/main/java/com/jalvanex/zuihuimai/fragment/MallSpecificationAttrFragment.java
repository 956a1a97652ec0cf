/*
 * Shows a product's specification entries as a list in a dialog pinned to the bottom of the screen
 * at full width. showDialog stores the product entity in the fragment arguments before showing.
 * onCreate then reads the entity back and keeps its specification list. onViewCreated builds the
 * list from that stored data, and onStart positions and styles the dialog window. Both the back
 * image and the bottom button only dismiss the dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.mall.MallProductDetailEntity;
import com.jalvanex.zuihuimai.listitemprovider.MallSpecAttrItemViewProvider;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.List;

/**
 * 规格属性列表
 */
public class MallSpecificationAttrFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The adapter is created in onViewCreated and registered for specification beans only.
     */
    private SuperAdapter adapter;
    /**
     * Filled in onCreate, which runs before onViewCreated hands it to the adapter.
     */
    private List<MallProductDetailEntity.ProductSpecificationsBean> skuList;


    public static MallSpecificationAttrFragment newInstance() {
        return new MallSpecificationAttrFragment();
    }
    /**
     * onCreate reads the entity from the arguments, so the dialog has to be shown through this
     * method rather than a bare show call.
     */
    public void showDialog(FragmentManager manager, MallProductDetailEntity detailEntity) {
        //Fragment 通过bundle传值
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate. The entity travels as a Serializable, so it
        // must be serializable.
        bundle.putSerializable("detailEntity", detailEntity);
        setArguments(bundle);
        show(manager, "MallSpecificationAttrFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //一定要设置Style.NO_TITLE，不然初始化会有标题
        setStyle(STYLE_NO_TITLE, 0);


        Bundle bundle = getArguments();
        MallProductDetailEntity detailEntity = (MallProductDetailEntity) bundle.getSerializable("detailEntity");
        // Only the specification list is kept; the rest of the entity is not used after this
        // point.
        skuList = detailEntity.getProductSpecifications();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists by onStart, so its window can be adjusted here. The changes are
        // applied again on every start.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // A match-parent width together with bottom gravity stretches the dialog across the bottom
        // edge of the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;   //宽度

        dialogWindow.setAttributes(lp);
        //由于我们是MATCH_PARENT，如果让上下左右都没空隙，把背景色变为透明即可
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //没有动画就设置为0即可
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_up);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivBack = view.findViewById(R.id.iv_back);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        Button btnConfim = view.findViewById(R.id.btn_confirm);
        MyRecyclerView rcv = view.findViewById(R.id.rcv);

        // Both views report to this fragment's onClick, which tells them apart by id.
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        //动态设置图片占比大小
        int screenHeight = CommonTools.getScreenHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = ivBack.getLayoutParams();
        // The back image height is a quarter of the screen height, truncated by the int cast. For
        // example, a screen height of 1921 gives 480.25, which becomes 480.
        layoutParams.height = (int) (screenHeight * 0.25);

        tvTitle.setText(getString(R.string.dialog_title_attr_spec));
        // The shared dialog layout is reused here, so the confirm button is relabelled as a close
        // button and given dark text on a white background.
        btnConfim.setText(getString(R.string.dialog_btn_close));
        btnConfim.setTextColor(Color.parseColor("#333333"));
        btnConfim.setBackgroundColor(Color.parseColor("#ffffff"));

        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SuperAdapter();
        // Registering the bean class tells the adapter to render each item of that class with this
        // provider.
        adapter.register(MallProductDetailEntity.ProductSpecificationsBean.class, new MallSpecAttrItemViewProvider());
        rcv.setAdapter(adapter);

        // Data is set after the adapter is attached, using the list read in onCreate.
        adapter.setData(skuList);
    }

    @Override
    public void onClick(View v) {
        // Each branch just dismisses the dialog; the confirm button acts as a close button and
        // passes no selection back.
        switch (v.getId()) {
            case R.id.iv_back:
                //返回按钮取消并退出
                dismiss();
                break;
            case R.id.btn_confirm:

                dismiss();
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
