package com.syrerio.cntraveler.fin.common.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.mine.contact.Country;
import com.syrerio.cntraveler.fin.common.mine.contact.SideBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    /** Letters of the side bar, top to bottom. */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private static void touch(SideBarView bar, int action, char letter) {
        float cell = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / (float) LETTERS.length();
        float y = bar.getPaddingTop() + (LETTERS.indexOf(letter) + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int firstOf(ListView list, String letter) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Country) list.getItemAtPosition(i)).getLetter().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsCountriesUnderLettersAndJumpsToAPickedLetter() {
        CountryActivity a = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        SideBarView bar = a.findViewById(R.id.sidebarview);
        TextView tip = a.findViewById(R.id.country_tip_id);

        // "@" rows on top without a heading, then the letters in order, each heading its first row
        assertEquals("中国", ((TextView) list.getChildAt(0).findViewById(R.id.country_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.title).getVisibility());
        assertEquals("A", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.title).getVisibility());

        touch(bar, MotionEvent.ACTION_DOWN, 'M');
        int m = firstOf(list, "M");
        assertEquals(m, list.getFirstVisiblePosition());
        assertEquals("M", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("M", tip.getText().toString());

        // no country under C: the list stays where it is
        touch(bar, MotionEvent.ACTION_MOVE, 'C');
        assertEquals("C", tip.getText().toString());
        assertEquals(m, list.getFirstVisiblePosition());

        touch(bar, MotionEvent.ACTION_UP, 'C');
        assertEquals(View.GONE, tip.getVisibility());
    }
}
