/*
 * Connects MaterialSearchActivity's view fields and click handlers to views under a source view,
 * and removes them again. The constructor finds each required view by id and casts it to the
 * field's type. For the four clickable views it keeps the view and attaches a debouncing listener
 * that forwards to a method on the activity. unbind() nulls every target field and detaches those
 * listeners; a second call throws.
 */
package com.jalvanex.zuihuimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pl.voiceAnimation.VoiceAnimator;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.views.FlowLayout;
import com.jalvanex.zuihuimai.views.TouchListenerLinearlayout;

public class MaterialSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). Null marks the bindings as already cleared.
   */
  private MaterialSearchActivity target;

  /**
   * These views are kept only so unbind() can remove their listeners. ib_qr has no field on the
   * target, so viewIbQr is the only reference to it.
   */
  private View viewLlContainer;

  private View viewIbBack;

  private View viewIbMic;

  private View viewIbQr;

  @UiThread
  public MaterialSearchActivity_ViewBinding(MaterialSearchActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialSearchActivity_ViewBinding(final MaterialSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The description string, naming both the
    // field and the click method, goes into that error message.
    view = Utils.findRequiredView(source, R.id.ll_container, "field 'll_container' and method 'cancel'");
    target.ll_container = Utils.castView(view, R.id.ll_container, "field 'll_container'", RelativeLayout.class);
    viewLlContainer = view;
    // The debouncing listener drops rapid repeat taps, so one gesture does not run cancel() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // No cast is needed because this field is a plain View.
    target.v_statusBar_placeholder = Utils.findRequiredView(source, R.id.v_statusBar_placeholder, "field 'v_statusBar_placeholder'");
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.sv_main = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'sv_main'", NestedScrollView.class);
    target.ll_hot_container = Utils.findRequiredViewAsType(source, R.id.ll_hot_container, "field 'll_hot_container'", LinearLayout.class);
    target.ll_hot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'll_hot'", LinearLayout.class);
    target.fl_hot_search = Utils.findRequiredViewAsType(source, R.id.fl_hot_search, "field 'fl_hot_search'", FlowLayout.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.fl_history_search = Utils.findRequiredViewAsType(source, R.id.fl_history_search, "field 'fl_history_search'", FlowLayout.class);
    target.btn_clear_history = Utils.findRequiredViewAsType(source, R.id.btn_clear_history, "field 'btn_clear_history'", TextView.class);
    target.rcv_search_suggest = Utils.findRequiredViewAsType(source, R.id.rcv_search_suggest, "field 'rcv_search_suggest'", RecyclerView.class);
    target.ll_search_main = Utils.findRequiredViewAsType(source, R.id.ll_search_main, "field 'll_search_main'", RelativeLayout.class);
    target.ll_speech_pannel = Utils.findRequiredViewAsType(source, R.id.ll_speech_pannel, "field 'll_speech_pannel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onBtnBack'");
    target.ib_back = Utils.castView(view, R.id.ib_back, "field 'ib_back'", ImageButton.class);
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_mic, "field 'ib_mic' and method 'onMicClick'");
    target.ib_mic = Utils.castView(view, R.id.ib_mic, "field 'ib_mic'", ImageButton.class);
    viewIbMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicClick();
      }
    });
    target.ll_speech_bar = Utils.findRequiredViewAsType(source, R.id.ll_speech_bar, "field 'll_speech_bar'", TouchListenerLinearlayout.class);
    target.voiceAnimator = Utils.findRequiredViewAsType(source, R.id.voiceAnimator, "field 'voiceAnimator'", VoiceAnimator.class);
    target.tv_speech_cancel_tip = Utils.findRequiredViewAsType(source, R.id.tv_speech_cancel_tip, "field 'tv_speech_cancel_tip'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.tabLayoutViewPager = Utils.findRequiredViewAsType(source, R.id.tabLayoutViewPager, "field 'tabLayoutViewPager'", ViewPager.class);
    // ib_qr is bound only for its click method; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.ib_qr, "method 'onQrClick'");
    viewIbQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialSearchActivity target = this.target;
    // Guards against a second unbind: the target reference is cleared right after, so any further
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_container = null;
    target.v_statusBar_placeholder = null;
    target.et_search = null;
    target.sv_main = null;
    target.ll_hot_container = null;
    target.ll_hot = null;
    target.fl_hot_search = null;
    target.ll_history = null;
    target.fl_history_search = null;
    target.btn_clear_history = null;
    target.rcv_search_suggest = null;
    target.ll_search_main = null;
    target.ll_speech_pannel = null;
    target.ib_back = null;
    target.ib_mic = null;
    target.ll_speech_bar = null;
    target.voiceAnimator = null;
    target.tv_speech_cancel_tip = null;
    target.tabLayout = null;
    target.tabLayoutViewPager = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // listeners, which capture the target.
    viewLlContainer.setOnClickListener(null);
    viewLlContainer = null;
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
    viewIbMic.setOnClickListener(null);
    viewIbMic = null;
    viewIbQr.setOnClickListener(null);
    viewIbQr = null;
  }
}
