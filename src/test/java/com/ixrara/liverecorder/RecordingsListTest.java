/*
 * Robolectric tests that drive the recordings list on the main screen, its rows' taps and overflow
 * menu, the video player, and the edited videos screen, all through their views. Each test seeds
 * the recording store with record(), which writes a file of a chosen size and registers a duration
 * with the metadata shadow. It then builds a screen with showList() or Robolectric, waits with
 * idleFor so queued work can run, and reads rows back from the RecyclerView. choose() and answer()
 * stand in for a user working the popup menu and the latest dialog. The class-level scanner shadow
 * lets code that waits for a media scan carry on within the same call.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrara.liverecorder.data.RecordingInfo;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.util.EventBus;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.VideoDurationUtils;
import com.ixrara.liverecorder.view.activity.EditedVideoActivity;
import com.ixrara.liverecorder.view.activity.MainActivity;
import com.ixrara.liverecorder.view.activity.VideoEditorActivity;
import com.ixrara.liverecorder.view.activity.VideoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The recordings list, its rows and their actions, the player and the edited videos screen.
 */
@Config(shadows = RecordingsListTest.CompletingMediaScanner.class)
public class RecordingsListTest extends AppTestCase {

    /**
     * The device's media scanner, which Robolectric lacks: each scan completes at once.
     */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner {
        /**
         * Calls the listener synchronously, before scanFile returns, with only the first path and
         * a null Uri, so a scan of several paths still gets exactly one callback.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], null);
        }
    }

    /**
     * A device's metadata reader, which takes a while over each file.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ReadingRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                // Twenty milliseconds per file makes a full load slow enough that two loads
                // started back to back overlap, which overlappingLoadsListEachRecordingOnce needs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The overridden method declares no checked exception, so an interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }

    /**
     * The screens under test list what this store adds, as every row assertion below relies on; it
     * is built from the same app context they run in.
     */
    private final RecordingStore store = new RecordingStore(app);

    /**
     * A stored recording of 75 s whose file holds the given number of bytes.
     */
    private String record(String name, long createdAt, int bytes) throws Exception {
        // Index 0 gives the path for the named recording; its ".mp4" ending is what the row names
        // and the hide test's ".nomedia" rename depend on.
        File file = new File(MediaUtils.getRecordingFilePath(name, 0));
        // The file's length drives the row's size label and its order among recordings created at
        // the same moment; a length of 0 gets the recording left out of the list.
        Files.write(file.toPath(), new byte[bytes]);
        // 75000 ms is 75 s, which the row shows as "01:15". The metadata is keyed by this exact
        // path string, so only a lookup with the same path finds it.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        RecordingInfo info = new RecordingInfo();
        info.setTitle(name);
        info.setPath(file.getPath());
        // createdAt decides list order and paging; tests use multiples of 1000 so the order is
        // plain.
        info.setCreatedAt(createdAt);
        store.add(info);
        // The path is returned so tests can match it against intent extras or delete the file.
        return file.getPath();
    }

    private RecyclerView showList(Class<? extends FragmentActivity> screen) throws Exception {
        // setup() takes the screen through create, start and resume; the 300 wait that follows
        // lets the list's first load fill the adapter before callers read it.
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        idleFor(300);
        return activity.findViewById(R.id.recycle_view_video);
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // The short wait lets pending layout and binding run. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out, so callers scroll to far rows first.
        idleFor(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void choose(View row, int itemId) throws InterruptedException {
        // The overflow popup opens in its own window outside the activity's views, so the menu is
        // found from WindowManagerGlobal's private view list, whose last entry is the window just
        // added.
        row.findViewById(R.id.more_btn).performClick();
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        ListView menu = findList(windows.get(windows.size() - 1));
        // Every menu item with a matching id is clicked; there is no early exit after the first
        // match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, itemId);
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * A null pin leaves the dialog's text alone. Otherwise the dialog's whole custom view is cast
     * to EditText, so this fits only dialogs whose view is a single EditText.
     */
    private static void answer(int button, String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (pin != null) {
            ((EditText) shadowOf(dialog).getView()).setText(pin);
        }
        dialog.getButton(button).performClick();
        // Idling the main looper runs anything the click posted, so toasts and started activities
        // can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With six recordings the first page holds five: the newest five, clip2 to clip6, oldest
     * first. Row 0 is therefore clip2, created at 2000. Its 2048 bytes show as 2.0 KB (2048 /
     * 1024).
     */
    @Test
    public void listShowsTheNewestPageOldestFirstAndFindsNewRecordings() throws Exception {
        for (int i = 1; i <= 6; i++) {
            record("clip" + i, i * 1000L, 2048);
        }
        RecyclerView list = showList(MainActivity.class);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("clip2.mp4", text(first, R.id.text_view_name));
        assertEquals("01:15", text(first, R.id.text_view_duration));
        assertEquals("Size: 2.0 KB", text(first, R.id.text_view_size));
        assertEquals(VideoDurationUtils.formatDate(2000L), text(first, R.id.text_view_day));
        // Scrolling to the last row of the page loads the next one, which adds clip1 and brings
        // the count to 6.
        list.smoothScrollToPosition(4);
        idleFor(500);
        assertEquals(6, list.getAdapter().getItemCount());

        record("clip7", 7000L, 2048);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a pull-down gesture would.
        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        idleFor(300);
        assertEquals(7, list.getAdapter().getItemCount());
        assertFalse(refresh.isRefreshing());

        record("clip8", 8000L, 0);
        record("clip9", 9000L, 2048);
        // An event on the bus makes the list reload. Of the two new recordings only clip9 counts,
        // so 7 rows become 8, and clip9, the newest, lands last at position 7.
        EventBus.getInstance().post(5);
        idleFor(300);
        // clip8 has an empty file and is left out.
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        assertEquals("clip9.mp4", text(row(list, 7), R.id.text_view_name));
    }

    @Test
    @Config(shadows = ReadingRetriever.class)
    public void overlappingLoadsListEachRecordingOnce() throws Exception {
        // The screen is built before any recording exists, so its first load finds nothing and
        // only the two event-driven loads can list the five clips.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        for (int i = 1; i <= 5; i++) {
            record("clip" + i, i * 1000L, 2048);
        }
        // Two posts in a row start loads that overlap while the slowed retriever reads. Five rows
        // rather than ten shows each recording is listed once.
        EventBus.getInstance().post(5);
        EventBus.getInstance().post(5);
        idleFor(300);
        RecyclerView list = activity.findViewById(R.id.recycle_view_video);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w393dp-h851dp-xxhdpi")
    public void onAPhoneScrollingToTheEndListsEveryRecording() throws Exception {
        // Recordings a day apart on a phone-sized screen: the first page shows 5 of 7, and
        // scrolling to its end brings in the other 2.
        for (int day = 1; day <= 7; day++) {
            record("clip" + day, day * 86_400_000L, 2048);
        }
        RecyclerView list = showList(MainActivity.class);
        assertEquals(5, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(4);
        idleFor(500);
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        assertEquals("clip7.mp4", text(row(list, 6), R.id.text_view_name));
    }

    @Test
    public void listWaitsForStorageAccessAndPutsTheLargerOfTwoAtOneTimeFirst() throws Exception {
        // Both recordings share createdAt 1000, so only size separates them; the larger one is
        // expected first.
        record("small", 1000L, 1024);
        record("large", 1000L, 4096);
        String[] access = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(access);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(300);
        RecyclerView list = activity.findViewById(R.id.recycle_view_video);
        // With storage refused, the list gets no adapter at all.
        assertNull(list.getAdapter());

        // Storage alone is not enough, and the refused microphone is not asked for again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // The results grant both storage permissions but refuse the microphone, the -1 in the
        // middle slot. Afterwards the list still has no adapter, and the last request is the same
        // object as before, so no new request was made.
        refused.onRequestPermissionsResult(asked.requestCode, access, new int[]{0, -1, 0});
        idleFor(300);
        assertNull(((RecyclerView) refused.findViewById(R.id.recycle_view_video)).getAdapter());
        assertSame(asked, shadowOf(refused).getLastRequestedPermission());

        shadowOf(app).grantPermissions(access);
        // The first screen, still waiting, now gets an all-granted result for its own request and
        // fills the list it left empty.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request, access, new int[]{0, 0, 0});
        idleFor(300);
        assertEquals("large.mp4", text(row(list, 0), R.id.text_view_name));
        assertEquals("small.mp4", text(row(list, 1), R.id.text_view_name));
    }

    @Test
    public void tapOnARowPlaysItOrDropsAMissingFile() throws Exception {
        // kept is created first, so it is row 0 and gone is row 1.
        String kept = record("kept", 1000L, 2048);
        String gone = record("gone", 2000L, 2048);
        RecyclerView list = showList(MainActivity.class);
        row(list, 0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(kept, play.getStringExtra("video_path"));
        // A row tap opens the player with the file's path and auto start set.
        assertTrue(play.getBooleanExtra("is_auto_start", false));

        // With its file deleted, tapping gone's thumbnail removes the row and starts nothing. The
        // store query then returns a single row, so the record left the store as well.
        new File(gone).delete();
        row(list, 1).findViewById(R.id.image_view_thumb).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        try (Cursor rows = store.query(0, 5, true)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void playerShowsThePlayButtonUntilPlayAndRotates() throws Exception {
        String path = record("clip", 1000L, 2048);
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(app, VideoViewActivity.class).putExtra("video_path", path)).setup().get();
        // The play button shows until pressed; pressing it hides both the button and the
        // thumbnail.
        View play = player.findViewById(R.id.play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.image_view_thumb).getVisibility());

        // Rotate asks for sensor landscape, and close finishes the player.
        player.findViewById(R.id.imb_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.close_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuSharesEditsHidesAndDeletes() throws Exception {
        String path = record("clip", 1000L, 2048);
        RecyclerView list = showList(MainActivity.class);

        choose(row(list, 0), R.id.share_content);
        // The short wait lets the share chooser be started before it is read.
        idleFor(50);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a content Uri rather than a file path.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        choose(row(list, 0), R.id.item_edit_content);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("video_path"));

        // Hiding renames the file from .mp4 to .nomedia, keeps the row with a hidden overlay on
        // it, and leaves the store query with this flag at zero rows.
        choose(row(list, 0), R.id.item_hide_content);
        String hidden = path.replace(".mp4", ".nomedia");
        assertTrue(new File(hidden).exists());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.content_hidden_view).getVisibility());
        try (Cursor rows = store.query(0, 5, false)) {
            assertEquals(0, rows.getCount());
        }
        // The row's show button brings back the .mp4 file and takes the overlay away.
        row(list, 0).findViewById(R.id.show_content_btn).performClick();
        assertTrue(new File(path).exists());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.content_hidden_view).getVisibility());

        choose(row(list, 0), R.id.delete_content);
        // Delete asks first: the negative button keeps the row, and the positive one removes both
        // the row and the file.
        answer(DialogInterface.BUTTON_NEGATIVE, null);
        assertEquals(1, list.getAdapter().getItemCount());
        choose(row(list, 0), R.id.delete_content);
        answer(DialogInterface.BUTTON_POSITIVE, null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(path).exists());
    }

    @Test
    public void withAPinPlayingAsksForItOnce() throws Exception {
        // A PIN is turned on with the settings keys before the list opens, so each play asks for
        // it.
        settings().putBoolean("key_set_pin", true);
        settings().putString("key_pin", "1234");
        String path = record("clip", 1000L, 2048);
        RecyclerView list = showList(MainActivity.class);
        View playButton = row(list, 0).findViewById(R.id.play_content_btn);

        playButton.performClick();
        // A wrong PIN and an empty entry each show their own toast and start nothing.
        answer(DialogInterface.BUTTON_POSITIVE, "9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        playButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "");
        assertEquals("Enter a PIN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        playButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "1234");
        assertEquals(path, shadowOf(app).getNextStartedActivity().getStringExtra("video_path"));
        // After one correct entry, the next play starts the player without a new dialog: the
        // latest dialog is still the one already answered.
        Dialog asked = ShadowDialog.getLatestDialog();
        playButton.performClick();
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void welcomeCardsPageByThemselves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tips = activity.findViewById(R.id.welcome_tips);
        android.support.v4.view.ViewPager pager = tips.findViewById(R.id.view_pager);
        // The welcome pager has three cards. After 2500 of idle time it has moved to card 1, and
        // the second dot shows the first dot drawable.
        assertEquals(3, pager.getAdapter().getCount());
        idleFor(2500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.calling_single_dot_1,
                shadowOf(((android.widget.ImageView) tips.findViewById(R.id.img_2)).getDrawable()).getCreatedFromResId());

        // A touch pauses the paging until it ends; skip pauses it until the screen comes again.
        touch(pager);
        tips.findViewById(R.id.tv_skip).performClick();
        touch(pager);
        // 4000 more of idle time leaves the pager on card 1, so paging stayed paused after the
        // skip.
        idleFor(4000);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void touch(View view) {
        // A down at time 0 and an up at 10 on the same point: a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void editedScreenListsHiddenRowsAndShowsItsTip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The edit list button opens the edited videos screen, which is then built from the very
        // intent the main screen started.
        main.findViewById(R.id.edit_list_btn).performClick();
        Intent edited = shadowOf(main).getNextStartedActivity();
        assertEquals(EditedVideoActivity.class.getName(), edited.getComponent().getClassName());
        EditedVideoActivity screen = Robolectric.buildActivity(EditedVideoActivity.class, edited).setup().get();
        idleFor(300);
        View root = screen.getWindow().getDecorView();
        // That screen hides the recorded button. After another 1000 of idle time it shows its own
        // tips pager, with two cards.
        assertEquals(View.GONE, root.findViewById(R.id.recorded_btn).getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.welcome_tips_2).getVisibility());
        android.support.v4.view.ViewPager pager = root.findViewById(R.id.welcome_tips_2).findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());

        record("clip", 1000L, 2048);
        // The first row of the store is read back, and updateVideo is applied with its path and
        // first column. The two counts below show the recording then listed on the edited screen
        // and no longer on the main one.
        try (Cursor rows = store.query(0, 1, true)) {
            rows.moveToFirst();
            store.updateVideo(rows.getString(rows.getColumnIndex("file_path")), false, rows.getString(0), false);
        }
        assertEquals(1, showList(EditedVideoActivity.class).getAdapter().getItemCount());
        assertEquals(0, showList(MainActivity.class).getAdapter().getItemCount());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen hides its new button.
        assertEquals(View.GONE, main.findViewById(R.id.new_btn).getVisibility());
        root.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
