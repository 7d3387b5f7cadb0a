/*
 * Tests, under Robolectric, how the video editor saves, refuses or cancels a trim of a recording.
 * Each test copies the clip resource to a recording path, opens the editor on that path with its
 * name and a duration of 4 s, and feeds the trim view an already prepared player. It then sets the
 * two seek bars and clicks save or cancel. Helpers read the written MP4 back to check its tracks,
 * duration and media bytes, or check that no edited file and no stored row appeared.
 */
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
import com.coremedia.iso.boxes.mdat.MediaDataBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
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
 * with a key frame every second, and mono AAC sound.
 */
public class TrimTest extends AppTestCase {

    private VideoEditorActivity openEditor(File video) throws Exception {
        // Registers a 4000 ms duration with no preparation delay for this path, so the shadow
        // player below can prepare a source it knows nothing else about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        Intent intent = new Intent(app, VideoEditorActivity.class)
                .putExtra("video_path", video.getPath())
                .putExtra("video_name", "clip")
                .putExtra("video_total_dur", 4);
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        // the device's player prepares the video
        MediaPlayer player = new MediaPlayer();
        // A separate player is prepared here because the VideoView under Robolectric never
        // prepares on its own; its listener is invoked by hand on the next line.
        player.setDataSource(video.getPath());
        player.prepare();
        VideoView view = editor.findViewById(R.id.trim_video_view);
        // The editor reacts to this callback (the first test sees its onVideoPrepared toast), so
        // it must run before any bar is moved or save is clicked.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        idleFor(50);
        return editor;
    }

    private File copyOfClip() throws Exception {
        // REPLACE_EXISTING below lets each test start from an identical copy even if a file with
        // this name is already there.
        File clip = new File(MediaUtils.getRecordingFilePath("clip", 0));
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return clip;
    }

    private static void save(VideoEditorActivity editor) throws Exception {
        editor.findViewById(R.id.trim_save).performClick();
        idleFor(50);
    }

    /**
     * Reads every sample of every track of the MP4 back, and checks that the media data holds
     * exactly their bytes and that each track lasts about the given time.
     */
    private static void assertWhole(File file, double seconds) throws Exception {
        Movie movie = MovieCreator.build(file.getPath());
        assertEquals(2, movie.getTracks().size());
        long bytes = 0;
        for (Track track : movie.getTracks()) {
            for (Sample sample : track.getSamples()) {
                bytes += sample.asByteBuffer().remaining();
            }
            // Duration in timescale units divided by the timescale gives seconds, compared within
            // 0.1 s.
            assertEquals(seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.1);
        }
        // The tracks share one open file.
        movie.getTracks().get(0).close();
        // The file is opened again as raw boxes so the mdat size can be compared with the summed
        // sample bytes; any extra or missing byte fails the check.
        try (IsoFile mp4 = new IsoFile(file.getPath())) {
            // after the media data's 16-byte header
            assertEquals(bytes + 16, mp4.getBoxes(MediaDataBox.class).get(0).getSize());
        }
    }

    private void assertRefused(VideoEditorActivity editor) {
        assertFalse(editor.isFinishing());
        // A refused or cancelled edit must leave the edited-video directory for this clip empty.
        assertEquals(0, new File(MediaUtils.getEditedVideoDir("clip")).list().length);
        try (Cursor rows = new RecordingStore(app).query(0, 5, true)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void saveCutsASubSecondRangeIntoAWholeStoredEditedVideo() throws Exception {
        VideoEditorActivity editor = openEditor(copyOfClip());
        assertEquals("onVideoPrepared", ShadowToast.getTextOfLatestToast());
        ((SeekBar) editor.findViewById(R.id.trim_end)).setProgress(2800);
        ((SeekBar) editor.findViewById(R.id.trim_start)).setProgress(2300);
        save(editor);

        assertEquals("Video edit successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The bars select 2300 to 2800 ms. Starting back at the 2 s key frame makes the cut run
        // about 0.8 s, which lies inside the 0.1 s tolerance around the 0.85 checked below.
        File edited = new File(TrimmerState.outputPath);
        assertEquals(new File(MediaUtils.getEditedVideoDir("clip")), edited.getParentFile());
        // The cut starts back at the key frame of 2 s.
        assertWhole(edited, 0.85);
        try (Cursor rows = new RecordingStore(app).query(0, 5, true)) {
            assertTrue(rows.moveToFirst());
            assertEquals(edited.getPath(), rows.getString(rows.getColumnIndex("file_path")));
            // The stored row points at the new file and is flagged as edited with 1.
            assertEquals(1, rows.getInt(rows.getColumnIndex("edited")));
        }
    }

    @Test
    public void equalBarsAreRefused() throws Exception {
        VideoEditorActivity editor = openEditor(copyOfClip());
        ((SeekBar) editor.findViewById(R.id.trim_end)).setProgress(2000);
        ((SeekBar) editor.findViewById(R.id.trim_start)).setProgress(2000);
        save(editor);
        // Bars both at 2000 ms give an empty range, which the editor rejects with this message and
        // no output.
        assertEquals("The end of the range must come after its start", ShadowToast.getTextOfLatestToast());
        assertRefused(editor);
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
        // A zero-byte file has no tracks to cut, so saving it must fail.
        empty.createNewFile();
        VideoEditorActivity editor = openEditor(empty);
        save(editor);

        // The failure text is whatever the cut reports, so only its presence is checked.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertRefused(editor);
    }
}
