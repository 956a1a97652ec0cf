package com.jalvanex.zuihuimai.utils.oaid.helpers;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * The device's advertising-style id. No OAID vendor SDK is available here, so the id is the one
 * Android itself gives every app: Settings.Secure.ANDROID_ID ("" when there is none).
 */
public class DevicesIDsHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater mUpdater;

    public DevicesIDsHelper(AppIdsUpdater updater) {
        mUpdater = updater;
    }

    public void getOAID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (mUpdater != null) {
            mUpdater.OnIdsAvalid(id == null ? "" : id);
        }
    }
}
