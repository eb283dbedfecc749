/*
 * Orders contacts by their sort letter. "@" comes before everything and "#" after everything.
 * Other letters follow plain string order.
 */
package com.evdavex.utils;

import com.evdavex.bean.ContactSortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        // Equal letters return 0 before the special cases. For example, two "#" entries compare as
        // equal instead of one being pushed past the other.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
