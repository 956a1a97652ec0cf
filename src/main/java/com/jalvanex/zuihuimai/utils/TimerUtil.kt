/*
 * Polls a condition on a java.util.Timer and runs one of two callbacks through HandlerUtils.post:
 * action once canGO returns true, or error after too many ticks. mTimer doubles as the running
 * flag. stop resets the timer, task and counter so the instance can be started again.
 */
package com.jalvanex.zuihuimai.utils

import com.jalvanex.zuihuimai.controls.HandlerUtils
import java.util.Timer
import java.util.TimerTask

class TimerUtil {

    var mTimer: Timer? = null
    var mTask: TimerTask? = null

    var time = 0

    fun startTask(
            action: () -> Unit,
            canGO: () -> Boolean,
            delay: Long = 0,
            period: Long = 1000,
            TIME: Int = 5,
            error: () -> Unit = {},
            repeatAction: () -> Unit = {}
    ) {
        // A second call while a timer is running is ignored, callbacks included.
        if (mTimer != null)
            return
        mTimer = Timer()
        mTask = object : TimerTask() {
            override fun run() {
                HandlerUtils.post {
                    repeatAction()
                }
                // canGO runs on the timer thread, not through HandlerUtils. repeatAction is posted
                // on every tick, including the last.
                if (canGO()) {
                    stop()
                    HandlerUtils.post {
                        action()
                    }
                    return
                }
                // With TIME = 5, time climbs from 0 to 6 over the first six failed ticks, so error
                // fires on the seventh.
                if (time > TIME) {

                    stop()
                    HandlerUtils.post {
                        error()
                    }
                    return
                }
                time++
            }

        }
        mTimer?.scheduleAtFixedRate(mTask, delay, period)
    }

    fun startTask(
            action: () -> Unit,
            canGO: () -> Boolean,
            delay: Long = 0,
            period: Long = 1000,
            TIME: Int = 5
    ) {
        startTask(action, canGO, delay, period, TIME, {}, {})
    }

    fun stop() {
        mTimer?.cancel()
        mTimer = null
        mTask = null
        time = 0
    }

}
