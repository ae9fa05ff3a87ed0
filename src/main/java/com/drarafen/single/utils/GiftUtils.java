/*
 * Caches the gift list as JSON, and its version as text, through FileUtils under the keys
 * "gift_list" and "gift_version". getGifts compares the server's version with the stored one. On a
 * mismatch it stores both and returns the server list; otherwise it returns the stored list.
 * getVersion reports "0" whenever the stored list is empty, so an empty cache counts as outdated
 * unless the server also sends "0".
 */
package com.drarafen.single.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.model.GiftData;
import com.drarafen.single.utils.cache.FileUtils;

import java.util.ArrayList;

public class GiftUtils {

    public static ArrayList<GiftData> getGifts(String giftVersion, ArrayList<GiftData> g_list) {

        String local_gift_version = getVersion();

        ArrayList<GiftData> lists;

        // Example: stored "3" and server "4" stores "4" and g_list and returns g_list; stored "3"
        // and server "3" reads the cached list back, and g_list is not used.
        if (!local_gift_version.equals(giftVersion)) {
            setVersion(giftVersion);
            setGiftList(g_list);
            lists = g_list;
        } else {
            lists = GiftUtils.getLocalGiftList();
        }

        return lists;
    }

    public static void setGiftList(ArrayList<GiftData> giftLists) {
        Gson gson = new Gson();
        FileUtils fu = new FileUtils(LiveApplication.getContextObject());
        fu.save("gift_list", gson.toJson(giftLists));
    }

    public static ArrayList<GiftData> getLocalGiftList() {
        Gson gson = new Gson();
        FileUtils fileUtils = new FileUtils(LiveApplication.getContextObject());
        String giftLists = fileUtils.get("gift_list");
        ArrayList<GiftData> lists;
        // A missing or empty entry gives an empty list, not null, so the size() check in
        // getVersion works before anything has been saved.
        if (giftLists == null || giftLists.equals("")) {
            lists = new ArrayList<GiftData>();
        } else {
            lists = gson.fromJson(giftLists, new TypeToken<ArrayList<GiftData>>() {
            }.getType());
        }

        return lists;
    }

    public static void setVersion(String version) {
        FileUtils fu = new FileUtils(LiveApplication.getContextObject());
        fu.save("gift_version", version);
    }

    public static String getVersion() {
        /*启 动APP时，先判断 缓存里是否有礼物列表，如果有，版本号取 本地保存的版本号，如果没有，版本号取0*/
        String version;
        // The list is checked first, so a version saved without a non-empty list still reads as
        // "0".
        if (getLocalGiftList().size() <= 0) {
            version = "0";
        } else {
            FileUtils fileUtils = new FileUtils(LiveApplication.getContextObject());
            version = fileUtils.get("gift_version");
            if (version == null || version.equals("")) {
                version = "0";
            }
        }
        return version;
    }

}
