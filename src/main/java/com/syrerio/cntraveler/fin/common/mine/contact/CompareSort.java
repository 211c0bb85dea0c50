/*
 * Orders Country entries by letter for the list: "@" entries come first, then letters matching
 * [A-z] in String.compareTo order, then all other letters, which compare equal among themselves.
 */
package com.syrerio.cntraveler.fin.common.mine.contact;

import java.util.Comparator;

public class CompareSort implements Comparator<Country> {

    @Override
    public int compare(Country arg0, Country arg1) {
        // 按照首字母A-Z进行排序，"@"排在最前
        if (arg0.getLetter().equals("@") || arg1.getLetter().equals("@")) {
            return arg0.getLetter().equals(arg1.getLetter()) ? 0 : (arg0.getLetter().equals("@") ? -1 : 1);
        } else {
            // 首字母是否为英文A-Z
            if (arg0.getLetter().matches("[A-z]+")) {
                if (arg1.getLetter().matches("[A-z]+")) {
                    return arg0.getLetter().compareTo(arg1.getLetter());
                } else {
                    return -1;
                }

            } else {
                // Both letters are outside [A-z] here, so they tie, and Collections.sort, being
                // stable, keeps them in resource order.
                return arg1.getLetter().matches("[A-z]+") ? 1 : 0;
            }
        }
    }

}
