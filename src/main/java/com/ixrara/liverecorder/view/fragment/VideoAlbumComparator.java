/*
 * Orders rows by created date, oldest first, and on equal dates by size, largest first. For
 * example, dates 100 and 200 put 100 first; two rows both dated 100 with sizes 5 and 9 put 9
 * first.
 */
package com.ixrara.liverecorder.view.fragment;

import com.ixrara.liverecorder.model.VideoAlbum;

import java.util.Comparator;

class VideoAlbumComparator implements Comparator<VideoAlbum> {
    final NotifyAdapterRunnable notifyRunnable;

    VideoAlbumComparator(NotifyAdapterRunnable notifyRunnable) {
        this.notifyRunnable = notifyRunnable;
    }

    @Override
    public int compare(VideoAlbum videoAlbum1, VideoAlbum videoAlbum2) {
        if (videoAlbum2.getCreatedDate() < videoAlbum1.getCreatedDate()) {
            return 1;
        } else if (videoAlbum2.getCreatedDate() > videoAlbum1.getCreatedDate()) {
            return -1;
        } else {
            if (videoAlbum1.getSize() < videoAlbum2.getSize()) {
                return 1;
            } else if (videoAlbum1.getSize() > videoAlbum2.getSize()) {
                return -1;
            } else {
                return 0;
            }
        }

    }
}
