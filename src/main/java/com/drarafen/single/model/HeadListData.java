/*
 * Wraps a list of UserInfo entries in head_list; the field stays null until it is assigned.
 */
package com.drarafen.single.model;

import java.util.ArrayList;

public class HeadListData {
    public ArrayList<UserInfo> head_list;
}
