/*
 * Supplies a RecyclerView with cards that each show an image loaded through GlideUtils and a name
 * from a JsonFindBean. Each card is half the screen width. Its height alternates by position
 * parity between a scaled minimum and that minimum plus 25 pixels, which gives a staggered look.
 * The adapter is itself the click listener for every card: onBindViewHolder stores the bound bean
 * as the view tag, and onClick passes that tag to the registered item-click listener.
 */
package com.syrerio.cntraveler.fin.common.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.bean.json.JsonFindBean;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class FindRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
    private final static String TAG = "FindRecyclerAdapter";
    private Context context;
    private List<JsonFindBean> list;
    //定义错落的值
    private static final int DIFFERENCE = 25;
    private static final  int HALFWORDS = 2;

    //定义最大高度，和最小高度
    private static final int MAXHEIGHT = 695;
    private static final int MINHEIGHT = 650;
    /**
     * Pixel heights scaled once from Globals.gScreenScale in the constructor, so a later change of
     * scale does not affect this adapter.
     */
    private int maxHeight = 0;
    private int minHeight = 0;
    public FindRecyclerAdapter(Context context, List<JsonFindBean> list) {
        this.context = context;
        this.list = list;

        //计算最大的错落高度和最小的错落高度
        maxHeight = (int)(Globals.gScreenScale * MAXHEIGHT);
        minHeight = (int)(Globals.gScreenScale * MINHEIGHT);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if(mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (JsonFindBean) v.getTag());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflater = LayoutInflater.from(context).inflate(R.layout.layout_find_phone_item, parent, false);
        inflater.setOnClickListener(this);
        return new MyViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        //这里是实现错落的效果
        ViewGroup.LayoutParams linearParams = holder.itemView.getLayoutParams(); //取控件currentView当前的布局参数
        // Example at scale 1: even positions get 650 and odd positions get 650 + 1 * 25 = 675; the
        // 25-pixel offset itself is not multiplied by the screen scale.
        linearParams.height = minHeight + (position % HALFWORDS) * DIFFERENCE; // 控件的高强制设成最小的高度
        linearParams.width = Globals.gScreenWidth / 2;// 控件的宽强制设成宽度
        holder.itemView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件currentView

        //显示内容
        GlideUtils.setImageViewUrl(context, holder.imageView, list.get(position).getImg(), R.drawable.find_default_icon_phone);
        holder.tv_name.setText(list.get(position).getName());

        // onClick reads this tag back, so it is set on every bind; otherwise a recycled view would
        // report the bean it showed before.
        holder.itemView.setTag(list.get(position));
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Call only once the adapter will no longer create or bind views, since onCreateViewHolder and
     * onBindViewHolder both use context.
     */
    public void freedResources(){
        if (context != null) {
            context = null;
        }
    }


    /**
     * 定义RecyclerView的点击事件
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , JsonFindBean data);
    }

    //定义监听事件
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //设置item的监听
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
