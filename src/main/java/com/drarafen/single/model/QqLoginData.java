/*
 * Holds the access_token, openid and ret strings from a QQ login result.
 */
package com.drarafen.single.model;

public class QqLoginData {

    public String access_token;
    public String openid;
    public String ret;
}
