/*
 * Holds the current user's info in a static field. save replaces it, and getUserInfo returns it,
 * or null before the first save.
 */
package com.drarafen.single.utils;

import com.drarafen.single.model.UserInfo;

public class UserUtils {
    public static UserInfo userInfo;

    public static void getToken() {

    }

    public static void save(UserInfo ui) {
        userInfo = ui;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
