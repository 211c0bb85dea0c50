/*
 * Shows a short image-only toast at a position chosen by a numeric flag, or a larger fixed-size
 * image toast centred on screen, both built on Android's Toast with a custom view. Offsets are
 * multiplied by Globals.gScreenScale, so positions follow the device's scale factor.
 */
package com.syrerio.cntraveler.fin.common.player.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

public class StoreToase {

    /**
     * The gravity set from a third of the display height is always replaced, because every flag
     * branch below calls setGravity again and only the last call takes effect.
     */
    public static void showToast(final Context context, int img, int flag) {
        ImageView imgview = new ImageView(context);
        imgview.setImageResource(img);
        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        //setGravity用来设置Toast显示的位置
        toast.setGravity(Gravity.TOP, 0,
                height/3);
        toast.setDuration(Toast.LENGTH_SHORT);


        // Flags 2 and 4 both centre the toast, and any value other than 1 to 4 falls to the last
        // branch. Example with gScreenScale 1.5: flag 1 gives x -510 and y 450, flag 3 gives x 0
        // and y 450, and flag 0 gives y 300.
        if(flag == 1){
            toast.setGravity(Gravity.TOP, -(int)(Globals.gScreenScale * 340), (int)(Globals.gScreenScale * 300));
        }else if(flag == 2){
            toast.setGravity(Gravity.CENTER, 0, 0);
        }else if(flag == 3){
            toast.setGravity(Gravity.TOP, 0, (int)(Globals.gScreenScale * 300));
        }else if(flag == 4){
            toast.setGravity(Gravity.CENTER, 0, 0);
        }else{
            toast.setGravity(Gravity.TOP, 0, (int)(Globals.gScreenScale * 200));
        }
        toast.setView(imgview);
        if (context != null) {
            toast.show();
        } else {
            toast.cancel();
        }
    }


    public static void showImgSize(final Context context, int img) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_show_phone, null);
        ImageView imgview = view.findViewById(R.id.toast_img_phone);
        // The cast requires the image's parent in layout_toast_show_phone to be a RelativeLayout.
        // The image is then forced to 533 by 278 scaled units.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgview.getLayoutParams();
        layoutParams.width = (int)(Globals.gScreenScale * 533);
        layoutParams.height = (int)(Globals.gScreenScale * 278);
        imgview.setLayoutParams(layoutParams);
        imgview.setImageResource(img);
        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        //setGravity用来设置Toast显示的位置
        toast.setGravity(Gravity.TOP, 0,
                height/3);
        toast.setDuration(Toast.LENGTH_SHORT);
        // This centring overrides the top gravity set just above.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        if (context != null) {
            toast.show();
        } else {
            toast.cancel();
        }
    }

}
