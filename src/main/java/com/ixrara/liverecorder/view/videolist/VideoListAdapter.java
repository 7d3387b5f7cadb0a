/*
 * Binds VideoAlbum entries to recycled rows and gives each row listener objects that call back
 * into this adapter's package-private methods. Opening or unhiding goes through verifyPinThen
 * while a PIN is set and MediaUtils.pinVerified is false. openVideo passes existing files to the
 * host and removes entries whose file is gone. removeVideo and updatePrivacy lock the current
 * list, change the matching entry and its stored record, then redraw every row.
 */
package com.ixrara.liverecorder.view.videolist;

import android.app.Activity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.model.VideoAlbum;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.PinDialogHelper;
import com.ixrara.liverecorder.util.VideoDeleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoDeleteListener {

    /**
     * Package-private so RecordClickListener can reach the host callback; the activity below is
     * likewise read by several listeners for settings and dialogs.
     */
    ItemActionListener listener;
    Activity activity;
    private List<VideoAlbum> videos;

    private RecordingStore fileManager;
    private boolean showFirstItemButton;
    private boolean useExternal = false;

    public VideoListAdapter(Activity activity, ItemActionListener itemActionListener, boolean showFirstItemButton,boolean useExternalStorage) {
        this.activity = activity;
        this.listener = itemActionListener;
        videos = new ArrayList<>();
        this.showFirstItemButton = showFirstItemButton;
        this.useExternal = useExternalStorage;
        this.fileManager = new RecordingStore(activity);
    }

    /**
     * Keeps the given list object itself rather than a copy, and later synchronized blocks lock on
     * it; no notify call is made here.
     */
    public void setVideos(List<VideoAlbum> videos) {
        this.videos = videos;
    }

    public void setFirstItemButtonVisible(boolean visible) {
        this.showFirstItemButton = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // Only view type 1 gets a holder; any other type returned by getItemViewType yields null.
        switch (viewType) {
            case 1:
                View itemView = inflater.inflate(R.layout.recorded_video_item_layout, parent, false);
                viewHolder = new VideoViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;

            final VideoAlbum video = videos.get(position);

            final String path = video.getPath();

            viewHolder.nameText.setText(video.getName());
            Logger.log("VideoListRecyclerViewAdapter", "VIEW_TYPE_DEFAULT>>" + video.getDuration());
            viewHolder.durationText.setText(video.getDuration());
            viewHolder.sizeText.setText(activity.getString(R.string.total_size,video.getFormattedSize()));
            viewHolder.dayText.setText(video.getFormattedDate());

            MediaUtils.loadImage(path, viewHolder.thumbView);

            // Both branches set visibility and listener because holders are reused; a holder that
            // once showed row 0 would otherwise keep its record overlay at another position.
            if (showFirstItemButton && position == 0) {
                viewHolder.fakeView.setVisibility(View.VISIBLE);
                viewHolder.fakeView.setOnClickListener(recordClickListener);
            } else {
                viewHolder.fakeView.setVisibility(View.GONE);
                viewHolder.fakeView.setOnClickListener(null);
            }

            if (!video.isVisible()) {
                viewHolder.hiddenView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hiddenView.setVisibility(View.GONE);
            }

            // The row and thumbnail open the file with no PIN check, while playButton and
            // hiddenView check it first; showButton unhides through HideClickListener.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, path));

            viewHolder.thumbView.setOnClickListener(new ThumbClickListener(this, path));

            viewHolder.moreButton.setOnClickListener(new MoreButtonClickListener(this, viewHolder, video, path));

            viewHolder.showButton.setOnClickListener(new HideClickListener(this, video));

            viewHolder.playButton.setOnClickListener(new PlayContentClickListener(this, path));

            viewHolder.hiddenView.setOnClickListener(new ShowHiddenContentClickListener(this, path));
        }
    }

    /**
     * One shared instance serves every bind, since it needs only the adapter.
     */
    View.OnClickListener recordClickListener = new RecordClickListener(this);

    /**
     * Shows the PIN dialog and leaves the follow-up to PinVerifiedCallback: request code 1 unhides
     * the entry whose key is passed as path, and 2 opens the file at path.
     */
    void verifyPinThen(final int requestCode, final String path) {
        PinDialogHelper.show(activity, new PinVerifiedCallback(this, requestCode, path), true);
    }

    /**
     * A path whose file no longer exists is treated as stale: removeVideo drops the entry, calls
     * the store's deleteVideo and redraws the list instead of playing.
     */
    void openVideo(String path) {
        if (new File(path).exists()) {
            listener.onPlayRequested(path);
        } else removeVideo(path);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.log("VideoListRecyclerViewAdapter", "position:" + position + ":viewtype:" + videos.get(position).getViewType());
        return videos.get(position).getViewType();
    }

    /**
     * Matches the first entry whose path equals filePath ignoring case; entries with a null path
     * are skipped. The break matters, since continuing the for-each after videos.remove would
     * throw ConcurrentModificationException. With no match nothing is deleted, but the list is
     * still redrawn.
     */
    @Override
    public void removeVideo(String filePath) {
        synchronized (videos) {
            for (VideoAlbum videoAlbum : videos) {
                if (videoAlbum.getPath() != null && videoAlbum.getPath().equalsIgnoreCase(filePath)) {
                    videos.remove(videoAlbum);
                    fileManager.deleteVideo(filePath, useExternal);
                    MediaUtils.addToGallery(activity, filePath);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * visible false hides the file and marks the entry invisible; true does the reverse. The
     * entry's path and visibility change only when updateVideo returns 1.
     */
    void updatePrivacy(String videoKey, boolean visible) {
        synchronized (videos) {
            for (VideoAlbum videoAlbum : videos) {
                if (videoAlbum.getKey() != null && videoAlbum.getKey().equalsIgnoreCase(videoKey)) {
                    if (!visible) {
                        // The path returned here is what the store is updated with and, on
                        // success, what the entry keeps.
                        String newName = MediaUtils.hideFile(videoAlbum.getPath());
                        int result = fileManager.updateVideo(newName, false, videoKey, useExternal);
                        // Only a result of exactly 1 updates the in-memory entry; any other value
                        // leaves its path and visibility as they were.
                        if (result == 1) {
                            videoAlbum.setPath(newName);
                            videoAlbum.setVisible(false);
                        }
                    } else {
                        String newName = MediaUtils.unhideFile(videoAlbum.getPath());
                        int result = fileManager.updateVideo(newName, true, videoKey, useExternal);
                        if (result == 1) {
                            videoAlbum.setPath(newName);
                            videoAlbum.setVisible(true);
                        }
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    void showPopupMenu(ImageView anchor, String videoKey, String filePath) {
        // Wrapping the activity in the popup style theme is what gives the menu its look.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.MyPopupMenu);

        PopupMenu popup = new PopupMenu(themedContext, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_option, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this, videoKey, filePath));

        popup.show();
    }

    /**
     * Part of VideoDeleteListener, the role in which this adapter is handed to showDeleteDialog; a
     * cancel leaves the list as it is.
     */
    @Override
    public void onCancel() {
        // Nothing to do when deletion is cancelled
    }
}
