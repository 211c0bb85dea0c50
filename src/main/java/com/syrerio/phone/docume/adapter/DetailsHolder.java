/*
 * Field holder for a details row: a web image, a seen icon, the name and duration texts, and the
 * row background.
 */
package com.syrerio.phone.docume.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.docume.service.image.SmartImageView;

final class DetailsHolder {
    SmartImageView image;
    ImageView has_seen;
    TextView movie_name;
    TextView movie_duration;
    RelativeLayout details_item_bg;
}
