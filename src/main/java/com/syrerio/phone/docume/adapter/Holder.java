/*
 * Field holder for a free-movie row. getView refills it on every bind and never stores it on the
 * view.
 */
package com.syrerio.phone.docume.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.docume.service.image.SmartImageView;

final class Holder {
    SmartImageView image;
    TextView movie_name;
    ImageView item_seletor;
    TextView catroon_duration;

    TextView movie_classify;
    TextView movie_freetime;
    ProgressBar ratingBar;

    /**
     * free_point1 shows the integer part with its dot and free_point2 the digits after it, for
     * example "7." and "0".
     */
    TextView free_point1;
    TextView free_point2;
    TextView movie_info;

    ImageButton free_packup_img;
    RelativeLayout extendlist;
    ImageButton free_play_img;
}
