/*
 * Backs the country ListView with its own copy of a sorted Country list. getView binds each row's
 * name, shows a letter header on the first row of each letter group except "@", and toasts the
 * name on click. The public getFirstLetterPosition tells the activity where a letter's group
 * starts so it can scroll there.
 */
package com.syrerio.cntraveler.fin.common.mine.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.cntraveler.fin.app.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Country> countries;

    public CountryAdapter(Context context) {
        mContext = context;
        countries = new ArrayList<Country>();
    }

    public void setData(List<Country> data) {
        // The caller still has to refresh the ListView, since this method does not call
        // notifyDataSetChanged.
        countries.clear();
        countries.addAll(data);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its views are cached in a ViewHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_country_item, null);
            holder.tvItem = (RelativeLayout) convertView;
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvName = (TextView) convertView.findViewById(R.id.country_name);
            holder.tvCode = (TextView) convertView.findViewById(R.id.country_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(countries.get(position).getName());
        // A new listener is set on every bind, so the captured position always matches the row now
        // shown.
        holder.tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, countries.get(position).getName(), Toast.LENGTH_SHORT).show();
            }
        });
        // Show the section header only on the first item of each letter group
        if (position == getFirstLetterPosition(position) && !countries.get(position).getLetter().equals("@")) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(countries.get(position).getLetter()
                    .toUpperCase());
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    private int getFirstLetterPosition(int position) {
        // Scans from the top for the first row whose letter's first char equals what getCnAscii
        // returns for this row's upper-cased first char, or -1 if none.
        int i = ChineseToEnglish.getCnAscii(countries.get(position).getLetter().toUpperCase().charAt(0));
        int size = countries.size();
        for (int index = 0; index < size; index++) {
            if (i == countries.get(index).getLetter().charAt(0)) {
                return index;
            }
        }
        return -1;
    }

    public int getFirstLetterPosition(String str) {
        int size = countries.size();
        // Only the first char of str is matched against each letter's first char,
        // case-sensitively. Because the list is sorted by letter, the first hit starts that group:
        // for letters @, A, A, B the string "B" gives 3. An empty str throws.
        for (int index = 0; index < size; index++) {
            if (str.charAt(0) == countries.get(index).getLetter().charAt(0)) {
                return index;
            }
        }
        return -1;
    }

    class ViewHolder {
        RelativeLayout tvItem;
        TextView tvTitle;
        TextView tvName;
        TextView tvCode;
    }

}
