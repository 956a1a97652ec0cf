/*
 * An ImageSpanAlignCenter that remembers an image URL. ClickableMovementMethod calls onClick on a
 * short press to open PictureActivity showing this one image, and onLongClick on a long press to
 * copy a share link for it.
 */
package com.jalvanex.zuihuimai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jalvanex.zuihuimai.activity.PictureActivity;
import com.jalvanex.zuihuimai.manager.JalvanexUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的文本点击ImageSpan
 */

public class ClickableImageSpan extends ImageSpanAlignCenter {

    private String imageUrl;

    public ClickableImageSpan(Context context, int resourceId,String imageUrl) {
        super(context, resourceId);
        this.imageUrl = imageUrl;
    }

    public ClickableImageSpan(Drawable d,String imageUrl) {
        super(d);
        this.imageUrl = imageUrl;
    }

    public void onClick(View view) {
        List<String> imgShowList = new ArrayList<>();
        imgShowList.add(imageUrl);
        // The view's Context is cast to Activity, so the hosting TextView must live in an Activity
        // context or this cast throws.
        PictureActivity.open((Activity) view.getContext(),imageUrl, (ArrayList<String>) imgShowList, "图片", "");
    }

    public void onLongClick(View view) {
        // The raw URL passes through JalvanexUrlHelper.getShareUrl before copying, so the
        // clipboard gets the share form, not imageUrl itself.
        CommonTools.clipText(view.getContext(), JalvanexUrlHelper.getShareUrl(view.getContext(),Uri.parse(this.imageUrl)));
        Toast.makeText(view.getContext(), "图片链接已复制", Toast.LENGTH_SHORT).show();
    }
}
