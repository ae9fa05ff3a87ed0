/*
 * Lets a viewer share the current live room to WeChat (timeline or chat), QQ, Qzone or Weibo, or
 * copy it as text. When the view is created it requests the host's share info. On success it
 * stores shareData and starts downloading its image. Each button does nothing until shareData is
 * set. The WeChat and Weibo buttons read the downloaded image from disk, while QQ and Qzone are
 * given the image URL. The QQ and Weibo results go back through listeners and the SDK handle held
 * by the host activity.
 */
package com.drarafen.single.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.config.Config;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.ShareData;
import com.drarafen.single.utils.DownloadUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FrShareListFragment extends Fragment {
    public LiveViewActivity parentAt;
    /**
     * Instance returned by ins(); nothing in this class resets it, so it is reused for as long as
     * the field stays set.
     */
    public static FrShareListFragment frShareListFragment;
    public ShareData shareData;
    private ImageView weixinFriendShareBtn, weixinShareBtn, weiboShareBtn, qqShareBtn, qqzoneShareBtn, linkShareBtn;
    public IWeiboShareAPI mWeiboShareAPI ;

    //新浪微博sdk
    public SsoHandler mSsoHandler;
    private TextView fenxiangdao;
    public int is_show = 1;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static FrShareListFragment ins() {
        if (frShareListFragment == null) {
            frShareListFragment = new FrShareListFragment();
        }
        return frShareListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_share_list, null);
        // The Weibo API is created and registered with the app id each time the view is built. On
        // restore, a pending Weibo response in the activity intent is passed on to the activity,
        // which handles Weibo responses.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(), Config.WEIBO_APPID);
        mWeiboShareAPI.registerApp();
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(), (IWeiboHandler.Response) getActivity());
        }
        return v;
    }

    public void hide() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a LiveViewActivity; its chatroomData, mTencent and baseUiListener are
        // read below.
        parentAt = (LiveViewActivity) getActivity();
        fenxiangdao = (TextView) view.findViewById(R.id.fenxiangdao);
        weixinShareBtn = (ImageView) view.findViewById(R.id.weixin_share_btn);
        weixinFriendShareBtn = (ImageView) view.findViewById(R.id.weixin_friend_share_btn);
        qqzoneShareBtn = (ImageView) view.findViewById(R.id.qqzone_share_btn);
        qqShareBtn = (ImageView) view.findViewById(R.id.qq_share_btn);
        weiboShareBtn = (ImageView) view.findViewById(R.id.weibo_share_btn);
        linkShareBtn = (ImageView) view.findViewById(R.id.link_share_btn);

        // Share info is requested by the host's live_user_id. Every button below reads shareData,
        // which is set only when this request succeeds; until then a tap does nothing.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("c", "live");
        requestParams.put("a", "shareInfo");
        // Needs chatroomData already loaded in the host, since its live_user_id keys the request.
        requestParams.put("live_user_id", parentAt.chatroomData.live_user_id);

        TypeToken<LiveData<ShareData>> listType = new TypeToken<LiveData<ShareData>>() {
        };

        // The request is sent before the listeners are attached, and its reply arrives later
        // through shareInfoRes.
        HttpUtils.ins().get(requestParams, listType, shareInfoRes());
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
                // The thumbnail is read from the disk copy whose download shareInfoRes started; until
                // it is saved a tap does nothing.
                // PNG is lossless, so the quality value 50 is ignored.
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));
                if (bitmap == null) return;
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                byte[] imagesByte = baos.toByteArray();
                msg.thumbData = imagesByte;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "webpage" followed by the current time in milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Timeline scene posts to the viewer's feed; the button below sends the same
                // message with the session scene, to a chat instead.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                LiveApplication.getIwxApi().sendReq(req);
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
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));
                if (bitmap == null) return;
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                byte[] imagesByte = baos.toByteArray();
                msg.thumbData = imagesByte;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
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
                params.putString("imageUrl", shareData.imgUrl);
                params.putString("summary", shareData.des);
                params.putString("appName", "返回花花直播");
                // QQ shares a single image URL string, and the outcome is reported to the host's
                // baseUiListener.
                parentAt.mTencent.shareToQQ(getActivity(), params, parentAt.baseUiListener);
            }
        });
        qqzoneShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("targetUrl", shareData.link);
                params.putString("title", shareData.title);
                ArrayList<String> imgList = new ArrayList<String>();
                imgList.add(shareData.imgUrl);
                // Unlike the QQ share, Qzone takes its image URL inside a string list.
                params.putStringArrayList("imageUrl", imgList);
                params.putString("summary", shareData.des);
                parentAt.mTencent.shareToQzone(getActivity(), params, parentAt.baseUiListener);
            }
        });
        weiboShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                if(!mWeiboShareAPI.isWeiboAppInstalled()){

                }
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // Description and link are joined with no separator; the copy-link button builds
                // the same text.
                textObject.text = shareData.des + shareData.link;
                ImageObject imageObject = new ImageObject();
                Bitmap bitmap = DownloadUtils.getDiskBitmap(DownloadUtils.get(shareData.imgUrl));;
                imageObject.setImageObject(bitmap);
                message.textObject = textObject;
                message.mediaObject = imageObject;
                // 2. 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;

                AuthInfo authInfo = new AuthInfo(parentAt, Config.WEIBO_APPID, "http://www.sina.com",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write");

                // A stored token is passed if one exists, otherwise an empty string.
                Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(parentAt);
                String token = "";
                if (mAccessToken != null) {
                    token = mAccessToken.getToken();
                }
                mWeiboShareAPI.sendRequest(parentAt, request, authInfo, token, new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException e) {
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // A token returned by the authorization flow is saved, so later shares
                        // read it back from AccessTokenKeeper.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(parentAt, newToken);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        linkShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareData == null) return;
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)parentAt.getSystemService(Context.CLIPBOARD_SERVICE);

                String text;
                text =  shareData.des + shareData.link;

                ClipData myClip;
                myClip = ClipData.newPlainText("text", text);
                // Replaces the current clipboard contents with the share text, then shows a toast
                // through HttpUtils.
                myClipboard.setPrimaryClip(myClip);

                HttpUtils.errorTip("复制成功");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result for Weibo SSO authorization only when mSsoHandler has been set.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    public Response.Listener shareInfoRes() {
        return new Response.Listener<LiveData<ShareData>>() {
            @Override
            public void onResponse(LiveData<ShareData> res) {
                // Only status 200 stores shareData. Any other status leaves it null, and every
                // share button stays inert.
                if (res.status == 200) {
                    shareData = res.data;

                    // Starts saving the share image to disk, where the WeChat and Weibo buttons
                    // later look it up with DownloadUtils.get.
                    DownloadUtils.download(shareData.imgUrl);
                }
            }
        };
    }

   private static String buildTransaction(final String type) {
        // A null type gives only the millisecond time; otherwise the type is prefixed, as in
        // "webpage" plus the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
