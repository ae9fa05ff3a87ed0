/*
 * Runs the screen from which the user starts a live broadcast. When its view is built, it starts
 * Baidu location updates and asks the server for share info. The first fix that carries a city
 * fills cityName, provinceName, lat and lng and shows the city. A successful share reply fills
 * shareData and starts downloading its image. Tapping create sends the stored location to the
 * server, and a status-200 reply joins the RongIM chat room and opens LiveViewActivity with the
 * room data as JSON. The five share buttons send shareData to WeChat Moments or chat, QQ, Qzone or
 * Weibo, and do nothing while it is null.
 */
package com.drarafen.single.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.model.ChatroomData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.ShareData;
import com.drarafen.single.qqapi.BaseUiListener;
import com.drarafen.single.utils.DownloadUtils;
import com.drarafen.single.utils.GiftUtils;
import com.drarafen.single.utils.HttpUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered with the location client as its listener, so fixes arrive in onReceiveLocation; as
 * the Weibo handler it gets share results in onResponse.
 */
public class LiveCreateFragment extends BaseFragment implements BDLocationListener, IWeiboHandler.Response {

    public LiveMainActivity parentAt;
    /**
     * Set by each call to ins(), so it holds the instance made last; onCreateView hands it to the
     * Weibo SDK as the response handler.
     */
    public static LiveCreateFragment liveCreateFragment;

    private ImageView weixinShareBtn;
    private ImageView weixinFriendShareBtn;
    private ImageView qqzoneShareBtn;
    private ImageView qqShareBtn;
    private ImageView weiboShareBtn;
    public TextView city_name_text;
    public TextView del_live_img;
    public Button create_btn;

    public LocationClient mLocationClient = null;
    /**
     * Empty until a fix with a city arrives, so a create tapped before then sends an empty
     * province and city.
     */
    public String cityName = "";
    public String provinceName = "";
    /**
     * Doubles default to 0.0, so a create tapped before any fix sends latlng "0.0,0.0".
     */
    public double lng, lat;

    /**
     * Null until shareInfoRes gets a status-200 reply; each share button checks it first.
     */
    public ShareData shareData;
    public IWeiboShareAPI mWeiboShareAPI;


    public static LiveCreateFragment ins() {
        liveCreateFragment = new LiveCreateFragment();
        return liveCreateFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_create_show, null);

        locationStart();
        initView(v);


        // A new Weibo API object is made and registered each time the view is built, before any
        // response is passed to it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(),"YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // A saved state exists only when the fragment is being rebuilt; only then is the
        // Activity's intent given to the Weibo SDK.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(), liveCreateFragment);
        }
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes the Weibo share result passed on in onCreateView; a share made before the live starts
     * needs nothing done with it.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with locationStart in onCreateView: updates stop even when no fix with a city came.
        mLocationClient.stop();
    }


    public void initView(View v) {

        // The host must be a LiveMainActivity, or this cast throws; the listeners below use its
        // view pager, bottom layout, loading spinner and Tencent object.
        parentAt = (LiveMainActivity) getActivity();

        weixinShareBtn = (ImageView) v.findViewById(R.id.weixin_share_btn);
        weixinFriendShareBtn = (ImageView) v.findViewById(R.id.weixin_friend_share_btn);
        qqzoneShareBtn = (ImageView) v.findViewById(R.id.qqzone_share_btn);
        qqShareBtn = (ImageView) v.findViewById(R.id.qq_share_btn);
        weiboShareBtn = (ImageView) v.findViewById(R.id.weibo_share_btn);

        city_name_text = (TextView) v.findViewById(R.id.city_name_text);

        del_live_img = (TextView) v.findViewById(R.id.del_live_img);

        create_btn = (Button) v.findViewById(R.id.create_btn);

        // All five share buttons read shareData, which is set only when a successful response
        // arrives in shareInfoRes; until then a tap does nothing.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("c", "live");
        requestParams.put("a", "shareInfo");
        TypeToken<LiveData<ShareData>> typeToken = new TypeToken<LiveData<ShareData>>() {
        };
        // The reply is handled by shareInfoRes, which fills shareData and starts the image
        // download.
        HttpUtils.ins().get(requestParams, typeToken, shareInfoRes());

        del_live_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this screen goes back to page 0 of the host's pager and shows the bottom
                // bar that was hidden.
                parentAt.mViewPager.setCurrentItem(0);
                parentAt.mainBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a second create while one is in flight; getCreateRes makes the button
                // clickable again when a reply arrives.
                create_btn.setClickable(false);
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("c", "live");
                requestParams.put("a", "create");
                requestParams.put("province", provinceName);
                requestParams.put("city", cityName);
                // Sent as "lat,lng"; for example lat 39.9 and lng 116.4 give "39.9,116.4".
                requestParams.put("latlng", lat + "," + lng);
                requestParams.put("gift_version", GiftUtils.getVersion());
                TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>() {
                };
                // Stopped again in getCreateRes as soon as a reply arrives, whatever its status.
                parentAt.rotateloading.start();
                HttpUtils.ins().get(requestParams, typeToken, getCreateRes());
            }
        });


        weixinShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.link;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareData.title;
                msg.description = shareData.des;

                // The thumbnail is read from the image that shareInfoRes started downloading; until
                // it is saved a tap does nothing. PNG is lossless, so Android ignores the quality
                // value 50.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));
                if (bitmap == null) return;
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                byte[] bitmapByte = baos.toByteArray();
                msg.thumbData = bitmapByte;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneTimeline posts the page to WeChat Moments; the button below builds the
                // same message for a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                LiveApplication.getIwxApi().sendReq(req);

            }
        });

        // Same message as the Moments button, including its wait for the saved thumbnail; only the
        // scene differs.
        weixinFriendShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.link;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareData.title;
                msg.description = shareData.des;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));
                if (bitmap == null) return;
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                byte[] bitmapByte = baos.toByteArray();
                msg.thumbData = bitmapByte;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the page to a single WeChat chat instead of Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                LiveApplication.getIwxApi().sendReq(req);
            }
        });

        qqShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("targetUrl", shareData.link);
                params.putString("title", shareData.title);
                // QQ gets the image URL itself, not the downloaded bitmap, so this share does not
                // wait for the download.
                params.putString("imageUrl", shareData.imgUrl);
                params.putString("summary", shareData.des);
                params.putString("appName", "返回花花直播");

                LiveMainActivity.mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
            }
        });

        qqzoneShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;

                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("targetUrl", shareData.link);
                params.putString("title", shareData.title);
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(shareData.imgUrl);
                // Qzone takes its images as a list under the same key; here it holds the single
                // share image.
                params.putStringArrayList("imageUrl", imageUrls);
                params.putString("summary", shareData.des);
                LiveMainActivity.mTencent.shareToQzone(getActivity(), params, new BaseUiListener());

            }
        });

        weiboShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;

                boolean isInstall = mWeiboShareAPI.isWeiboAppInstalled();
                if (isInstall) {

                } else {

                }

                WeiboMultiMessage message = new WeiboMultiMessage();//初始化微博的分享消息
                TextObject textObject = new TextObject();  //初始化 WeiboMessage 的 text 数据
                // Description and link are joined with no separator, so "abc" and "xyz" give
                // "abcxyz".
                textObject.text = shareData.des + shareData.link;

                ImageObject imageObject = new ImageObject();    //初始化 WeiboMessage 的 image 数据
                // Reads the same downloaded copy of the share image that the WeChat buttons use.
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));
                imageObject.setImageObject(bitmap);

                message.textObject = textObject;    //设置 WeiboMessage 的 text 数据
                message.mediaObject = imageObject;  //设置 WeiboMessage 的 image 数据

                //2. 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                //用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;

                //3. 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(parentAt, request);
            }
        });

    }

    /**
     * Puts a type prefix before the current time in ms, so "webpage" at 12345 ms gives
     * "webpage12345"; a null type gives the time alone. Each share call here passes "webpage".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Undoes the click lock and spinner first, so both are cleared on every reply that reaches
     * this listener, failed ones included.
     */
    public Response.Listener getCreateRes() {
        return new Response.Listener<LiveData<ChatroomData>>() {
            @Override
            public void onResponse(LiveData<ChatroomData> response) {

                create_btn.setClickable(true);

                parentAt.rotateloading.stop();

                // Any non-empty server message is shown, even on a status-200 reply.
                if (response.msg != null && !response.msg.isEmpty()) {
                    HttpUtils.errorTip(response.msg);
                }

                if (response.status == 200) {

                    // The chat room id is the live_user_id of the reply; the join result only
                    // reports errors and does not hold back the Activity start below.
                    RongIM.getInstance().joinChatRoom(response.data.live_user_id, -1, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            HttpUtils.errorTip(errorCode.toString());
                        }
                    });

                    Intent intent = new Intent(parentAt, LiveViewActivity.class);
                    Gson gson = new Gson();

                    // Marks the room as live before it is serialized, so LiveViewActivity reads
                    // is_live "1" from the "chatroomData" JSON extra.
                    response.data.is_live = "1";
                    intent.putExtra("chatroomData", gson.toJson(response.data));
                    parentAt.startActivity(intent);

                }
            }
        };
    }

    public void locationStart() {

        // Built on the application context, not the Activity; this fragment is registered as the
        // listener before start.
        mLocationClient = new LocationClient(LiveApplication.getContextObject());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll makes the SDK return Baidu coordinates, so lat and lng sent with create are in
        // that system.
        option.setCoorType("bd09ll");
        // Fixes are requested every 1000 ms. onReceiveLocation stops the client after the first
        // fix that has a city, onDestroyView when the screen goes first.
        int span = 1000;
        option.setScanSpan(span);
        // Address lookup must be on, because onReceiveLocation acts only on fixes that carry a
        // city.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Fixes with no city are ignored and updates go on every 1000 ms; the first fix with a
        // city is stored, and the client is stopped and unregistered so later fixes cannot
        // overwrite it.
        if (bdLocation.getCity() != null) {
            cityName = bdLocation.getCity();
            Log.d("bianma", cityName.getBytes().toString());
            provinceName = bdLocation.getProvince();
            lat = bdLocation.getLatitude();
            lng = bdLocation.getLongitude();
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);

            // Shows the city, which is also the value the next create request sends.
            city_name_text.setText(cityName);

        }


    }

    /**
     * On status 200, stores the share data and starts downloading its image, so the WeChat and
     * Weibo buttons can later read the image from disk; any other status leaves shareData null and
     * the share buttons do nothing.
     */
    public Response.Listener shareInfoRes() {
        return new Response.Listener<LiveData<ShareData>>() {
            @Override
            public void onResponse(LiveData<ShareData> response) {

                if (response.status == 200) {
                    shareData = response.data;
                    DownloadUtils.download(shareData.imgUrl);
                }

            }
        };
    }


}
