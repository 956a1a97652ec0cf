/*
 * Connects a FanliShareActivity to its layout. The constructor looks up thirteen views by id and
 * stores them in the activity's fields. It then wires four clickable rows, each through a
 * debounced listener that calls onSaveImg, copyText, shareWechat or shareCircle. The rows are kept
 * in private fields so unbind can later detach those listeners. unbind must run at most once; it
 * nulls the activity's view fields and the listeners, and a repeated call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jph.takephoto.R;
import com.jalvanex.zuihuimai.base.BaseWebView;
import com.jalvanex.zuihuimai.views.BorderTextView;

public class FanliShareActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. Cleared by unbind, which treats a null here as a sign that the bindings
   * were already released.
   */
  private FanliShareActivity target;

  /**
   * Row views stored only so unbind can remove their click listeners and drop the references.
   */
  private View saveImgView;

  private View copyTxtView;

  private View shareWechatView;

  private View shareCircleView;

  @UiThread
  public FanliShareActivity_ViewBinding(FanliShareActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FanliShareActivity_ViewBinding(final FanliShareActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view is not of the given class.
    target.appBar = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // The toolbar id is read from the imported com.jph.takephoto.R class, while every other id
    // here comes from the app's R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_content = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    // The type check requires the layout to contain the app's own BaseWebView and BorderTextView
    // classes, not plain WebView or TextView elements.
    target.wv_share_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.wv_share_img, "field 'wv_share_img'", BaseWebView.class);
    target.rcv_product_img = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.rcv_product_img, "field 'rcv_product_img'", RecyclerView.class);
    target.btv_store = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.btv_store, "field 'btv_store'", BorderTextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_sale = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_sale, "field 'tv_sale'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_price_original = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_price_original, "field 'tv_price_original'", TextView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.btv_fanli_price = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.btv_fanli_price, "field 'btv_fanli_price'", BorderTextView.class);
    target.et_text = Utils.findRequiredViewAsType(source, com.jalvanex.zuihuimai.R.id.et_text, "field 'et_text'", EditText.class);
    // Rows are found with findRequiredView, which checks presence only. The quoted method name is
    // used in the error message when a row is absent.
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_save_img, "method 'onSaveImg'");
    saveImgView = view;
    // Debouncing drops further clicks until the main thread has processed this one, so a rapid
    // double tap saves only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveImg();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_copy_txt, "method 'copyText'");
    copyTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyText();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_share_wechat, "method 'shareWechat'");
    shareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWechat();
      }
    });
    view = Utils.findRequiredView(source, com.jalvanex.zuihuimai.R.id.rl_share_circle, "method 'shareCircle'");
    shareCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareCircle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing it. This lets the field nulling below proceed,
    // while a second unbind fails at the check.
    FanliShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that touches these view fields sees null.
    target.appBar = null;
    target.toolbar = null;
    target.rl_content = null;
    target.wv_share_img = null;
    target.rcv_product_img = null;
    target.btv_store = null;
    target.tv_title = null;
    target.tv_sale = null;
    target.tv_price = null;
    target.tv_price_original = null;
    target.tv_coupon = null;
    target.btv_fanli_price = null;
    target.et_text = null;

    // Listeners are cleared before the references are dropped, because each anonymous listener
    // captures the activity and would otherwise keep it reachable from the views.
    saveImgView.setOnClickListener(null);
    saveImgView = null;
    copyTxtView.setOnClickListener(null);
    copyTxtView = null;
    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareCircleView.setOnClickListener(null);
    shareCircleView = null;
  }
}
