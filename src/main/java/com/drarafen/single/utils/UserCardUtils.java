/*
 * Builds a user card view and fills it from a "showCardInfo" request. getUserCardView stores its
 * arguments in fields, inflates the card layout, sends the GET through HttpUtils and returns the
 * view at once. The listener from getInfoRes later reads those same fields to load the head image.
 * getInstance returns a fresh object on each call, so each card keeps its own state.
 */
package com.drarafen.single.utils;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserCardData;

import java.util.HashMap;

public class UserCardUtils {
    public static UserCardUtils getInstance() {
        UserCardUtils ucu = new UserCardUtils();
        return ucu;
    }

    public TextView close_btn;//关闭按钮
    public TextView jubao_btn;//举报按钮
    public TextView jinyan_btn;//禁言按钮
    public SimpleDraweeView head_img;//头像
    public SimpleDraweeView qiuzhan_head_img;//与我求战头像
    public TextView nick_name;//昵称
    public TextView huahua_live_id_text;//花花号
    public TextView city_name_text;//城市
    public ImageView sex_img;//性别图标
    public ImageView level_img;//等级图标
    public TextView renzhegn_name;//职业
    private Context context;
    public View fr_user_card;
    private View parentView;
    private String liveUserId;
    private String targetUserId;
    CreateViewListener listener;

    /**
     * The view is returned before the reply arrives, so the head image appears only after a later
     * 200 response. Inflating with a null parent leaves the layout params to whatever view the
     * card is attached to.
     */
    public View getUserCardView(final View parentView, Context context, String targetUserId, String liveUserId) {
        this.parentView = parentView;
        this.context = context;
        this.targetUserId = targetUserId;
        this.liveUserId = liveUserId;
        fr_user_card = LayoutInflater.from(context).inflate(R.layout.fr_user_card, null);

        city_name_text = (TextView) fr_user_card.findViewById(R.id.city_name_text);
        city_name_text.setText("fdfdfd");
        HashMap<String, String> requestParams = new HashMap();
        requestParams.put("c", "user");
        requestParams.put("a", "showCardInfo");
        // live_user_id is added only when it is non-empty, so it is also left out of paramToken;
        // target_user_id is always sent.
        if (liveUserId != null && !liveUserId.equals("")) {
            requestParams.put("live_user_id", liveUserId);
        }
        requestParams.put("target_user_id", targetUserId);

        TypeToken<LiveData<UserCardData>> mToken = new TypeToken<LiveData<UserCardData>>() {
        };
        HttpUtils.ins().get(requestParams, mToken, getInfoRes());
        return fr_user_card;
    }

    /**
     * The listener uses fr_user_card and parentView, so it must run after getUserCardView has set
     * them, as it does when created there. A reply with any status other than 200 changes nothing.
     */
    public Response.Listener getInfoRes() {
        Response.Listener listener = new Response.Listener<LiveData<UserCardData>>() {
            @Override
            public void onResponse(LiveData<UserCardData> userCardDataLiveData) {
                if (userCardDataLiveData.status == 200) {
                    head_img = (SimpleDraweeView) fr_user_card.findViewById(R.id.head_img);
                    head_img.setImageURI(Uri.parse(userCardDataLiveData.data.user_info.small_head_img));
                    fr_user_card.refreshDrawableState();
                    parentView.refreshDrawableState();
                }
            }
        };
        return listener;
    }

    public interface CreateViewListener {
        public void createView();
    }
}
