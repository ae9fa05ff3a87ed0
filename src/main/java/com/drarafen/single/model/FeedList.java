/*
 * Keeps one shared, growing list of RongyunData messages. instance() creates the object on its
 * first call and returns that same object afterwards. add appends without removing duplicates or
 * capping size.
 */
package com.drarafen.single.model;

import java.util.ArrayList;

public class FeedList {

    public static FeedList feedList;

    public ArrayList<RongyunData> feedListData = new ArrayList<RongyunData>();

    public static FeedList instance() {
        if (feedList == null) {
            feedList = new FeedList();
        }
        return feedList;
    }

    public void add(RongyunData rongyunData) {
        feedListData.add(rongyunData);

    }


}
