/*
 * Describes one splash-screen ad: its active window as start and end strings, the file's name,
 * URL, size and type code, a click URL and a display duration. isImg classifies the type code so
 * callers can tell image files from video. Because it is Serializable, a whole ad can be passed or
 * stored as one object.
 */
package com.jalvanex.zuihuimai.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An AD displayed in Splash.
 */

public class SplashADEntity implements Serializable {
    private String StartTime;
    private String EndTime;
    private String FileName;
    private String FileUrl;
    private String ClickUrl;
    private String FileSize;
    private String FileType;
    private int Duration;

    @Retention(RetentionPolicy.SOURCE)
    @interface FileType {
    }

    /**
     * JPG
     */
    public static final String FILE_TYPE_JPG = "1";
    /**
     * PNG
     */
    public static final String FILE_TYPE_PNG = "2";
    /**
     * GIF
     */
    public static final String FILE_TYPE_GIF = "3";
    /**
     * MP4
     */
    public static final String FILE_TYPE_MP4 = "4";


    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getClickUrl() {
        return ClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        ClickUrl = clickUrl;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    /**
     * True only for type codes "1", "2" or "3" (JPG, PNG, GIF). "4" for MP4, any other code and
     * null all give false. TextUtils.equals handles null, so an unset FileType does not throw.
     */
    public boolean isImg() {
        return TextUtils.equals(FileType, FILE_TYPE_JPG)
                || TextUtils.equals(FileType, FILE_TYPE_PNG)
                || TextUtils.equals(FileType, FILE_TYPE_GIF);
    }
}
