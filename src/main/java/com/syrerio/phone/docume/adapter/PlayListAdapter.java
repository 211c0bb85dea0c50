/*
 * Binds a list of ListTVListInfo entries to rows inflated from a layout the caller supplies. Each
 * row shows the entry's shortened name and is highlighted when its video index matches the mv_idx
 * string given at construction. getView inflates a row only when no recycled view is passed in,
 * and keeps the row's title and background views in a ViewCache stored as the view's tag so they
 * can be reused later.
 */
package com.syrerio.phone.docume.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.phone.bean.ListTVListInfo;
import com.syrerio.phone.docume.activity.R;

import java.util.List;

public class PlayListAdapter extends BaseAdapter{
	
	   private Context c;
	   private List<ListTVListInfo> data;
	   /**
	    * Index of the entry to highlight, compared as text against each entry's getVidx value.
	    */
	   private String mv_idx;
	   /**
	    * Layout inflated for each new row; it must contain the catroon_title and playlist_item_bg
	    * views.
	    */
	   private int resource;
	   public PlayListAdapter(Context context,List<ListTVListInfo> listmovie ,int resource,String mv_idx) {
		   this.data=listmovie;
		   this.mv_idx=mv_idx;
		   this.resource=resource;
	       c = context;

	   }
	     public int getCount() {
	         // 返回列表項目的數目
	         return data.size();
	     }
	     public Object getItem(int position) {
	         //返回該位置上的項目
	         return data.get(position);
	     }
	     public long getItemId(int position)
	     {
	         // 返回該位置上項目的識別碼 (直接返回位置)
	         return position;
	     }

	     @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	           TextView  playcomment;
	           RelativeLayout playlist_item_bg;
	           if (convertView==null) {

	        	   LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	   // 以此設計來獲得物件的屬性，完全不用每次都要從 View 中去尋找
	        	   convertView = inflater.inflate(resource, null);
	       	       playcomment=(TextView)convertView.findViewById(R.id.catroon_title);
	       	       playlist_item_bg=(RelativeLayout)convertView.findViewById(R.id.playlist_item_bg);
	        	   // The else branch reads this tag back, so every row created here must carry it.
	        	   ViewCache viewCache = new ViewCache();
	        	   viewCache.catroon_title=playcomment;
	        	   viewCache.playlist_item_bg=playlist_item_bg;
	        	   convertView.setTag(viewCache);
	        	   // setTag 將資料與 View 進行了綁定

	           	} else {

	           		// 取得 View 的時候連同所有資料(View的狀態或屬性)一起取回
	           		ViewCache viewCache = (ViewCache) convertView.getTag();


	           		playcomment= viewCache.catroon_title;
	           		playlist_item_bg= viewCache.playlist_item_bg;
	           	}
	            // Names longer than 9 characters are cut to their first 8 plus an ellipsis. A
	            // 12-character name shows 8 characters and "...", while a 9-character name is
	            // shown whole.
	            if(data.get(position).getIdxName().length()>9){
	            	playcomment.setText(data.get(position).getIdxName().subSequence(0, 8)+"...");
	            }else{
	            	playcomment.setText(data.get(position).getIdxName()+"");
	            }
	            Log.i("mv_idx",mv_idx);
	            // Both background branches are set on every call because a recycled row may still
	            // carry the highlight from the entry it showed before.
	            if(mv_idx.equals(data.get(position).getVidx()+"")){
	            	playlist_item_bg.setBackgroundResource(R.drawable.playlist_item_bg_click);
	            }else{
	            	playlist_item_bg.setBackgroundResource(R.drawable.playlist_item_bg_default);
	            }
	           return convertView;
	    }

	   private final class ViewCache
	   {
		   private TextView catroon_title;
		   private RelativeLayout playlist_item_bg;
	   }


}
