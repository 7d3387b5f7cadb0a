/*
 * Compound view that inflates view_trimmer, plays the source in a VideoView and picks a range with
 * two SeekBars measured in milliseconds. setMaxDuration, setDestinationPath,
 * setOnTrimVideoListener and setVideoURI should be called before the user can press save, because
 * onClick reads their values directly. Save pauses playback and runs cut on a new thread, which
 * crops every track with mp4parser and writes the result. It then stores the output path in
 * TrimmerState and reports through TrimVideoListener from that thread. Cancel stops playback and
 * reports the cancel.
 */
package com.ixrara.videoTrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.util.VideoDurationUtils;
import com.ixrara.videoTrimmer.listener.TrimProgressListener;
import com.ixrara.videoTrimmer.listener.TrimVideoListener;
import com.ixrara.videoTrimmer.util.TrimmerState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a video and cuts the range between its start and end bars into a new MP4 in the
 * destination folder. The range never exceeds the max duration.
 */
public class HgLVideoTrimmer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener {

    private VideoView videoView;
    private TextView infoText;
    private SeekBar startBar;
    private SeekBar endBar;
    private Uri source;
    private String destinationPath;
    private int maxDuration;
    private TrimVideoListener trimListener;
    /**
     * Told only when the video has been prepared.
     */
    private TrimProgressListener videoListener;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout to this FrameLayout, so the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this);
        videoView = findViewById(R.id.trim_video_view);
        infoText = findViewById(R.id.trim_info);
        startBar = findViewById(R.id.trim_start);
        endBar = findViewById(R.id.trim_end);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.trim_save).setOnClickListener(this);
        findViewById(R.id.trim_cancel).setOnClickListener(this);
    }

    /**
     * The longest range in milliseconds; until the video is prepared it is also the range's end.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        startBar.setMax(maxDuration);
        endBar.setMax(maxDuration);
        // Moving the end bar fires onProgressChanged, which fills in the info text.
        endBar.setProgress(maxDuration);
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnHgLVideoListener(TrimProgressListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        // The listener is set before the URI, so the prepare callback can't be missed.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void release() {
        videoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int duration = mediaPlayer.getDuration();
        startBar.setMax(duration);
        endBar.setMax(duration);
        // For example, a 90000 ms video with a max of 30000 puts the end at 30000 while both bars
        // span the full 90000.
        endBar.setProgress(Math.min(duration, maxDuration));
        videoView.start();
        if (videoListener != null) {
            videoListener.onVideoPrepared();
        }
    }

    /**
     * Keeps start before end and the range within the max duration, moving the other bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        if (seekBar == startBar) {
            // With a max of 30000 and the end at 40000, moving the start to 5000 gives a 35000
            // range, so the end moves to min(35000, bar max). That setProgress re-enters this
            // method for the end bar, where the range is now valid.
            if (start > end || end - start > maxDuration) {
                endBar.setProgress(Math.min(start + maxDuration, endBar.getMax()));
            }
            // Only start-bar moves seek the playback.
            videoView.seekTo(start);
        } else if (start > end || end - start > maxDuration) {
            // With a max of 30000, moving the end to 10000 while the start is at 20000 puts the
            // start at max(-20000, 0) = 0.
            startBar.setProgress(Math.max(end - maxDuration, 0));
        }
        infoText.setText(getContext().getString(R.string.trim_range, format(startBar.getProgress()),
                format(endBar.getProgress()), format(endBar.getMax())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.trim_save) {
            trimListener.onTrimStarted();
            videoView.pause();
            // The input file is the URI's path taken as a file path.
            final File input = new File(source.getPath());
            // Each output is named Edited-<millis>.mp4 in destinationPath.
            final File output = new File(destinationPath, "Edited-" + System.currentTimeMillis() + ".mp4");
            // The positions are read on the UI thread before the worker starts, so later bar moves
            // don't change this cut.
            final long startMs = startBar.getProgress();
            final long endMs = endBar.getProgress();
            new Thread() {
                @Override
                public void run() {
                    try {
                        cut(input, output, startMs, endMs);
                        TrimmerState.outputPath = output.getAbsolutePath();
                        // Both outcome callbacks run on this worker thread; a listener that
                        // touches views must post to the UI thread.
                        trimListener.onTrimFinished(Uri.fromFile(output));
                    } catch (IOException | RuntimeException e) {
                        // A failed cut removes any partly written output.
                        output.delete();
                        // String.valueOf turns a null message into "null".
                        trimListener.onTrimFailed(String.valueOf(e.getMessage()));
                    }
                }
            }.start();
        } else {
            videoView.stopPlayback();
            trimListener.onTrimCancelled();
        }
    }

    /**
     * Writes the samples from startMs to endMs of every track of input into output. The start
     * moves back to the video's sync sample before it, so the cut begins on a whole frame.
     */
    static void cut(File input, File output, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(input.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        try {
            // Milliseconds become seconds, so 5000 gives 5.0. The movie gets the cropped tracks
            // while the originals stay in tracks for closing.
            movie.setTracks(crop(tracks, startMs / 1000.0, endMs / 1000.0));
            DefaultMp4Builder builder = new DefaultMp4Builder();
            // Its default fragmenter gives a track with one sync sample and a second or less no
            // chunk at all, so those samples would never be written; this one starts at sample 1.
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container container = builder.build(movie);
            FileOutputStream stream = new FileOutputStream(output);
            try {
                container.writeContainer(stream.getChannel());
            } finally {
                // The stream is closed even if writing fails, and the finally below closes the
                // source tracks even if the build fails.
                stream.close();
            }
        } finally {
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    private static List<Track> crop(List<Track> tracks, double start, double end) throws IOException {
        // Both bars at the same point fail here, and onClick reports it as a failed trim.
        if (end <= start) {
            throw new IOException("The end of the range must come after its start");
        }
        for (Track track : tracks) {
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                double[] times = sampleTimes(track);
                // Scanning backwards finds the latest sync sample starting at or before start;
                // sync sample numbers are 1-based, hence the -1. With syncs at 0, 2 and 4 s and a
                // start of 3.5, start becomes 2.0. Because start is shared, a later track may move
                // it back further.
                for (int i = syncSamples.length - 1; i >= 0; i--) {
                    if (times[(int) syncSamples[i] - 1] <= start) {
                        start = times[(int) syncSamples[i] - 1];
                        break;
                    }
                }
            }
        }
        List<Track> cropped = new ArrayList<>();
        for (Track track : tracks) {
            double[] times = sampleTimes(track);
            int from = 0;
            int to = 0;
            // from is the last sample starting at or before start; to is one past the last sample
            // starting before end. With 1 s samples at 0 to 4, start 2.0 and end 3.5 give from 2
            // and to 4, so samples 2 and 3 are kept. A track with no sample before end gets to 0
            // and is left empty.
            for (int i = 0; i < times.length; i++) {
                if (times[i] <= start) {
                    from = i;
                }
                if (times[i] < end) {
                    to = i + 1;
                }
            }
            cropped.add(new CroppedTrack(track, from, to));
        }
        return cropped;
    }

    /**
     * The time in seconds at which each sample of the track starts.
     */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double[] times = new double[durations.length];
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time;
            // Durations are in timescale units: 3000 at a timescale of 90000 is 1/30 s.
            time += (double) durations[i] / track.getTrackMetaData().getTimescale();
        }
        return times;
    }

    private static String format(int millis) {
        // Milliseconds are cut to whole seconds, so 61999 shows as "01:01".
        return VideoDurationUtils.formatDuration(millis / 1000);
    }
}
