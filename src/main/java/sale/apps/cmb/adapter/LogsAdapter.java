/*
 * Binds call-log rows built from six parallel lists read by the same position, choosing each row's
 * icon from its status, recording and answer values. Tapping a row's icon streams its recording
 * with ExoPlayer. Playback state is held in the static STATE and itemPosition fields, which every
 * instance shares, together with this instance's player and saved position. A tap reads and
 * updates that state and calls notifyDataSetChanged, so getView redraws the play and pause icons
 * from it. A loading dialog shows from the play tap until the player is ready or fails.
 */
package sale.apps.cmb.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import sale.apps.cmb.R;
import sale.apps.cmb.util.AudioRenderer;
import sale.apps.cmb.util.Helpers;
import sale.apps.cmb.util.Interfaces;

public class LogsAdapter extends ArrayAdapter<String> implements Interfaces.ProgressListener {
    //MPEG media stream buffer
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Each buffer segment is 64 * 1024 = 65536 bytes; 256 segments give 16,777,216 bytes, the
     * total buffer size passed to the sample source.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * 1 while a recording is loading or playing, 0 otherwise; being static, it is one value for
     * the whole class.
     */
    public static int STATE = 0;
    /**
     * Position of the row last started; together with STATE == 1 it marks the one row that shows
     * the pause icon.
     */
    private static int itemPosition;
    private final Activity context;
    private ArrayList numbers = new ArrayList();
    private ArrayList logdates = new ArrayList();
    private ArrayList statuses = new ArrayList();
    private ArrayList logids = new ArrayList();
    private ArrayList recordings = new ArrayList();
    private ArrayList answers = new ArrayList();
    private ViewHolder viewHolder;
    private String url;
    private SpotsDialog mProgressBar;
    private ExoPlayer mExoPlayer;
    private long totalLength = 0;
    /**
     * Playback position in milliseconds, saved on pause to resume the same row; reset to 0 when
     * another row is tapped or the stream ends.
     */
    private long currentPlayerPosition = 0;
    private boolean statePaused = false;
    private AudioRenderer audioRenderer;

    /**
     * Every list is read at the same position, so they must stay in step; numbers also backs the
     * ArrayAdapter.
     */
    public LogsAdapter(Activity context, ArrayList ns, ArrayList logdates, ArrayList statuses,
                       ArrayList logids, ArrayList recordings, ArrayList answers) {
        super(context, R.layout.logs_list_item, ns);
        this.context = context;
        this.numbers = ns;
        this.logdates = logdates;
        this.logids = logids;
        this.statuses = statuses;
        this.recordings = recordings;
        this.answers = answers;

    }

    @Override
    public int getCount() {
        // The row count comes from recordings, while getView fills a row only when numbers has
        // that position, so rows beyond numbers keep whatever the inflated or recycled view holds.
        return this.recordings.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.logs_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.icon);
            viewHolder.number = view.findViewById(R.id.number);
            viewHolder.when = view.findViewById(R.id.whenText);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        if (this.numbers.size() > position) {
            String number = (String) this.numbers.get(position);
            String answer = (String) this.answers.get(position);
            viewHolder.number.setText(number);
            String datetime = (String) this.logdates.get(position);
            viewHolder.when.setText(datetime);

            String status = (String) this.statuses.get(position);
            final String recording = (String) this.recordings.get(position);
            // A recycled row keeps its earlier click listener; only rows with a recording set one.
            viewHolder.imageView.setOnClickListener(null);

            // These icon calls run in order and each replaces the last. An active row with an http
            // recording and the answer "machine" shows the voicemail icon, yet its click listener
            // still plays the recording. The sending, ringing and in-progress statuses override
            // any icon set before them.
            if (status.compareToIgnoreCase("inactive") == 0) {
                Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.noanswer);
            }
            if (status.compareToIgnoreCase("active") == 0) {
                if (recording.compareToIgnoreCase("") == 0) {
                    Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.norecord);

                }
                // Only recordings that begin with "http" can be played; an active row with an
                // empty recording gets the no-record icon and no listener.
                if (recording.startsWith("http")) {
                    if (position == itemPosition && STATE == 1) {
                        Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.ic_pause);
                    } else {
                        Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.ic_play);
                    }
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a different row drops the saved position. If a player
                            // exists, it is released and STATE is set to 0, so the same tap then
                            // falls into the play branch and starts the new row.
                            if (itemPosition != position) {
                                currentPlayerPosition = 0;
                                if (mExoPlayer != null) {
                                    STATE = 0;
                                    mExoPlayer.release();
                                    notifyDataSetChanged();
                                }
                            }
                            if (STATE == 1 && itemPosition == position) {
                                // We are pausing the player
                                if (mExoPlayer != null) {
                                    // A tap while the stream is still loading does nothing.
                                    // Pausing stops the player and keeps its position for a
                                    // later resume.
                                    if (mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {
                                        currentPlayerPosition = mExoPlayer.getCurrentPosition();
                                        STATE = 0;
                                        mExoPlayer.stop();
                                        mExoPlayer.release();

                                        notifyDataSetChanged();
                                    }
                                }

                            } else {
                                // We are playing
                                if (STATE == 0) {
                                    // A new player is built for every play or resume, with one
                                    // renderer slot for the single audio renderer passed to
                                    // prepare.
                                    mExoPlayer = ExoPlayer.Factory.newInstance(1);
                                    url = (String) recordings.get(position);
                                    itemPosition = position;
                                    STATE = 1;
                                    Log.i("MP3: ", url);
                                    Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

                                    String userAgent = Util.getUserAgent(context.getApplicationContext(), "ExoPlayer");
                                    DefaultUriDataSource dataSource = new DefaultUriDataSource(context.getApplicationContext(), null, userAgent);
                                    ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(url), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
                                    audioRenderer = new AudioRenderer(sampleSource, MediaCodecSelector.DEFAULT, mExoPlayer);
                                    // itemPosition was just set to position, so this seeks
                                    // whenever a position was saved; a row paused at 12000 ms
                                    // seeks to 12000 before prepare on its next tap.
                                    if (currentPlayerPosition != 0 && position == itemPosition) {
                                        mExoPlayer.seekTo(currentPlayerPosition);
                                    }
                                    mExoPlayer.prepare(audioRenderer);

                                    audioRenderer.addProgressListener(LogsAdapter.this);
                                    mExoPlayer.setPlayWhenReady(true);

                                    // The dialog is dismissed when the listener sees STATE_READY
                                    // or an error.
                                    showDialog();
                                    mExoPlayer.addListener(new ExoPlayer.Listener() {
                                        @Override
                                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                            switch (playbackState) {
                                                case ExoPlayer.STATE_READY:
                                                    // Redrawing here switches the tapped row to the
                                                    // pause icon once audio is ready.
                                                    notifyDataSetChanged();
                                                    dismissDialog();
                                                    Log.i("LogsAdapter:exoPlayer", "state : playing");
                                                    break;
                                                // On end, the player is released and the shared
                                                // state is reset, so rows redraw with the play icon.
                                                case ExoPlayer.STATE_ENDED:
                                                    Log.i("LogsAdapter:exoPlayer", "state : completed");
                                                    mExoPlayer.release();
                                                    currentPlayerPosition = 0;
                                                    itemPosition = 0;
                                                    STATE = 0;
                                                    notifyDataSetChanged();
                                                    break;

                                            }
                                        }

                                        @Override
                                        public void onPlayerError(ExoPlaybackException error) {
                                            // The player is released and STATE cleared, but
                                            // itemPosition and the saved position stay, so tapping
                                            // the same row again retries from that saved position.
                                            Log.e("LogsAdapter", error.getMessage());
                                            Toast.makeText(context, "Cannot play stream try again", Toast.LENGTH_SHORT).show();
                                            dismissDialog();
                                            mExoPlayer.release();
                                            STATE = 0;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onPlayWhenReadyCommitted() {
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

            if (answer.compareToIgnoreCase("machine") == 0) {
                Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.voicemail);
            }

            if (status.compareToIgnoreCase("sending") == 0) {
                Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.wait);
            }
            if (status.compareToIgnoreCase("ringing") == 0) {
                Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.ringring);
            }
            if (status.compareToIgnoreCase("in-progress") == 0) {
                Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.inrprogress);
            }

        }
        return view;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView number;
        public TextView when;
    }

    /**
     * Each call builds a new dialog and overwrites the reference, so dismissDialog reaches only
     * the most recent one.
     */
    private void showDialog() {
        mProgressBar = new SpotsDialog(context, R.style.Custom);
        mProgressBar.show();
    }

    private void dismissDialog() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    @Override
    public void onProgressChange(long progress) {
    }

    @Override
    public void onBufferChange(long percentage) {
    }

    /**
     * Null before the first play tap; after that it is the player last created, which is never
     * cleared and may already be released.
     */
    public ExoPlayer getPlayer() {
        return this.mExoPlayer;
    }
}
