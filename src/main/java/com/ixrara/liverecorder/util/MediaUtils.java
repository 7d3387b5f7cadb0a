/*
 * Static helpers for recording files, thumbnails, sharing and app-wide recording events. Recording
 * and edited-video folders are chosen from the key_sdcard setting and the free internal space, and
 * are created on demand. notifyRecordingStarted and notifyRecordingStopped post events 4 and 5 on
 * the EventBus, which FloatingViewService consumes. Thumbnails come from Glide with a video frame
 * decoder and fall back through ImageLoadListener. Sharing scans the file first and builds the
 * chooser in ShareScanListener once the scan completes.
 */
package com.ixrara.liverecorder.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.view.App;

import java.io.File;
import java.io.IOException;

public class MediaUtils {

    public static boolean pinVerified;

    /**
     * Position 0 returns 0 without reading resources; any other entry of start_time is parsed from
     * the text before its first 's', so "10s" gives 10. Text that is not a plain integer before
     * the 's' makes parseInt throw.
     */
    public static int getStartTimeSeconds(int selectedPos) {
        if (selectedPos == 0) return 0;

        Context context = App.getAppContext();
        String[] startTimes = context.getResources().getStringArray(R.array.start_time);
        String startTime = startTimes[selectedPos];
        String stringVal = startTime.substring(0, startTime.indexOf('s'));

        return Integer.parseInt(stringVal);
    }


    /**
     * A network counts only when an active network exists that is both available and connected. If
     * that check throws, it is repeated with the app context, and this second attempt is not
     * inside a try block.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean availableNetwork = false;
        ConnectivityManager connectivityManager = null;
        try {

            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            availableNetwork = connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isAvailable() &&
                    connectivityManager.getActiveNetworkInfo().isConnected();

        } catch (Exception e) {
            if (context == null) {
                context = App.getAppContext();
            }
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            availableNetwork = connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isAvailable() &&
                    connectivityManager.getActiveNetworkInfo().isConnected();
        }
        return availableNetwork;
    }


    /**
     * key_sdcard defaults to true, which selects the external folder. When it is off, the internal
     * files folder is used only while hasEnoughStorage holds, otherwise the external folder. The
     * result always ends with a slash.
     */
    public static String getEditedVideoDir(String title) {
        String videoDirPath;

        boolean includeSdcard = SettingsStore.getInstance(App.getAppContext()).getBooleanOrTrue("key_sdcard");
        if (includeSdcard)   //with sdcard
        {
            videoDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Edited_Recorder_videos";

        } else//with out sdcard
        {
            if (hasEnoughStorage()) {
                videoDirPath = App.getAppContext().getFilesDir().getPath();
            } else {
                videoDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Edited_Recorder_videos";

            }
        }

        File videoDir = new File(videoDirPath);
        if (!videoDir.exists()) {
            videoDir.mkdirs();


        }
        return videoDir.getAbsolutePath() + "/";
    }

    /**
     * Points are shown only when PointsHelper reports them available.
     */
    public static void showEarnedPoints(Context context) {


        if (PointsHelper.isAvailable()) {
            PinDialogHelper.showPoints(context);
        }

    }


    public static void notifyRecordingStarted() {
        // event 4: recording started
        EventBus.getInstance().post(4);


    }


    public static void notifyRecordingStopped() {
        // event 5: recording stopped
        EventBus.getInstance().post(5);


    }


    /**
     * Uses the same folder choice as getEditedVideoDir with a different external folder. A
     * .nomedia marker is written only when the folder is newly created, and a failure to write it
     * is ignored. A name of "Recording-12345" ends as ".../Recording-12345.mp4".
     */
    public static String getRecordingFilePath(String fileName, int callType) {
        String videoDirPath;

        boolean includeSdcard = SettingsStore.getInstance(App.getAppContext()).getBooleanOrTrue("key_sdcard");
        if (includeSdcard)   //with sdcard
        {
            videoDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Game_Recorder_videos";

        } else//with out sdcard
        {
            if (hasEnoughStorage()) {
                videoDirPath = App.getAppContext().getFilesDir().getPath();
            } else {
                videoDirPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Game_Recorder_videos";

            }
        }

        File videoDir = new File(videoDirPath);
        if (!videoDir.exists()) {
            videoDir.mkdirs();

            File nomediaFile = new File(videoDir, ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
            }

        }
        return videoDir.getAbsolutePath() + "/" + fileName + ".mp4";
    }


    /**
     * Swaps the extension for .nomedia, so "/v/a.mp4" becomes "/v/a.nomedia". The new path is
     * returned only when the renamed file exists, otherwise the input comes back unchanged. A path
     * with no dot makes substring throw outside the try block.
     */
    public static String hideFile(String videoPath) {
        String videoPathNew = videoPath;
        File from = new File(videoPath);
        int indexDot = from.getAbsolutePath().lastIndexOf(".");
        String filePathWithoutExt = from.getAbsolutePath().substring(0, indexDot);

        File to = new File(filePathWithoutExt + ".nomedia");
        try {
            from.renameTo(to);
            if (to.exists()) {
                videoPathNew = to.getAbsolutePath();

                Logger.log("getHiddenContentFileName", "fileName>>" + videoPathNew);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPathNew;
    }

    /**
     * Reverse of hideFile: whatever the extension is, it becomes .mp4, so "/v/a.nomedia" becomes
     * "/v/a.mp4".
     */
    public static String unhideFile(String videoPath) {
        String videoPathNew = videoPath;
        File from = new File(videoPath);
        int indexDot = from.getAbsolutePath().lastIndexOf(".");
        String filePathWithoutExt = from.getAbsolutePath().substring(0, indexDot);

        File to = new File(filePathWithoutExt + ".mp4");
        try {
            from.renameTo(to);
            if (to.exists()) {
                videoPathNew = to.getAbsolutePath();

                Logger.log("getHiddenContentFileName", "fileName>>" + videoPathNew);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoPathNew;
    }

    public static void loadImage(String path, ImageView imageView) {


        // 6 * 1000 * 1000 microseconds takes the thumbnail frame 6 seconds into the video.
        int frameTimeMicros = 6 * 1000 * 1000;

        BitmapPool bitmapPool = Glide.get(App.getAppContext()).getBitmapPool();
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(frameTimeMicros);
        FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        Glide.with(App.getAppContext())
                .load(path)
                .asBitmap()
                .videoDecoder(videoDecoder)
                .listener(new ImageLoadListener(path, imageView))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Plain Glide load with disk caching of the decoded result, used when the frame extraction
     * fails.
     */
    static void loadCachedImage(String path, ImageView imageView) {

        Glide.with(App.getAppContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)

                .into(imageView);
    }

    /**
     * Returns true as soon as the scan broadcast is sent; false only when building or sending it
     * throws.
     */
    public static boolean addToGallery(Context context, String filePath) {
        Logger.log("FILE_DOWNLOAD", "addPictureToGallery:mCurrentPhotoPath:" + filePath);
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(filePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Matches both the class name and a process named after the app package, so instances running
     * in another process are not counted.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()) && "com.ixrara.liverecorder".equals(service.process)) {
                return true;
            }
        }
        return false;
    }

    public static void shareVideo(String filePath, Context context) {

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File file = new File(filePath);
        // The authority is the package name plus ".provider"; the chooser itself is launched from
        // ShareScanListener after scanning.
        final Uri fileUri = FileProvider.getUriForFile(App.getAppContext(), App.getAppContext().getPackageName() + ".provider", file);

        MediaScannerConnection.scanFile(context, new String[]{
                        filePath},
                null, new ShareScanListener(shareIntent, fileUri, context));
    }


    public static void shareApp(Context context) {
        String appUrl = "https://play.google.com/store/apps/details?id="
                + context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        /* Give text for the message! */
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, App.getAppContext().getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, appUrl);
        // NEW_TASK lets a non-activity context start the chooser.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_link)));
    }


    /**
     * Opens the store app's listing page and falls back to a web listing when no app handles the
     * market link.
     */
    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Example: 4096-byte blocks with 30000 available gives 122,880,000 bytes, or 117 MB after
     * integer division, which is above 100 so the result is true; exactly 100 MB counts as not
     * enough.
     */
    public static boolean hasEnoughStorage() {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        long megAvailable = bytesAvailable / (1024 * 1024);

        Log.d("SIZE_MEMORY", "availableMb>>" + megAvailable);


        return megAvailable > 100;


    }


}
