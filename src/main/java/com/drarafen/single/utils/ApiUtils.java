/*
 * Builds query parameters for the live-streaming backend's GET requests and hands them to
 * HttpUtils with a Gson TypeToken for the reply. Every request names a controller in "c" and an
 * action in "a"; the rest of the map carries that action's arguments. Methods that take a listener
 * pass the parsed LiveData straight back to the caller, while the ping and start calls ignore the
 * reply or inspect only its status. share() is static and finds the open live-room activity
 * itself, so the QQ callback can call it without an instance.
 */
package com.drarafen.single.utils;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.ActivityContainer;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.model.CreateOrderData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserData;
import com.drarafen.single.model.UserInfo;

import java.util.HashMap;

public class ApiUtils<T> {
    /**
     * Single shared instance, created by the first ins() call and kept for the life of the
     * process.
     */
    public static ApiUtils apiUtils;

    public static ApiUtils ins() {
        if (apiUtils == null) {
            apiUtils = new ApiUtils();
        }
        return apiUtils;
    }

    public static void share() {
        // Does nothing unless ActivityContainer holds an activity under "live_view_activity"; the
        // cast below expects that entry to be a LiveViewActivity.
        if (ActivityContainer.ins().getActivity("live_view_activity") != null) {
            final LiveViewActivity activity = (LiveViewActivity) ActivityContainer.ins().getActivity("live_view_activity");
            HashMap<String, String> params = new HashMap<>();
            params.put("c", "live");
            params.put("a", "share");
            params.put("live_user_id", activity.chatroomData.live_user_id);
            TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
            };

            Response.Listener listener = new Response.Listener<LiveData<UserData>>() {
                @Override
                public void onResponse(LiveData<UserData> liveData) {
                    // Only a status of 200 announces the share: a type "11" chatroom message goes
                    // to the room whose id is chatroomData.live_user_id, carrying the room's
                    // user_info.
                    if (liveData.status == 200) {
                        ChatroomMessageUtils.ins().sendMessage11(activity.chatroomData.live_user_id, activity.chatroomData.user_info);
                    }
                }
            };
            HttpUtils.ins().get(params, typeToken, listener);
        }
    }

    public void getWxOrder(String product_id, Response.Listener<T> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "pay");
        params.put("a", "createOrder");
        // Every order created here sends pay_type "1"; the reply is parsed as
        // LiveData<CreateOrderData> and given to the caller's listener.
        params.put("pay_type", "1");
        params.put("product_id", product_id);
        TypeToken<LiveData<CreateOrderData>> typeToken = new TypeToken<LiveData<CreateOrderData>>() {
        };
        HttpUtils.ins().get(params, typeToken, listener);
    }

    public void userPing(String live_user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "live");
        params.put("a", "userPing5");
        params.put("live_user_id", live_user_id);
        // Seconds since the epoch as text: keeping the first 10 of the 13 digits in the
        // millisecond clock equals dividing by 1000 and dropping the remainder.
        params.put("timestamp", "" + Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(0, 10)));
        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
        };
        HttpUtils.ins().get(params, typeToken, new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
            }
        });
    }

    public void livePing() {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "live");
        params.put("a", "livePing5");
        params.put("timestamp", ""+Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(0, 10)));
        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
        };
        HttpUtils.ins().get(params, typeToken, new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
                // A status of 501 is the only reply acted on; its msg is shown through
                // HttpUtils.errorTip.
                if (liveData.status == 501) {
                    HttpUtils.errorTip(liveData.msg);
                }
            }
        });
    }

    public void checkLivePing() {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "live");
        params.put("a", "livePing");
        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
        };
        HttpUtils.ins().get(params, typeToken, new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
            }
        });
    }

    public void getUserInfo(Response.Listener<T> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "user");
        params.put("a", "info");
        TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>() {
        };
        HttpUtils.ins().get(params, typeToken, listener);
    }

    public void startLiveSuccess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", "live");
        params.put("a", "startLiveSuccess");
        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
        };
        HttpUtils.ins().get(params, typeToken, new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
            }
        });
    }


}
