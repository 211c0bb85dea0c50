/*
 * Keeps daily ad bookkeeping in the SharedPreferences from SpSing through one shared instance. The
 * stored keys are "time", "advId", one count per ad id string and "upperLimitAdId". The date check
 * runs only when the instance is created, so a process that runs past midnight keeps the previous
 * day's counts.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.SharedPreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvUtils implements Serializable {

    /**
     * Field initializers run before the constructor body, so sp and editor are ready for the date
     * check.
     */
    private SharedPreferences sp = SpSing.getInstance().sp;
    private SharedPreferences.Editor editor = sp.edit();

    /**
     * INSTANCE is built on the first getInstance call, and the JVM runs class initialization once
     * even when threads race.
     */
    private static class SingletonHolder {
        static final AdvUtils INSTANCE = new AdvUtils();
    }

    public static AdvUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Wipes every stored counter, id and list when the "time" value is empty or differs from
     * today's yyyy-MM-dd string.
     */
    private AdvUtils() {
        String time = sp.getString("time", "");
        String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (time.equals("") || !time.equals(currentTime)) {
            // clear also removes advId, every count and the upper-limit list before the date is
            // written back.
            editor.clear();
            editor.putString("time", currentTime);
            editor.commit();
        }
    }

    public void saveAdvId(int advId) {
        if (editor != null) {
            editor.putInt("advId", advId);
            editor.commit();
        }
    }

    public int getFrontAdvId() {
        if (sp != null) return sp.getInt("advId", 0);
        return 0;
    }

    /**
     * Increments the stored count when it is below playTime; otherwise adds the id to the
     * upper-limit list.
     */
    public void adIdOperation(int adId, int playTime) {
        // Counts are stored under the id's decimal text, so ad 42 uses key "42".
        String adIdStr = String.valueOf(adId);
        // With playTime 3, stored counts 0, 1 and 2 are raised to 1, 2 and 3; the next call sees
        // 3, which is not below 3, and adds the id to the list. A playTime of 0 or less sends the
        // id straight to the list.
        if (sp.getInt(adIdStr, 0) < playTime) {
            saveAdvNumber(adIdStr);
        } else {
            saveUpperLimitAdId(adIdStr);
        }
    }

    private void saveAdvNumber(String adId) {
        if (editor != null && sp != null) {
            int number = sp.getInt(adId, 0);
            number = number + 1;
            editor.putInt(String.valueOf(adId), number);
            editor.commit();
        }
    }

    private void saveUpperLimitAdId(String adId) {
        if (sp != null && editor != null) {
            String str = sp.getString("upperLimitAdId", "");
            if (!str.equals("")) {
                // Compared with surrounding commas so only whole ids count as already present.
                if (!("," + str + ",").contains("," + adId + ",")) str = str + "," + adId;
            } else {
                // The first id is stored without a comma, so the list grows as "5", then "5,9".
                str = adId;
            }
            editor.putString("upperLimitAdId", str);
            editor.commit();
        }
    }

    public String getUpperLimitAdId() {
        if (sp != null) {
            return sp.getString("upperLimitAdId", "");
        }
        return "";
    }

    /**
     * Deserialization yields the shared instance instead of a second copy.
     */
    private Object readResolve() {
        return getInstance();
    }
}
