/*
 * A text view that draws its own rounded, bordered background as a GradientDrawable built from
 * styled attributes or from setter calls. init reads the attributes into the fields, applies the
 * padding and installs the drawable. Each setter updates one field and rebuilds the whole
 * drawable, so the fields hold all the state the background needs. Corners use either one radius
 * for all four or four separate values, chosen by whether the single radius is positive.
 */
package com.jalvanex.zuihuimai.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalvanex.zuihuimai.R;

public class BorderTextView extends AppCompatTextView {

    /**
     * Stroke width used when btv_strokeWidth is absent.
     */
    private final int MIN_WIDTH = 1;
    private int mBorderWidth = 1;
    private int mBorderColor = Color.BLACK;
    private int mBackgroundColor = Color.TRANSPARENT;
    /**
     * Integer.MIN_VALUE marks the single radius as unset; any value of 0 or below makes the
     * drawable use the four corner fields instead.
     */
    private float mBorderRadius = Integer.MIN_VALUE, mBorderRadiusTopLeft = 0f,
            mBorderRadiusTopRight = 0f, mBorderRadiusBottomRight = 0f, mBorderRadiusBottomLeft = 0f;
    /**
     * Default padding in px: 4 on the left and right, 2 on the top and bottom.
     */
    private int mBorderPaddingTop = 2, mBorderPaddingBottom = 2, mBorderPaddingLeft = 4, mBorderPaddingRight = 4;

    public BorderTextView(Context context) {
        super(context);
        // With no attrs, init skips attribute reading and keeps the field defaults, which give a
        // black 1-px border.
        init(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            //load styled attributes.
            @SuppressWarnings("ResourceType") final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.BorderTextView, 0, 0);
            try {
                // Dimensions come in px and are truncated to int. When attrs are given, the border
                // colour defaults to transparent, not to the field's black.
                mBorderWidth = (int) attributes.getDimension(R.styleable.BorderTextView_btv_strokeWidth, MIN_WIDTH);
                mBorderColor = attributes.getColor(R.styleable.BorderTextView_btv_borderColor, Color.TRANSPARENT);
                mBackgroundColor = attributes.getColor(R.styleable.BorderTextView_btv_backgroundColor, Color.TRANSPARENT);
                // A positive btv_radius wins; otherwise each corner is read on its own and
                // truncated to whole px, e.g. radiusLeftTop of 6.5px becomes 6.
                float radius = attributes.getDimension(R.styleable.BorderTextView_btv_radius, 0);
                if (radius > 0) {
                    mBorderRadius = radius;
                } else {
                    mBorderRadiusTopLeft = (int) attributes.getDimension(R.styleable.BorderTextView_btv_radiusLeftTop, 0);
                    mBorderRadiusTopRight = (int) attributes.getDimension(R.styleable.BorderTextView_btv_radiusRightTop, 0);
                    mBorderRadiusBottomRight = (int) attributes.getDimension(R.styleable.BorderTextView_btv_radiusRightBottom, 0);
                    mBorderRadiusBottomLeft = (int) attributes.getDimension(R.styleable.BorderTextView_btv_radiusLeftBottom, 0);
                }
                // Same pattern as the radius: a positive btv_padding sets all four sides,
                // otherwise each side comes from its own attribute with the 4/2 defaults.
                int padding = (int) attributes.getDimension(R.styleable.BorderTextView_btv_padding, 0);
                if (padding > 0) {
                    mBorderPaddingLeft = mBorderPaddingRight = mBorderPaddingTop = mBorderPaddingBottom = padding;
                } else {
                    mBorderPaddingLeft = (int) attributes.getDimension(R.styleable.BorderTextView_btv_paddingLeft, 4);
                    mBorderPaddingRight = (int) attributes.getDimension(R.styleable.BorderTextView_btv_paddingRight, 4);
                    mBorderPaddingTop = (int) attributes.getDimension(R.styleable.BorderTextView_btv_paddingTop, 2);
                    mBorderPaddingBottom = (int) attributes.getDimension(R.styleable.BorderTextView_btv_paddingBottom, 2);
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                attributes.recycle();
            }
        }

        // The padding is set on the view itself so the text sits inside the border.
        setPadding(mBorderPaddingLeft, mBorderPaddingTop, mBorderPaddingRight,
                mBorderPaddingBottom);
        setBackgroundDrawable(getBackgroundDrawable());
    }

    private Drawable getBackgroundDrawable() {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (mBorderRadius > 0) {
            drawable.setCornerRadius(mBorderRadius);
        } else {
            // The radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
            // both values of a pair are equal, so each corner is circular.
            float[] radii = new float[8];
            radii[0] = radii[1] = mBorderRadiusTopLeft;
            radii[2] = radii[3] = mBorderRadiusTopRight;
            radii[4] = radii[5] = mBorderRadiusBottomRight;
            radii[6] = radii[7] = mBorderRadiusBottomLeft;
            drawable.setCornerRadii(radii);
        }
        drawable.setColor(mBackgroundColor);
        // The stroke width is in px and the stroke is drawn over the fill colour.
        drawable.setStroke(mBorderWidth, mBorderColor);
        return drawable;
    }

    /**
     * Same as the overload above, but it fills with the given colour and leaves mBackgroundColor
     * unchanged.
     */
    private Drawable getBackgroundDrawable(@ColorInt int backgroundColor) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (mBorderRadius > 0) {
            drawable.setCornerRadius(mBorderRadius);
        } else {
            float[] radii = new float[8];
            radii[0] = radii[1] = mBorderRadiusTopLeft;
            radii[2] = radii[3] = mBorderRadiusTopRight;
            radii[4] = radii[5] = mBorderRadiusBottomRight;
            radii[6] = radii[7] = mBorderRadiusBottomLeft;
            drawable.setCornerRadii(radii);
        }
        drawable.setColor(backgroundColor);
        drawable.setStroke(mBorderWidth, mBorderColor);
        return drawable;
    }

    /**
     * 设置背景角弧度
     *
     * @param borderRadius 弧度值
     */
    public void setBorderRadius(float borderRadius) {
        // A value of 0 or below switches the drawable back to the per-corner radii.
        this.mBorderRadius = borderRadius;
        setBackgroundDrawable(getBackgroundDrawable());
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 边框颜色
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.mBorderColor = borderColor;
        setBackgroundDrawable(getBackgroundDrawable());
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        // Whatever the superclass installs is replaced at once by the bordered drawable on the
        // next line, so the border survives a colour change.
        super.setBackgroundColor(backgroundColor);
        setBackgroundDrawable(getBackgroundDrawable());
    }
}
