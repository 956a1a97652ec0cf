/*
 * Shows the business-contact page inside SettingsActivity, with rows for phone, QQ and WeChat.
 * init binds one click listener to all three rows and replaces the phone and QQ text with
 * cloud-config values when those are non-empty. The click handler later reads the values back from
 * the text views, so whatever is displayed is what gets dialed or copied. Tapping phone opens the
 * dialer, QQ opens a chat when a QQ app is installed and otherwise copies the number, and WeChat
 * launches the app if installed and copies the ID.
 */
package com.jalvanex.zuihuimai.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;

public class CooperFragment extends BaseFragment {	
	private View mBaseView;
	private LinearLayout ll_cooper_mobile,ll_cooper_qq,ll_cooper_weixin;
	private TextView tv_mobile,tv_qq;
	private SettingsActivity mActivity;
	private Handler handler=new Handler();
	private int clickCount=0;
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			clickCount=0;
		}
	};
	@Nullable
	@Override
	public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_cooper, null);
		return mBaseView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// mActivity is set before init and before onResume reads it; init also needs mBaseView,
		// which onCreateBaseView has already inflated.
		mActivity=(SettingsActivity) getActivity();
		init();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is pushed to the activity on every resume, not only on creation.
		mActivity.setTitle(getPageTitle());
	}
	
	private void init() {
		MyOnClickListener4About clickLis=new MyOnClickListener4About();
		ll_cooper_mobile=(LinearLayout) mBaseView.findViewById(R.id.ll_cooper_mobile);
		tv_mobile= (TextView) mBaseView.findViewById(R.id.tv_mobile);
		ll_cooper_mobile.setOnClickListener(clickLis);
		
		ll_cooper_qq=(LinearLayout) mBaseView.findViewById(R.id.ll_cooper_qq);
		tv_qq= (TextView) mBaseView.findViewById(R.id.tv_qq);
		ll_cooper_qq.setOnClickListener(clickLis);
		
		ll_cooper_weixin=(LinearLayout) mBaseView.findViewById(R.id.ll_cooper_weixin);
		ll_cooper_weixin.setOnClickListener(clickLis);
		LapinCloudSwitch callBack = CloudConfigManager.getInstance().getCallBack();
		// Cloud values replace the layout's text only when non-empty; otherwise the text from
		// fragment_cooper stays.
		if(callBack!=null && !TextUtils.isEmpty(callBack.getLapinPhone())){
			tv_mobile.setText(callBack.getLapinPhone());
		}
		if(callBack!=null && !TextUtils.isEmpty(callBack.getLapinQQ())){


	        tv_qq.setText(callBack.getLapinQQ());
		}
		
	}

	@Override
	public String getPageTitle() {
		return "商务合作";
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	private class MyOnClickListener4About implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.ll_cooper_mobile: {
				// ACTION_DIAL opens the dialer with the number filled in, for example tel:12345,
				// without placing the call.
				String mobile=((TextView) mBaseView.findViewById(R.id.tv_mobile)).getText().toString().trim();
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(String.format("tel:%s", mobile)));
				mActivity.startActivity(intent);
				break;
			}
			case R.id.ll_cooper_qq: {
				String qq=(String) ((TextView) mBaseView.findViewById(R.id.tv_qq)).getText();
				if(!TextUtils.isEmpty(qq)){
					// Either QQ package counts as installed; the chat URL carries the displayed
					// number as uin.
					if(CommonTools.isAvailable(mActivity, "com.tencent.qqlite")||CommonTools.isAvailable(mActivity, "com.tencent.mobileqq")){
						String url="mqqwpa://im/chat?"+"chat_type=wpa&"+"uin="+qq;
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}else{
						CommonTools.copyToClipboard(mActivity, qq);
						// The toast appears only when reading the clipboard back returns the same
						// text, confirming the copy.
						if(qq.equals(CommonTools.getClipboardText(mActivity)))
							Toast.makeText(mActivity, "QQ账号已复制到剪贴板~", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.ll_cooper_weixin: {
				String weixin=(String) ((TextView) mBaseView.findViewById(R.id.tv_weixin)).getText();
				// Opens WeChat's launcher screen through an explicit component with a custom
				// transition; the ID below is copied whether or not WeChat is installed.
				if(CommonTools.isAvailable(mActivity, "com.tencent.mm")){
					Intent intent = new Intent();  
		            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
		            intent.setAction(Intent.ACTION_MAIN);  
		            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            intent.setComponent(cmp);  
		            startActivityForResult(intent, 0);
		            mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
				}
				if(!TextUtils.isEmpty(weixin)){
					CommonTools.copyToClipboard(mActivity, weixin);
					if(weixin.equals(CommonTools.getClipboardText(mActivity)))
						Toast.makeText(mActivity, "微信账号已复制到剪贴板，可搜索添加~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.ib_btn_back: {
				// Pops the back stack when it has entries, and finishes the activity otherwise.
				if(mActivity.getSupportFragmentManager().getBackStackEntryCount()!=0){
					mActivity.getSupportFragmentManager().popBackStack();
				}else{
					mActivity.finish();
				}
				
				break;
			}
			default:
				break;
			}
			
		}

	}

	@Override
	public void onPageRefresh() {
		
	}
}
