/*
 * Holds one video row's views; VideoListAdapter fills a new instance on each bind and reads the
 * package-private fields directly.
 */
package com.syrerio.phone.docume.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.docume.service.image.SmartImageView;

final class ViewHolder {
	TextView movie_name;
	TextView movie_info;
	TextView movie_num;
	SmartImageView image;
	ImageView item_seletor;
	ImageView ishd;
	ImageButton free_packup_img;
	RelativeLayout extendlist;
}
