/*
 * Holds one banner's image URL, link URL and title as public strings and has no behaviour.
 */
package com.drarafen.single.model;

public class Banner {

    public String img_url;
    public String link_url;
    public String title;
}
