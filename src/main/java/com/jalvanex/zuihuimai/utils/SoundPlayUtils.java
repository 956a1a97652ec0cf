/*
 * Plays short UI sounds from one lazily created SoundPool shared by all callers. init reads three
 * preference switches and loads each enabled clip, storing its sample ID in CLICK, REFRESH or
 * SEND, or resetting the ID to -1 when the switch is off. play then looks up the matching stored
 * volume and skips unloaded IDs. init must run before play, or play finds no pool and returns.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalvanex.zuihuimai.R;

public class SoundPlayUtils {
    private static SoundPool mSoundPlayer;
    public static int CLICK = -1;
    public static int REFRESH = -1;
    public static int SEND = -1;
    public static int GOLD = -1;

    public static void init(Context context) {
        if ((boolean) SPUtils.get(context, SPUtils.SP_SOUND_NAV_CLICK, true)) {
            initPlayer();
            // The -1 check makes repeated init calls load a clip only once while its switch stays
            // on; turning the switch off and on again loads it anew.
            if (CLICK == -1) {
                CLICK = mSoundPlayer.load(context, R.raw.btn_click, 1);
            }
        } else {
            CLICK = -1;
        }
        if ((boolean) SPUtils.get(context, SPUtils.SP_SOUND_PULL_REFRESH, true)) {
            initPlayer();
            if (REFRESH == -1) {
                REFRESH = mSoundPlayer.load(context, R.raw.pull_refresh, 1);
            }
        } else {
            REFRESH = -1;
        }
        if ((boolean) SPUtils.get(context, SPUtils.SP_SOUND_SEND, true)) {
            initPlayer();
            if (SEND == -1) {
                SEND = mSoundPlayer.load(context, R.raw.send, 1);
            }
        } else {
            SEND = -1;
        }
    }

    private static void initPlayer() {
        if (mSoundPlayer == null) {
            mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    public static void play(Context context, int type) {
        if (type == -1 || type == 0) {
            return;
        }
        if (mSoundPlayer == null) {
            return;
        }
        // An ID that matches none of the three keeps volume 0, so it plays silently.
        float vol = 0;
        if (type == CLICK) {
            vol = (float) SPUtils.get(context, SPUtils.SP_SOUND_NAV_CLICK_VOL, 0.02f);
        } else if (type == REFRESH) {
            vol = (float) SPUtils.get(context, SPUtils.SP_SOUND_PULL_REFRESH_VOL, 0.1f);
        } else if (type == SEND) {
            vol = (float) SPUtils.get(context, SPUtils.SP_SOUND_SEND_VOL, 0.1f);
        }
        //以防万一
        if (vol > 1 || vol < 0) {
            // A stored 1.5 or -0.2 becomes 0.5, keeping the value inside SoundPool's 0 to 1 volume
            // range.
            vol = 0.5f;
        }
        mSoundPlayer.play(type, vol, vol, 0, 0, 1);
    }
}
