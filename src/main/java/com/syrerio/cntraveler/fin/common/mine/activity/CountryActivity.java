/*
 * Shows a scrollable country list with a letter side bar for jumping through it. On creation it
 * reads "letter|name" strings from a resource, sorts them with CompareSort and gives them to
 * CountryAdapter. The activity then listens to SideBarView. It scrolls the ListView to the first
 * country of the chosen letter and echoes that letter in a tip TextView, which is shown on
 * selection and hidden on release.
 */
package com.syrerio.cntraveler.fin.common.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CNTBaseActivity;
import com.syrerio.cntraveler.fin.common.mine.contact.CompareSort;
import com.syrerio.cntraveler.fin.common.mine.contact.Country;
import com.syrerio.cntraveler.fin.common.mine.contact.CountryAdapter;
import com.syrerio.cntraveler.fin.common.mine.contact.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryActivity extends CNTBaseActivity implements
        SideBarView.LetterSelectListener {

    private static final String TAG = "CountryActivity";
    private ListView mListview;
    private SideBarView mSideBarView;

    CountryAdapter mAdapter;
    TextView mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        // setListener dereferences mSideBarView, which only initView assigns, so initView must
        // have run before this point; initDatas likewise needs mListview.
        setListener();
        initDatas();
    }

    @Override
    protected void initView() {
        mListview = (ListView) findViewById(R.id.listview);
        mSideBarView = (SideBarView) findViewById(R.id.sidebarview);
        mTip = (TextView) findViewById(R.id.country_tip_id);
    }

    @Override
    protected void setListener() {
        mSideBarView.setOnLetterSelectListen(this);
    }

    /**
     * Fills the list from the country_list resource ("letter|name" items), ordered by letter.
     */
    private void initDatas() {
        List<Country> countries = new ArrayList<Country>();
        for (String item : getResources().getStringArray(R.array.country_list)) {
            // For "A|Albania" bar is 1, so the text after the bar ("Albania") is passed first and
            // "A" second; an item with no bar gives -1, and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int bar = item.indexOf('|');
            countries.add(new Country(item.substring(bar + 1), item.substring(0, bar)));
        }
        Collections.sort(countries, new CompareSort());

        mAdapter = new CountryAdapter(this);
        mAdapter.setData(countries);
        mListview.setAdapter(mAdapter);
    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    public void onLetterSelected(String letter) {
        setListviewPosition(letter);
        mTip.setText(letter);
        mTip.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onLetterSelected, this leaves the tip's visibility as it is and only moves the list
     * and updates the text.
     */
    @Override
    public void onLetterChanged(String letter) {
        setListviewPosition(letter);
        mTip.setText(letter);
    }

    @Override
    public void onLetterReleased(String letter) {
        mTip.setVisibility(View.GONE);
    }

    private void setListviewPosition(String letter) {
        // -1 means no country starts with that letter, and the list then stays where it is.
        int position = mAdapter.getFirstLetterPosition(letter);
        if (position != -1) {
            mListview.setSelection(position);
        }
    }
}
