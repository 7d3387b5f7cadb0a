package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.view.activity.VideoEditorActivity;
import com.ixrara.videoTrimmer.util.TrimmerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Trimming a recording in the video editor: clip.mp4 is 4 s of 64x48 video, 10 frames a second
 * with a key frame every second.
 */
public class TrimTest extends AppTestCase {

    private VideoEditorActivity openEditor(File video) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent(app, VideoEditorActivity.class)
                .putExtra("video_path", video.getPath())
                .putExtra("video_name", "clip")
                .putExtra("video_total_dur", 4);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        // the device's player prepares the video
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoView view = editor.findViewById(R.id.trim_video_view);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        idleFor(50);
        return editor;
    }

    private File copyOfClip() throws Exception {
        File clip = new File(MediaUtils.getRecordingFilePath("clip", 0));
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return clip;
    }

    private static void save(VideoEditorActivity editor) throws Exception {
        editor.findViewById(R.id.trim_save).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing() && ShadowToast.shownToastCount() < 2; i++) {
            idleFor(50);
        }
    }

    @Test
    public void saveCutsTheRangeIntoAStoredEditedVideo() throws Exception {
        VideoEditorActivity editor = openEditor(copyOfClip());
        assertEquals("onVideoPrepared", ShadowToast.getTextOfLatestToast());
        ((SeekBar) editor.findViewById(R.id.trim_end)).setProgress(3000);
        ((SeekBar) editor.findViewById(R.id.trim_start)).setProgress(1000);
        save(editor);

        assertEquals("Video edit successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        File edited = new File(TrimmerState.outputPath);
        assertEquals(new File(MediaUtils.getEditedVideoDir("clip")), edited.getParentFile());
        try (IsoFile mp4 = new IsoFile(edited.getPath())) {
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            assertEquals(2.0, (double) header.getDuration() / header.getTimescale(), 0.15);
        }
        try (Cursor rows = new RecordingStore(app).query(0, 5, true)) {
            assertTrue(rows.moveToFirst());
            assertEquals(edited.getPath(), rows.getString(rows.getColumnIndex("file_path")));
            assertEquals(1, rows.getInt(rows.getColumnIndex("edited")));
        }
    }

    @Test
    public void cancelLeavesWithoutAFile() throws Exception {
        VideoEditorActivity editor = openEditor(copyOfClip());
        editor.findViewById(R.id.trim_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0, new File(MediaUtils.getEditedVideoDir("clip")).list().length);
    }

    @Test
    public void aCutThatFailsShowsItsMessage() throws Exception {
        File empty = new File(MediaUtils.getRecordingFilePath("empty", 0));
        empty.createNewFile();
        VideoEditorActivity editor = openEditor(empty);
        save(editor);

        assertFalse(editor.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(0, new File(MediaUtils.getEditedVideoDir("clip")).list().length);
        try (Cursor rows = new RecordingStore(app).query(0, 5, true)) {
            assertEquals(0, rows.getCount());
        }
    }
}
