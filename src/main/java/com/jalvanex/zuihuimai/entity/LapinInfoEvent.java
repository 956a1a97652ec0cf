/*
 * Carries three counts and a shared static timestamp that gates refreshes.
 */
package com.jalvanex.zuihuimai.entity;

public class LapinInfoEvent {
    public int Infomation;
    public int Attention;
    public int Favorite;
    private static long lastCheckTimeStamp;

    public static void setLastCheckTimeStamp(long lastCheckTime) {
        lastCheckTimeStamp = lastCheckTime;
    }

    /**
     * Returns false until a positive timestamp is set. After that it returns true once 180000 ms
     * have passed: set at t, it gives false at t+179999 and true at t+180000.
     */
    public static boolean needUpdate() {
        return lastCheckTimeStamp > 0 && System.currentTimeMillis() - lastCheckTimeStamp >= 3 * 60 * 1000;
    }

    public LapinInfoEvent(int infoCount, int infoAttention, int infoFavirate) {
        this.Infomation = infoCount;
        this.Attention = infoAttention;
        this.Favorite = infoFavirate;
    }
}
