/*
 * Shows toasts and remembers only the most recent one, so cancelLastToast can dismiss it. Earlier
 * toasts are not tracked.
 */
package jalvanex.jssdk;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Toast sLastToast;
    public static void show(Context context,int resId, int duration) {
        // Resolves the resource text first. An unknown id throws from getText.
        show(context,context.getResources().getText(resId), duration);
    }
    public static void show(Context context,CharSequence text, int duration) {
        Toast toast = Toast.makeText(context,text, duration);
        toast.show();
        sLastToast = toast;
    }


    public static void cancelLastToast(){
        if (sLastToast != null)
            sLastToast.cancel();
    }
}
