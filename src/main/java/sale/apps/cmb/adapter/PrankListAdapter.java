/*
 * Lists sound effects by name and streams one from the API server when its icon is tapped. The
 * row's file name from mp3urls is joined to the API scheme, server, domain and version from
 * AppUtils plus "/sfx/" to form the stream URL. Playback state is a static STATE and itemPosition
 * pair, shared by every instance, plus this instance's player and saved position. Taps update that
 * state and call notifyDataSetChanged, so getView redraws the play and pause icons from it.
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
import sale.apps.cmb.util.AppUtils;
import sale.apps.cmb.util.AudioRenderer;
import sale.apps.cmb.util.Helpers;
import sale.apps.cmb.util.Interfaces;

public class PrankListAdapter extends ArrayAdapter<String> implements Interfaces.ProgressListener {
    //MPEG media stream buffer
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * 256 segments of 65536 bytes give a 16,777,216-byte buffer for the sample source.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;
    public static int STATE = 0;
    private static int itemPosition;
    private final Activity context;
    /**
     * The names back the ArrayAdapter and so set the row count; mp3urls is read at the same
     * positions, so it needs at least as many entries.
     */
    private final ArrayList pranknames;
    private final ArrayList mp3urls;
    private ViewHolder viewHolder;
    private SpotsDialog mProgressDialog;
    private ExoPlayer mExoPlayer;
    /**
     * Milliseconds saved on pause; cleared when another row is tapped or playback ends.
     */
    private long currentPlayerPosition = 0;
    private boolean statePaused = false;
    private AudioRenderer audioRenderer;

    public PrankListAdapter(Activity context, ArrayList mp3s, ArrayList ns) {
        super(context, R.layout.prank_list_item, ns);
        this.context = context;
        this.mp3urls = mp3s;
        this.pranknames = ns;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.prank_list_item, parent, false);
            viewHolder.nameTitle = view.findViewById(R.id.name);
            viewHolder.imageView = view.findViewById(R.id.icon);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        // The name is set only when in range, but the icon and click listener are set on every
        // row.
        if (this.pranknames.size() > position) {
            String name = (String) this.pranknames.get(position);
            viewHolder.nameTitle.setText(name);
        }
        // The icon depends only on the shared state, so after any redraw at most the one row at
        // itemPosition shows pause.
        if (position == itemPosition && STATE == 1) {
            Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.ic_pause);
        } else {
            Helpers.setImageViewIcon(viewHolder.imageView, R.drawable.ic_play);
        }

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prankUrl = (String) mp3urls.get(position);
                // A stored name such as a.mp3 becomes scheme + server + domain + version +
                // "/sfx/a.mp3".
                prankUrl = AppUtils.getAPIScheme() + AppUtils.getAPIServer() + AppUtils.getAPIDomain() + AppUtils.getAPIVersion() + "/sfx/" + prankUrl;
                // Tapping a different row drops the saved position and releases any existing
                // player with STATE set to 0, so the same tap goes on to start the new row.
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
                    if (mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {
                        currentPlayerPosition = mExoPlayer.getCurrentPosition();
                        STATE = 0;
                        mExoPlayer.stop();
                        mExoPlayer.release();
                        notifyDataSetChanged();
                    }

                } else {
                    // We are playing
                    if (STATE == 0) {
                        // A new player with one renderer slot is built for each play or resume.
                        mExoPlayer = ExoPlayer.Factory.newInstance(1);
                        itemPosition = position;
                        STATE = 1;
                        Log.i("MP3: ", prankUrl);
                        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

                        String userAgent = Util.getUserAgent(context.getApplicationContext(), "ExoPlayer");
                        DefaultUriDataSource dataSource = new DefaultUriDataSource(context.getApplicationContext(), null, userAgent);
                        ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(prankUrl), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
                        audioRenderer = new AudioRenderer(sampleSource, MediaCodecSelector.DEFAULT, mExoPlayer);
                        // itemPosition was just set to position, so this seeks whenever a nonzero
                        // position was saved, resuming the row that was paused.
                        if (currentPlayerPosition != 0 && position == itemPosition) {
                            mExoPlayer.seekTo(currentPlayerPosition);
                        }
                        mExoPlayer.prepare(audioRenderer);

                        audioRenderer.addProgressListener(PrankListAdapter.this);
                        mExoPlayer.setPlayWhenReady(true);

                        // The loading dialog closes when the player reaches STATE_READY or reports
                        // an error.
                        showDialog();
                        mExoPlayer.addListener(new ExoPlayer.Listener() {
                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                switch (playbackState) {
                                    case ExoPlayer.STATE_READY:
                                        notifyDataSetChanged();
                                        dismissDialog();
                                        Log.i("LogsAdapter:exoPlayer", "state : playing");
                                        break;
                                    // On end, the player is released and the shared state is
                                    // reset.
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
                                Log.e("LogsAdapter", error.getMessage());
                                Toast.makeText(context, "Cannot play stream try again", Toast.LENGTH_SHORT).show();
                                dismissDialog();
                                // STATE is cleared but itemPosition and the saved position stay,
                                // so tapping the same row again retries from that position.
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

        return view;
    }

    /**
     * Null until the first play tap; afterwards it is the last player created, which may already
     * be released.
     */
    public ExoPlayer getPlayer() {
        return this.mExoPlayer;
    }

    private void showDialog() {
        // A new dialog is built on each call, and only the latest reference is kept for
        // dismissDialog.
        mProgressDialog = new SpotsDialog(context, R.style.Custom);
        mProgressDialog.setTitle(context.getString(R.string.loading));
        mProgressDialog.show();
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onProgressChange(long progress) {
    }

    @Override
    public void onBufferChange(long percentage) {
    }

    private class ViewHolder {
        ImageView imageView;
        TextView nameTitle;

    }
}
