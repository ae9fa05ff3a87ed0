/*
 * Keeps one shared map from caller-chosen string keys to Activity instances, reached through
 * ins(). ins() creates the map together with the instance, so it must run before addActivity,
 * delActivity or getActivity can touch the map.
 */
package com.drarafen.single;

import android.app.Activity;

import java.util.HashMap;

/**
 * 管理所有的activity
 */
public class ActivityContainer {
    public static HashMap<String,Activity> activityHashMap;

    public static ActivityContainer activityContainer;

    public static ActivityContainer ins(){
        if(activityContainer == null){
            activityContainer = new ActivityContainer();
            activityHashMap = new HashMap<String, Activity>();
        }
        return activityContainer;
    }

    public void addActivity(String ac_name,Activity activity){
        // A repeated key replaces the earlier activity, and entries stay in the map until
        // delActivity removes them.
        activityHashMap.put(ac_name,activity);
    }

    public void delActivity(String ac_name){
        activityHashMap.remove(ac_name);
    }

    public Activity getActivity(String ac_name){
        // An unknown key gives null.
        if(activityHashMap.containsKey(ac_name)){
            return activityHashMap.get(ac_name);
        }else{
            return null;
        }
    }

}
