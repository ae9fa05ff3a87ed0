/*
 * Wraps a list of GiftData in one field; the field stays null until it is assigned.
 */
package com.drarafen.single.model;

import java.util.ArrayList;

public class GiftListData {
    public ArrayList<GiftData> giftDatas;
}
