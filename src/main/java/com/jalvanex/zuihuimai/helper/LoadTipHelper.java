/*
 * Builds a themed tip view for empty or failed lists, inflated against a given container, and
 * keeps it in step with day/night mode. A static factory creates the helper and registers it on
 * the default EventBus, chained setters store colors, images, alpha, text, margin and a click
 * listener, and make() inflates the layout and calls refresh() to apply them for the current mode.
 * A sticky ChangeModeEvent reruns refresh() on the main thread, and an attach listener
 * re-registers the helper when the view returns to a window and unregisters it on detach. Settings
 * changed after make() show only at the next refresh, that is, the next mode event.
 */
package com.jalvanex.zuihuimai.helper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.zuihuimai.Events.ChangeModeEvent;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadTipHelper {

    /**
     * -1 means unset, so refresh() falls back to the theme's core text color for that mode.
     */
    int textColorNight = -1;
    int textColor = -1;

    /**
     * -1 keeps whatever image the layout already declares.
     */
    int drawable = -1;
    int drawableNight = -1;
    /**
     * -1 means unset, so night mode shows the image fully opaque.
     */
    float imageAlphaNight = -1;


    String tipText;

    boolean showDiagnoseBtn;

    /**
     * Parent used for inflation and context only; make() does not add the tip view to it.
     */
    ViewGroup container;
    View tipView;

    LayoutInflater inflater;
    View.OnClickListener listener;
    /**
     * Stored in pixels; 0 leaves the image's layout margin untouched.
     */
    int marginTop;

    /**
     * Registering here means a sticky ChangeModeEvent may arrive before make(), which refresh()
     * ignores because tipView is still null.
     */
    private LoadTipHelper(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;

        EventBus.getDefault().register(this);
    }

    public static LoadTipHelper init(LayoutInflater inflater, ViewGroup container) {
        return new LoadTipHelper(inflater, container);
    }

    public LoadTipHelper setTextColor(int textColor, int textColorNight) {

        this.textColor = textColor;
        this.textColorNight = textColorNight;
        return this;
    }

    /**
     * One color for both modes.
     */
    public LoadTipHelper setTextColor(int textColor) {
        this.textColorNight = textColor;
        this.textColor = textColor;
        return this;
    }

    public LoadTipHelper setTipText(String text) {
        this.tipText = text;
        return this;
    }

    public LoadTipHelper setShowDiagnoseBtn(boolean showDiagnoseBtn) {
        this.showDiagnoseBtn = showDiagnoseBtn;
        return this;
    }

    public LoadTipHelper setImage(int defaultImage, int nightImage) {
        this.drawable = defaultImage;
        this.drawableNight = nightImage;
        return this;
    }

    /**
     * One image for both modes.
     */
    public LoadTipHelper setImage(int image) {
        this.drawableNight = image;
        this.drawable = image;
        return this;
    }

    public LoadTipHelper setNightImageAlpha(float alpha) {
        this.imageAlphaNight = alpha;
        return this;
    }

    public LoadTipHelper setMarginTop(int marginTop) {
        // Converted from dp with the container's context, so the setter expects a dp value.
        this.marginTop = CommonTools.dip2px(container.getContext(), marginTop);
        return this;
    }

    /**
     * Returns null if inflating or refreshing throws, so callers must handle a null view.
     */
    public View make() {
        try {
            // attachToRoot is false, so the caller must add the returned view itself.
            tipView = inflater.inflate(R.layout.empty_tip_layout, container, false);
            tipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The check is needed because the constructor already registered; EventBus
                    // throws when the same subscriber registers twice.
                    if (!EventBus.getDefault().isRegistered(LoadTipHelper.this))
                        EventBus.getDefault().register(LoadTipHelper.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(LoadTipHelper.this);
                }
            });
            refresh();
            return tipView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void refresh() {

        // Guards against mode events delivered before make() has inflated the view.
        if (tipView == null) return;

        // In night mode the night color, image and alpha are used.
        boolean night = ThemeHelper.getInstance().isNightMode();
        int color = night ? textColorNight : textColor;
        TextView textView = (TextView) tipView.findViewById(R.id.tv_tip);
        textView.setTextColor(color == -1 ? ThemeHelper.getInstance().getCoreTextColor(tipView.getContext()) : color);

        int image = night ? drawableNight : drawable;
        // With no image set the layout's own drawable stays.
        if (image != -1) {
            ((ImageView) tipView.findViewById(R.id.iv_tip)).setImageResource(image);
        }

        // An unset night alpha, and day mode, show the image fully opaque.
        tipView.findViewById(R.id.iv_tip).setAlpha(night && imageAlphaNight != -1 ? imageAlphaNight : 1.0f);

        // An empty or null text keeps the layout's default tip text.
        if (!TextUtils.isEmpty(tipText))
            ((TextView) tipView.findViewById(R.id.tv_tip)).setText(tipText);

        // Cleared first so each refresh starts from no handler and only a stored listener is
        // attached.
        tipView.setOnClickListener(null);
        // The cast requires the image's parent in empty_tip_layout to be a LinearLayout.
        if (marginTop != 0)
            ((LinearLayout.LayoutParams) tipView.findViewById(R.id.iv_tip).getLayoutParams()).setMargins(0, marginTop, 0, 0);

        if (listener != null) {
            tipView.setOnClickListener(listener);
        }

        // The diagnose icon is tinted with the theme accent and drawn at 0.8 alpha.
        if (showDiagnoseBtn) {
            tipView.findViewById(R.id.iv_diagnose).setVisibility(View.VISIBLE);
            ((ImageView) tipView.findViewById(R.id.iv_diagnose)).setImageDrawable(ThemeHelper.getTintDrawable(container.getContext().getResources().getDrawable(R.drawable.menu_tip), ThemeHelper.getInstance().getColorAccent(), false));

            tipView.findViewById(R.id.iv_diagnose).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View view) {
                }
            });
            tipView.findViewById(R.id.iv_diagnose).setAlpha(0.8f);
        } else {
            tipView.findViewById(R.id.iv_diagnose).setVisibility(View.GONE);
        }
    }

    public LoadTipHelper setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Sticky delivery on the main thread lets refresh() touch views and apply the latest mode
     * right after registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeModeEvent(ChangeModeEvent event) {
        refresh();
    }


}
