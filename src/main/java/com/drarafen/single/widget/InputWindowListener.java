/*
 * Callback interface whose two no-argument methods signal showing and hiding.
 */
package com.drarafen.single.widget;

public interface InputWindowListener {

    void show();

    void hidden();

}
