/*
 * Runs MyCountDownTimer with a one-second interval on Robolectric's main looper and records every
 * onTick and onFinish in order. A 2000 ms timer must tick at 2000, 1000 and a last 0 before
 * finishing. One started 5000 ms past its deadline only finishes.
 */
package com.jalvanex.zuihuimai.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The pay and pre-sale countdowns: a last tick at 0 when time runs out, none when it had run out already. */
@RunWith(RobolectricTestRunner.class)
public class MyCountDownTimerTest {

    private static List<String> run(long millisInFuture) {
        List<String> calls = new ArrayList<>();
        new MyCountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calls.add("tick " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        }.start();
        // Advances the main looper by 3 s, enough for a 2 s timer's last tick and finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return calls;
    }

    @Test
    public void endsWithATickAtZeroUnlessStartedPastItsDeadline() {
        assertEquals(List.of("tick 2000", "tick 1000", "tick 0", "finish"), run(2000));
        assertEquals(List.of("finish"), run(-5000));
    }
}
