/*
 * Empty class in the html widget package, with no members.
 */
package com.drarafen.single.widget.html;

public class MyClickAble {

}
