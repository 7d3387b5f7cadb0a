/*
 * Each test uses a RecordingStore built on the test's App and reads the results back through
 * paths, which walks one cursor page and collects its file_path column. The first test stores
 * seven rows with times out of order and checks their order, paging and the hidden filter. The
 * second checks that a delete reaches the disk. The third pins the time zone before it checks a
 * date.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;

import com.ixrara.liverecorder.data.RecordingInfo;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.util.VideoDurationUtils;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules the list rests on: the store's pages, hidden filter, update and delete, and the
 * formats of a row.
 */
public class ListRulesTest extends AppTestCase {

    private final RecordingStore store = new RecordingStore(app);

    /**
     * Returns up to length rows starting at offset start; includeHidden also returns the rows that
     * the store's unhidden query leaves out.
     */
    private List<String> paths(int start, int length, boolean includeHidden) {
        List<String> paths = new ArrayList<>();
        try (Cursor rows = store.query(start, length, includeHidden)) {
            while (rows.moveToNext()) {
                paths.add(rows.getString(rows.getColumnIndex("file_path")));
            }
        }
        return paths;
    }

    @Test
    public void storePagesNewestFirstAndLeavesHiddenRowsOut() throws Exception {
        // Newest first, 700 (row 3), the two 600s (row 7, then row 5), 500 (row 6) and 300 (row 1)
        // fill the first page of five, and 200 (row 4) and 100 (row 2) make up the second page.
        long[] times = {300, 100, 700, 200, 600, 500, 600};
        for (int i = 0; i < times.length; i++) {
            RecordingInfo info = new RecordingInfo();
            info.setPath("/v/" + (i + 1) + ".mp4");
            info.setCreatedAt(times[i]);
            store.add(info);
        }
        // Of two made at one time, the one stored later comes first.
        assertEquals(Arrays.asList("/v/3.mp4", "/v/7.mp4", "/v/5.mp4", "/v/6.mp4", "/v/1.mp4"),
                paths(0, 5, false));
        assertEquals(Arrays.asList("/v/4.mp4", "/v/2.mp4"), paths(5, 5, false));

        // The third argument picks the row: "3" changes /v/3.mp4 to /v/3.nomedia and returns 1,
        // while "99" matches no row and returns 0. Afterwards that row drops off the unhidden
        // page, so /v/7.mp4 leads, but it still leads when hidden rows are included, and all seven
        // rows remain.
        assertEquals(1, store.updateVideo("/v/3.nomedia", false, "3", false));
        assertEquals(0, store.updateVideo("/v/x.nomedia", false, "99", false));
        assertEquals("/v/7.mp4", paths(0, 1, false).get(0));
        assertEquals("/v/3.nomedia", paths(0, 1, true).get(0));
        assertEquals(7, paths(0, 10, true).size());
    }

    @Test
    public void deleteRemovesTheRowAndTheFile() throws Exception {
        File file = new File(app.getFilesDir(), "a.mp4");
        // The file has to exist first, so that its absence afterwards shows deleteVideo removed
        // it.
        file.createNewFile();
        RecordingInfo info = new RecordingInfo();
        info.setPath(file.getPath());
        store.add(info);
        store.deleteVideo(file.getPath(), false);
        assertFalse(file.exists());
        assertEquals(0, paths(0, 5, true).size());
    }

    @Test
    public void sizesDurationsAndDatesAreFormatted() {
        assertEquals("512 B", VideoDurationUtils.formatSize(512));
        // Each unit step is 1024 and is shown with one decimal: 1536 / 1024 = 1.5 KB, and 5 × 1024
        // × 1024 gives 5.0 MB.
        assertEquals("1.5 KB", VideoDurationUtils.formatSize(1536));
        assertEquals("5.0 MB", VideoDurationUtils.formatSize(5L * 1024 * 1024));
        assertEquals("3.0 GB", VideoDurationUtils.formatSize(3L * 1024 * 1024 * 1024));
        // formatDate follows the default time zone, so UTC is fixed here; 365 days of milliseconds
        // after the epoch falls on 1 January 1971.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("01-01-1971", VideoDurationUtils.formatDate(86_400_000L * 365));
        // A path with no file gives a duration of 0 instead of an exception.
        assertEquals(0, VideoDurationUtils.getDuration("/no/such.mp4", new MediaMetadataRetriever()));
    }
}
