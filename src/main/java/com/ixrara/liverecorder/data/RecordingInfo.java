/*
 * Bean that carries one recording to RecordingStore.add, which copies its title, path, creation
 * time and edited flag into the title, file_path, cre_date and edited columns.
 */
package com.ixrara.liverecorder.data;

/**
 * One recording as RecordingStore stores it.
 */
public class RecordingInfo {
    private String title;
    private String path;
    /**
     * Written to cre_date, the column by which RecordingStore.query orders rows newest first.
     */
    private long createdAt;
    /**
     * Stored as 1 or 0 in the edited column.
     */
    private boolean edited;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
