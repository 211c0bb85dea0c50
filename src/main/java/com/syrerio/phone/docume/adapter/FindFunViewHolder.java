/*
 * Field holder for a find-fun row: the seen icon and the name text.
 */
package com.syrerio.phone.docume.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FindFunViewHolder {
    ImageView image;
    TextView movie_name;
}
