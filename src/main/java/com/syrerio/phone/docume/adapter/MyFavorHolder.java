/*
 * Field holder for a favourites row, stored as the view's tag and reused when the row is recycled.
 */
package com.syrerio.phone.docume.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.phone.docume.service.image.SmartImageView;

class MyFavorHolder {
    ImageView myfavor_col;
    SmartImageView image;
    TextView movie_name;
}
