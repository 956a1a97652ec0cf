/*
 * Defines the footer provider contract: the footer states as int constants, the setters a concrete
 * footer must implement, and an optional hook that supplies a custom footer view in place of the
 * built-in rows.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterViewProviderInterface<V extends RecyclerView.ViewHolder> extends ItemViewHolderProvider<Footer, V> {

    public static final int FOOTER_TYPE_LOAD_MORE = 0;
    public static final int FOOTER_TYPE_LOAD_FAIL = 1;
    public static final int FOOTER_TYPE_NO_MORE = 2;
    public static final int FOOTER_TYPE_HIDE = 3;
    /**
     * Null means no custom view, so getCustomFootView returns null and the footer falls back to
     * its state rows.
     */
    private OnGetCustomViewListener onGetCustomViewListener = null;

    /**
     * 设置共用FooterView类别
     *
     * @param type 显示FOOTER_TYPE_LOAD_MORE/FOOTER_TYPE_LOAD_FAIL/FOOTER_TYPE_NO_MORE/FOOTER_TYPE_HIDE
     */
    public abstract void setFooter(int type);

    /**
     * 设置没有更多，自定义内容
     */
    public abstract void setFooter(String tips);

    /**
     * 设置重试监听器
     */
    public abstract void setOnRetryClickListener(OnRetryClickListener listener);

    /**
     * Returns this so the call can be chained after construction.
     */
    public FooterViewProviderInterface setOnGetCustomViewListener(OnGetCustomViewListener listener) {
        this.onGetCustomViewListener = listener;
        return this;
    }

    /**
     * Asks the listener each time it is called; FooterViewProvider passes its custom container as
     * parent and adds the returned view there.
     */
    public View getCustomFootView(LayoutInflater inflater, ViewGroup parent) {
        if (onGetCustomViewListener != null) return onGetCustomViewListener.onGetCustomView(inflater, parent);
        return null;
    }

    public interface OnGetCustomViewListener {
        View onGetCustomView(LayoutInflater inflater, ViewGroup parent);
    }

    public interface OnRetryClickListener{
        void onRetryClick();
    }
}
