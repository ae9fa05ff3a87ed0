/*
 * Bundles the title, des, link and imgUrl for one share as public strings.
 */
package com.drarafen.single.model;

public class ShareData {

    public String title;
    public String des;
    public String link;
    public String imgUrl;
}
