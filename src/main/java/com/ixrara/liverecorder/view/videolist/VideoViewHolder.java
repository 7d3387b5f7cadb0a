/*
 * Looks up a row's views once when the row is inflated, so each bind sets text, images and
 * listeners on stored references without searching the layout again. The adapter fills the text
 * and image fields and attaches listeners to the buttons. fakeView and hiddenView are
 * package-private and only shown or hidden by the adapter, according to row position and the
 * entry's visibility.
 */
package com.ixrara.liverecorder.view.videolist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrara.liverecorder.R;

class VideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView sizeText;
    public final TextView dayText;
    public final TextView durationText;
    public final TextView nameText;
    public final ImageView thumbView;
    public final ImageView moreButton;
    public final ImageView showButton;
    public final ImageView playButton;
    final RelativeLayout fakeView;
    final RelativeLayout hiddenView;


    public VideoViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text_view_name);
        thumbView = itemView.findViewById(R.id.image_view_thumb);
        sizeText = itemView.findViewById(R.id.text_view_size);
        durationText = itemView.findViewById(R.id.text_view_duration);
        dayText = itemView.findViewById(R.id.text_view_day);
        moreButton = itemView.findViewById(R.id.more_btn);
        showButton = itemView.findViewById(R.id.show_content_btn);
        playButton = itemView.findViewById(R.id.play_content_btn);
        fakeView = itemView.findViewById(R.id.fake_view);
        hiddenView = itemView.findViewById(R.id.content_hidden_view);
    }
}
