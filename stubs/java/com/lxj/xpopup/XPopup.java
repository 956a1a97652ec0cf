// Stand-in for the XPopup library (not served by any registry): the builder that creates the popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // Returns the view unchanged; the real builder also sets its popupInfo to the
            // builder's, so here each popup keeps its own defaults.
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return new ConfirmPopupView(context)
                    .setTitleContent(title, content)
                    .setCancelText(cancelBtnText)
                    .setConfirmText(confirmBtnText)
                    .setListener(confirmListener, cancelListener)
                    .hideCancel(isHideCancel);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return new LoadingPopupView(context).setTitle(title);
        }
    }
}
