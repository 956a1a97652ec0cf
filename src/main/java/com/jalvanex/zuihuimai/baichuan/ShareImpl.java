/*
 * Routes each navigation URL from the trade SDK to SchemeActivity, after extracting an item id
 * from the current page's original URI. The id pattern comes from locally cached cloud config when
 * it is non-empty, otherwise a default is used, and its group 1 must capture the id.
 */
package com.jalvanex.zuihuimai.baichuan;

import android.app.Activity;
import android.content.Context;

import com.alibaba.alibctriver.AlibcNavigateCenter;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CommonKt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareImpl implements AlibcNavigateCenter.IUrlNavigate {

    @Override
    public boolean openUrl(Context context, String url) {
        String id = "";
        try {
            //region 获取ID
            CloudConfigData data = CloudConfigManager.getCloudDataFromLocal(true);
            // With the default pattern, a URI containing "&id=123" yields "123"; only the first
            // match is used.
            String regex = "&id=(\\d+)";
            if (data != null && CommonKt.INSTANCE.isNotEmpty(data.getExpressionGetId())) {
                regex = data.getExpressionGetId();
            }
            Pattern idPattern = Pattern.compile(regex);
            String originalURI = AppLifecycleExtension.getCurrentPage().getOriginalURI();
            Matcher matcher = idPattern.matcher(originalURI);
            if (matcher.find()) {
                id = matcher.group(1);
            }
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("zuihuimai://bcdetailprice".equals(url)) {
            url = url + "?id=" + id;
        }
        SchemeActivity.analyze((Activity) context, url);
        return true;
    }
}
