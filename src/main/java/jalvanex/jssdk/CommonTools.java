package jalvanex.jssdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The JS-SDK's tools are the app's (com.jalvanex.zuihuimai.utils.CommonTools), plus the width of
 * the page a dialog is shown on.
 */
public class CommonTools extends com.jalvanex.zuihuimai.utils.CommonTools {

    /** Width of the activity window behind context, or of the screen when there is none yet. */
    public static int getActivityWidth(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            int width = ((Activity) c).getWindow().getDecorView().getWidth();
            if (width > 0) {
                return width;
            }
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
