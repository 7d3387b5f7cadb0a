/*
 * Mutable model for one entry of the recordings list. The view type is fixed at construction; the
 * key, path, visibility and the file's duration, size and date are set afterwards. Size and date
 * are each kept twice, as a raw number and as display text, while the duration is kept only as
 * text that VideoDurationUtils formats when it is set.
 */
package com.ixrara.liverecorder.model;

import com.ixrara.liverecorder.util.VideoDurationUtils;

import java.io.File;

/**
 * One row of the recordings list. The key is the store's file_id.
 */
public class VideoAlbum {
    private final int viewType;
    private String key;
    private String path;
    private boolean visible;
    private String duration;
    /**
     * Raw byte count; formattedSize is set on its own, so the two must be updated together.
     */
    private long size;
    private String formattedSize;
    /**
     * Raw creation time; formattedDate is set separately and must be kept in step with it.
     */
    private long createdDate;
    private String formattedDate;

    public VideoAlbum(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The file's name, from its path.
     */
    public String getName() {
        // Only the last path element is returned; with no path set, the File constructor throws
        // NullPointerException.
        return new File(path).getName();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The duration as the row shows it: 75 seconds gives "01:15".
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Only the formatted text is stored, so the seconds can't be read back: 125 becomes "02:05".
     */
    public void setDuration(int seconds) {
        this.duration = VideoDurationUtils.formatDuration(seconds);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }
}
