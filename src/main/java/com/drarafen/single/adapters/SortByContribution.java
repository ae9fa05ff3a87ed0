/*
 * Orders users by contribution_num read as an int, largest first.
 */
package com.drarafen.single.adapters;

import com.drarafen.single.model.UserInfo;

import java.util.Comparator;

class SortByContribution implements Comparator {
    public int compare(Object o1, Object o2) {
        UserInfo s1 = (UserInfo) o1;
        UserInfo s2 = (UserInfo) o2;
        // Numeric comparison puts "50" before "7"; a null or non-numeric value throws and aborts
        // the sort.
        return Integer.parseInt(s1.contribution_num) > Integer.parseInt(s2.contribution_num) ? -1 : (Integer.parseInt(s1.contribution_num) == Integer.parseInt(s2.contribution_num) ? 0 : 1);
    }
}
