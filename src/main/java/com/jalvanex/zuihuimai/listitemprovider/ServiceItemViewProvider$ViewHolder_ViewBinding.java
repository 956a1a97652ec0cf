/*
 * Binds the four view fields of a service list row holder to the views of its inflated layout and
 * clears them again on unbind. The constructor fills the fields, and unbind nulls them and can run
 * only once per binding.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;

public class ServiceItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ServiceItemViewProvider.ViewHolder target;

  @UiThread
  public ServiceItemViewProvider$ViewHolder_ViewBinding(ServiceItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.rcv_service = Utils.findRequiredViewAsType(source, R.id.rcv_service, "field 'rcv_service'", MyRecyclerView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.btn_process_result = Utils.findRequiredViewAsType(source, R.id.btn_process_result, "field 'btn_process_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceItemViewProvider.ViewHolder target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the holder is no longer reachable
    // through this binding.
    this.target = null;

    target.tv_number = null;
    target.rcv_service = null;
    target.tv_status = null;
    target.btn_process_result = null;
  }
}
