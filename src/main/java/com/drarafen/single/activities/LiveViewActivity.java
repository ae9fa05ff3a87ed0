/*
 * Runs the screen for one live-stream chat room, either as a viewer or as the streamer
 * (chatroomData.is_live "1"). onCreate parses the room JSON passed in the intent, then either
 * builds the room through initDingyi or shows the ended-stream panel; initView, guarded by
 * had_init_view, wires the controls, loads the gift list, starts the repeating Handler timers and
 * adds the feed, gift, lianji, head-list and barrage fragments. Gift, barrage and recharge results
 * update chatroomData.user_info in place, so its string counters are the shared balance every
 * control reads. had_destrory ends the timer chains after onDestroy, and back presses close open
 * overlays one at a time before the exit flow leaves the room.
 */
package com.drarafen.single.activities;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.drarafen.single.ActivityContainer;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.fragments.FeedFragment;
import com.drarafen.single.fragments.FrShareListFragment;
import com.drarafen.single.fragments.GiftListFragment;
import com.drarafen.single.fragments.HeadListFragment;
import com.drarafen.single.fragments.LianjiFragment;
import com.drarafen.single.fragments.LiveBarrageFragment;
import com.drarafen.single.fragments.LiveRtmpFragment;
import com.drarafen.single.fragments.LiveShowFragment;
import com.drarafen.single.fragments.UserCardFragment;
import com.drarafen.single.model.ChatroomData;
import com.drarafen.single.model.GiftData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.qqapi.BaseUiListener;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.ApiUtils;
import com.drarafen.single.utils.ChatroomMessageUtils;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.GiftUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LevelUtils;
import com.drarafen.single.widget.HeartLayout;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements the RongIM conversation-list listener so a tapped conversation opens inside this
 * screen, and the Weibo response interface so share results forwarded by onNewIntent arrive in
 * onResponse.
 */
public class LiveViewActivity extends FragmentActivity implements RongIM.ConversationListBehaviorListener, IWeiboHandler.Response{

    /**
     * Kept so onBackPressed can dismiss an exit prompt that is still showing before doing anything
     * else.
     */
    public  AlertView alertView;//是否退出提示窗口

    //===========加入聊天室返回的信息============//
    public ChatroomData chatroomData;
    //======程序是否要被销毁====//
    public int had_destrory = 0;

    //===========进入vip是否可以执行===========//
    public int enter_vip_can_do = 1;

    //=========心的随机颜色===========//
    private Random random = new Random();

    //======是否点亮===================//
    public int had_lighten = 0;

    //======进入了聊天室================//
    public int had_join_room = 0;

    //=====初始化页面是否完成===========//
    public int had_init_view = 0;

    //=======直播结束界面是否显示====//
    public int had_show_done_container = 0;

    /**
     * Gift id chosen in the gift list through setCurrentIndexGiftId; sendGift refuses to send
     * while it is null.
     */
    public String index_gift_id;

    //Tencent
    public static Tencent mTencent;

    //活动
    public Activity activity;

    //========获取控件============//
    public EditText news_edit;
    public RelativeLayout input_news_text;//键输入框的容器
    public RelativeLayout mutual_man_view;
    public RelativeLayout bottom_rel;
    public RelativeLayout feed_container;//直播内容的容器
    public TextView live_nickname_edit;
    public TextView view_num_edit;
    public SimpleDraweeView live_head_img;
    public SimpleDraweeView live_start_img;
    public TextView gold_num_text;//元宝数
    public ImageView send_gift_btn;
    public RelativeLayout gift_fragment;//礼物列表的容器
    public RelativeLayout enter_vip_container;//入场容器
    public TextView enter_vip_nickname;//入场昵称
    public TextView edter_vip_level;//入场等级
    public RelativeLayout live_corn_container;//玉米数容器
    public ImageView close_live_btn;//关闭按钮
    public TextView send_news;//发送消息按钮
    /**
     * Counts sends of a type "1" gift since it was selected: showLianjiBtn adds one per successful
     * send, and it returns to 0 on a new selection or when the countdown runs out. The value goes
     * out with each gift message as a string.
     */
    public int repeatSentNum = 0;//当前礼物点击获取的数量
    public TextView live_corn_num; //直播的玉米数
    public ImageView send_gift;//赠送礼物的按钮
    public ImageView send_news_btn; //发送消息的按钮
    public HeartLayout heart_layout;
    public RelativeLayout lianji_btn_container;//连击的容器
    public TextView lianji_time_text;//连击时间
    public ImageView share_btn;//分享按钮
    public ImageView attention_btn;//关注按钮
    public ImageView brage_btn;//切换弹幕的按钮
    /**
     * Read by send_news: 1 sends a paid barrage message through the server, 0 sends a plain chat
     * message. It is reset to 0 after every send.
     */
    public int current_barrage_status = 0; //0:为普通,1:为弹幕
    public RelativeLayout conversation_container;
    public LinearLayout conversation_list;
    public TextView conversion_center_text;
    public TextView conversion_left_btn;
    public LinearLayout conversation;
    public ImageView send_person_news_btn;//私信按钮
    public RelativeLayout chongzhi_btn;//充值按钮
    /**
     * Its touch listener in listenClickScreen closes any open overlay and lights up the room for
     * viewers.
     */
    public RelativeLayout live_main_view;
    /**
     * showLiveDone moves this panel to x 0 to bring the ended-stream summary into view.
     */
    public RelativeLayout live_done_container;

    //礼物列表的容器
    public ArrayList<GiftData> giftDatas;
    /**
     * Gift data keyed by gift id; sendGift, semdGiftRes and updateLiveCorn read gold_num and type
     * from it and dereference the lookup directly, so any id they use must already be in the map.
     */
    public HashMap<String,GiftData> giftDataHashMap;


    //连击按钮
    public ImageView lianji_time_btn;


    //===LiveShowFragment===//
    public LiveShowFragment liveShowFragment;
    //====UserCardFragment====//
    public UserCardFragment userCardFragment;
    //输入框初始的底部位置
    public int inputStartBotoom;
    //输入框当前的底部位置
    public int inputNowBotoom;
    //高度
    public int ScreenH;
    //分享
    public FrShareListFragment frShareListFragment;
    //====头部列表====//
    public HeadListFragment headListFragment = HeadListFragment.ins();
    //====广播=====//
    public LocalBroadcastManager broadcastManager;
    //===过滤====//
    public IntentFilter intentFilter;
    //===充值广播接收器===//
    public BroadcastReceiver mItemViewListClickReceiver;
    //qq的监听器
    public BaseUiListener baseUiListener = new BaseUiListener();
    //====是否完全退出了聊天室=====//
    public int had_quit_chatroom = 0;
    /**
     * Setup order matters: chatroomData must be parsed and defaulted before initDingyi or
     * showLiveDone read it. The activity is also stored in ActivityContainer under
     * "live_view_activity", the key onDestroy removes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_live_view);
        ActivityContainer.ins().addActivity("live_view_activity",this);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }
        ExitApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        //加入聊天室返回的信息//
        if (intent.getStringExtra("chatroomData") != null) {
            String ChartoomStr = intent.getStringExtra("chatroomData");
            Gson gson = new Gson();
            chatroomData = gson.fromJson(ChartoomStr, ChatroomData.class);
            // Missing fields are filled so later equals calls on them do not fail: no status
            // counts as live ("1"), and no is_live counts as a viewer ("0").
            if(chatroomData.status==null){
                chatroomData.status = "1";//状态默认是正在直播中
            }
            if(chatroomData.is_live==null){
                chatroomData.is_live = "0";//是否直播默认无
            }

        }
        // Status "1" means the stream is running and the room is built; any other status goes
        // straight to the ended panel with isFirst 1.
        if(chatroomData.status.equals("1")){
            // semdGiftRes later adds gift prices to this value with Integer.parseInt, so a missing
            // value starts at "0".
            if(chatroomData.user_info.contribution_num==null){
                chatroomData.user_info.contribution_num = "0";//贡献值默认为0
            }
            initDingyi();
        }else{
            //*直播已结束界面*//
            showLiveDone(chatroomData,1);
        }
    }


    /*=======直播结束后展示的界面======*/
    public void showLiveDone(ChatroomData chatroomDataLiveDone,int isFirst){
        // Fills the ended-stream panel from chatroomDataLiveDone, which is the intent data on
        // first show or the server's quit or enter response later. isFirst 1 also gives the panel
        // a solid background, since nothing else has been drawn behind it on that path.
        live_done_container = (RelativeLayout)findViewById(R.id.live_done_container);
        mutual_man_view = (RelativeLayout) findViewById(R.id.mutual_man_view);
        if(mutual_man_view!=null){
            mutual_man_view.setVisibility(View.GONE);
        }
        if(isFirst==1){
            live_done_container.setBackgroundColor(Color.parseColor("#5b3381"));
        }
        TextView live_done_view_num = (TextView)findViewById(R.id.live_done_view_num);
        TextView live_done_light_num = (TextView)findViewById(R.id.live_done_light_num);
        TextView live_done_show_time = (TextView)findViewById(R.id.live_done_show_time);
        TextView live_done_corn_num = (TextView)findViewById(R.id.live_done_corn_num);
        Button live_done_to_home = (Button)findViewById(R.id.live_done_to_home);
        final Button live_done_attention = (Button)findViewById(R.id.live_done_attention);
        // The four summary counters are copied as strings from the last_* fields exactly as the
        // server sent them.
        live_done_view_num.setText(chatroomDataLiveDone.last_online_count);
        live_done_light_num.setText(chatroomDataLiveDone.last_lighten_count);
        live_done_show_time.setText(chatroomDataLiveDone.last_show_time_count);
        live_done_corn_num.setText(chatroomDataLiveDone.last_recv_corn_num);
        // The follow button is hidden for the streamer's own room (judged from the current
        // chatroomData) or when the passed data says the user already follows.
        if(chatroomData.is_live.equals("1")||chatroomDataLiveDone.had_attention.equals("1")){
            live_done_attention.setVisibility(View.GONE);
        }else{
            live_done_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //请求参数
                    HashMap<String,String> requestParams = new HashMap<String,String>();
                    // Follow request: c "fans", a "add", target the streamer; the result is parsed
                    // as a plain LiveData.
                    requestParams.put("c","fans");
                    requestParams.put("a","add");
                    requestParams.put("to_user_id",chatroomData.live_user_id);
                    TypeToken<LiveData> typeToken = new TypeToken<LiveData>(){};
                    HttpUtils.ins().get(requestParams,typeToken,new Response.Listener<LiveData>(){
                        @Override
                        public void onResponse(LiveData response) {
                            // Status 501 shows the server's message; every other status is treated
                            // as success and hides the follow button.
                            if(response.status==501){
                                //未登录
                                HttpUtils.errorTip(response.msg);
                            }else{
                              //成功
                              HttpUtils.errorTip("操作成功");
                              live_done_attention.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
        live_done_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              //回到首页
              to_back();
            }
        });
        // Placing the panel at x 0 shows it over the room.
        live_done_container.setX(0);
        // had_show_done_container makes onBackPressed finish at once, and had_quit_chatroom stops
        // onDestroy from sending another quit request.
        had_show_done_container = 1;//标识已经显示了直播结束界面了，不然再按返回键会走老的
        had_quit_chatroom = 1;//标识已经退出聊天室了
    }


    //定义
    public void initDingyi(){
        // Binds the room's views and adds the video fragment; mutual_man_view stays hidden until
        // initView shows it.
        mutual_man_view = (RelativeLayout) findViewById(R.id.mutual_man_view);
        if(mutual_man_view!=null){
            mutual_man_view.setVisibility(View.GONE);
        }
        live_main_view = (RelativeLayout)findViewById(R.id.live_main_view);
        conversation_list = (LinearLayout)findViewById(R.id.conversation_list);
        conversation = (LinearLayout)findViewById(R.id.conversation);
        conversation_container = (RelativeLayout)findViewById(R.id.conversation_container);
        conversion_center_text = (TextView)findViewById(R.id.conversion_center_text);
        conversion_left_btn = (TextView)findViewById(R.id.conversion_left_btn);
        send_person_news_btn = (ImageView)findViewById(R.id.send_person_news_btn);
        brage_btn = (ImageView)findViewById(R.id.brage_btn);
        news_edit = (EditText) findViewById(R.id.news_edit);
        input_news_text = (RelativeLayout) findViewById(R.id.input_news_text);
        mutual_man_view = (RelativeLayout) findViewById(R.id.mutual_man_view);
        bottom_rel = (RelativeLayout) findViewById(R.id.bottom_rel);
        live_nickname_edit = (TextView) findViewById(R.id.live_nickname_edit);
        view_num_edit = (TextView) findViewById(R.id.view_num_edit);
        live_head_img = (SimpleDraweeView) findViewById(R.id.barrage_live_head_img);
        live_start_img = (SimpleDraweeView) findViewById(R.id.barrage_live_start_img);
        gold_num_text = (TextView) findViewById(R.id.gold_num_text);
        live_corn_num = (TextView) findViewById(R.id.live_corn_num);
        send_gift_btn = (ImageView) findViewById(R.id.send_gift_btn);
        gift_fragment = (RelativeLayout) findViewById(R.id.gift_fragment);
        feed_container = (RelativeLayout) findViewById(R.id.feed_container);
        attention_btn = (ImageView) findViewById(R.id.attention_btn);
        chongzhi_btn = (RelativeLayout) findViewById(R.id.chongzhi_btn);
        send_news = (TextView) findViewById(R.id.send_news);
        // The entry queue is created here, before initView's checkEnterVip starts reading it.
        enterRoomVip = new ArrayList<RongyunData>();
        enter_vip_container = (RelativeLayout) findViewById(R.id.enter_vip_container);
        enter_vip_nickname = (TextView) findViewById(R.id.enter_vip_nickname);
        edter_vip_level = (TextView) findViewById(R.id.edter_vip_level);
        live_corn_container = (RelativeLayout) findViewById(R.id.live_corn_container);
        // Starts empty; initView replaces it with the server or local gift list.
        giftDatas = new ArrayList<GiftData>();
        lianji_time_text = (TextView) findViewById(R.id.lianji_time_text);
        lianji_btn_container = (RelativeLayout) findViewById(R.id.lianji_btn_container);
        send_news_btn = (ImageView) findViewById(R.id.send_news_btn);
        heart_layout = (HeartLayout) findViewById(R.id.heart_layout);
        close_live_btn = (ImageView) findViewById(R.id.close_live_btn);

        //开始初始化一些必要的数据//
        //=====如果是直播状态,添加播放器===//
        if(chatroomData.is_live.equals("1")){
            getSupportFragmentManager().beginTransaction().add(R.id.video_container,LiveRtmpFragment.ins(),"video_container").commit();
        }else{
            liveShowFragment = LiveShowFragment.ins();
            getSupportFragmentManager().beginTransaction().add(R.id.video_container,liveShowFragment,"video_container").commit();
        }

    }
    //初始化控件和其他
    public void initView(){
        // The flag makes initView run only once; later calls do nothing, so listeners, timers and
        // fragments are never added twice.
        if(had_init_view!=1){
            had_init_view = 1;
            activity = this;
            mutual_man_view = (RelativeLayout) findViewById(R.id.mutual_man_view);
            if(mutual_man_view!=null){
                mutual_man_view.setVisibility(View.VISIBLE);
            }
            send_person_news_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  //发私信
                    showConversation();
                }
            });
            // Screen height is read from the application context and stored in ScreenH.
            ScreenH = AndroidUtils.getScreenHeight(LiveApplication.getContextObject());

            news_edit.clearFocus();

            //===真播的判断====//
            if(chatroomData.is_live.equals("1")){
                //真播去掉输入框
                input_news_text.removeView(news_edit);
            }


            // For the streamer the edit field was just taken out of its container; for viewers the
            // container starts GONE and sendNewsBtnClick reveals it.
            if(!chatroomData.is_live.equals("1")){
                //隐藏输入框
                input_news_text.setVisibility(View.GONE);
            }

            //主播点击头像//
            live_head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the streamer's avatar opens the user card with the streamer's id as
                    // both the target user and the live user.
                    showUserCard(chatroomData.live_user_id,chatroomData.live_user_id);
                }
            });

            //充值按钮//
            chongzhi_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  //去充值//
                    to_chongzhi();
                }
            });

            //分享按钮//
            share_btn = (ImageView) findViewById(R.id.share_btn);
            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //===分享/展示分享====//
                    showShare();
                }
            });

            //关注按钮//
            if(chatroomData.is_live.equals("1")||chatroomData.had_attention.equals("1")){
                // Same rule as the ended panel: no follow button in one's own room or when already
                // following; otherwise the tap sends a fans/add request handled by
                // getAttentionRes.
                attention_btn.setVisibility(View.GONE);
            }else{
                attention_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //关注成功后需要给聊天室发送一条消息//
                        HashMap<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("c", "fans");
                        requestParams.put("a", "add");
                        requestParams.put("to_user_id", chatroomData.live_user_id);
                        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
                        };
                        HttpUtils.ins().get(requestParams, typeToken, getAttentionRes());
                    }
                });
            }

            // Starts GONE; showGiftList fades it in, and its alpha of 1 is how the touch and back
            // handlers tell it is open.
            gift_fragment.setVisibility(View.GONE);
            //主播头像
            live_head_img.setImageURI(Uri.parse(chatroomData.small_head_img));
            //主播星级图标
            live_start_img.setImageDrawable(activity.getResources().getDrawable(LevelUtils.getStarId(chatroomData.star_id)));
            //主播昵称
            live_nickname_edit.setText(chatroomData.nick_name);

            //直播间人数
            view_num_edit.setText(chatroomData.total_member);


            //主播数据//
            if(!chatroomData.is_live.equals("1")){
                // Only viewers see their remaining balance; the streamer's label is left unset.
                gold_num_text.setText(chatroomData.user_info.left_gold_num);//当前剩余元宝
            }
            live_corn_num.setText(chatroomData.recv_corn_num);//当前玉米

            //主播在直播，赠送礼物按钮消失//
            if(chatroomData.is_live.equals("1")){
                // A streamer cannot send gifts in their own room, so the gift-list button is
                // hidden.
                send_gift_btn.setVisibility(View.GONE);
            }
            //显示礼物列表//
            send_gift_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGiftList();
                }
            });


            //检测进入VIP//
            checkEnterVip();


            //=======真假人的处理======//
            if(chatroomData.is_live.equals("1")){
                //切换摄像机//
                send_news_btn.setImageDrawable(getResources().getDrawable(R.drawable.switch_camera));//切换摄像机
            }else{
                //发送信息//
                send_news_btn.setOnClickListener(new View.OnClickListener() {
                    // Viewers get a send-message button that opens the input unless
                    // user_info.is_gag is "1"; the streamer's button only gets the switch_camera
                    // icon and no listener here.
                    @Override
                    public void onClick(View view) {
                        //先检测是否被禁言//
                        if(chatroomData.user_info.is_gag!=null&&chatroomData.user_info.is_gag.equals("1")){
                            HttpUtils.errorTip("你已被禁言");
                        }else{
                            sendNewsBtnClick();
                        }
                    }
                });
            }


            //点击玉米显示玉米贡献大的人//
            live_corn_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //加载新的activity 显示玉米容器界面//
                    Intent intent = new Intent(LiveViewActivity.this, ContributionTopActivity.class);
                    // ContributionTopActivity receives the streamer id as its only extra.
                    intent.putExtra("live_user_id",chatroomData.live_user_id);
                    startActivity(intent);
                }
            });

            send_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //发送消息
                    send_news();
                }
            });


            send_gift = (ImageView) findViewById(R.id.send_gift);
            send_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //直接发送//
                    sendGift();
                }
            });
            // The direct send button is hidden for the streamer as well.
            if(chatroomData.is_live.equals("1")){
                send_gift.setVisibility(View.GONE);
            }
            lianji_time_btn = (ImageView)findViewById(R.id.lianji_time_btn);
            // The lianji button also calls sendGift, so each tap on it sends the gift in
            // index_gift_id again.
            lianji_time_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //连击送礼//
                    sendGift();
                }
            });

            /** *******初始化礼物列表**************begin****************************#*/
            giftDataHashMap = new HashMap<String,GiftData>();

            // mTencent is static, so it is created once and shared by later instances of this
            // activity.
            if(mTencent==null){
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
            }
            //=====判断用缓存还是网络==//
            if(chatroomData.gift_list!=null){
                // When the server sent a gift list, it is used together with gift_version;
                // otherwise the locally stored list is loaded.
                giftDatas = GiftUtils.getGifts(chatroomData.gift_version,chatroomData.gift_list);
            }else{
                //用本地的礼物列表
                giftDatas = GiftUtils.getLocalGiftList();
            }
            /** *******初始化礼物列表**************end**************************#*/


            /** *******关闭按钮**************begin****************************#*/
            //关闭按钮//
            close_live_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //返回//
                    to_back();
                }
            });
            /** *******关闭按钮**************end****************************#*/

            listenKeyboard();
            // Both listeners share inputStartBotoom and inputNowBotoom, which are seeded just
            // below.
            listenClickScreen();

            //======注册充值广播//
            regRechargeBroad();

            //====初始化会话//
            initConversion();

            //====键盘变化的时候的监听====//
            inputStartBotoom = input_news_text.getBottom();//先取一次值
            // Both bottoms are taken before the container is hidden; INVISIBLE keeps it in the
            // layout, so its bottom still moves with the keyboard. A value of 0 from a view not
            // yet laid out is replaced by listenKeyboard on the first layout pass.
            inputNowBotoom = input_news_text.getBottom();//先取一次值
            input_news_text.setVisibility(View.INVISIBLE);//隐藏输入框

            // Viewers report presence through userPing and the streamer sends a heartbeat through
            // livePing; both repeat every five minutes until the activity is destroyed.
            if(!chatroomData.is_live.equals("1")){
                //==通知服务器进行当前用户的在线状况//
                userPing();
            }else{
                //启动5分钟检测heartbeat
                livePing();
            }


            // Each fragment gets its own transaction and tag; the feed, gift list, lianji, head
            // list and barrage areas are all filled only once, because initView is guarded.
            getSupportFragmentManager().beginTransaction().add(R.id.feed_container, FeedFragment.ins(),"feed_container").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.GiftListFragment, GiftListFragment.ins(),"gift_list_fragment").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.lianji_container, LianjiFragment.ins(),"lianji_container").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.head_list_container,headListFragment,"head_list_container").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.live_barrage_container, LiveBarrageFragment.ins(),"live_barrage_container").commit();
        }
    }

    //==通知服务器进行当前用户的在线状况//
    public void userPing(){
        // A fresh Handler posts message 0 after 300000 ms (5 × 60 × 1000); on delivery it pings
        // the server and calls userPing again, which schedules the next tick. The had_destrory
        // check happens only when a tick is scheduled, so a tick already queued when the activity
        // is destroyed still sends one ping, and then the chain stops.
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==0){
                //==通知服务器进行当前用户的在线状况//
                  ApiUtils.ins().userPing(chatroomData.live_user_id);
                  userPing();//递归
                }
            }
        };
        if(had_destrory!=1){
            handler.sendEmptyMessageDelayed(0,300000);//五分钟
        }
    }
    //5分钟检测heartbeat
    public void livePing(){
        // Same five-minute self-rescheduling chain as userPing, but it sends the streamer
        // heartbeat through ApiUtils.livePing.
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==0){
                    //通知服务端5分钟的heartbeat
                    ApiUtils.ins().livePing();
                    livePing();//递归
                }
            }
        };
        if(had_destrory!=1){
            handler.sendEmptyMessageDelayed(0,300000);//五分钟
        }
    }

    //5秒钟检测服务端链接状况
    public void checkLivePing(){
        // Same self-rescheduling pattern with a 5000 ms interval, calling ApiUtils.checkLivePing
        // on each tick until had_destrory is 1.
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==0){
                    //==检测服务端链接状况//
                    ApiUtils.ins().checkLivePing();
                    checkLivePing();//递归
                }
            }
        };
        if(had_destrory!=1){
            handler.sendEmptyMessageDelayed(0,5000);
        }
    }

    //分享显示
    public void showShare(){
        // A new share fragment is created on each call and replaces whatever is in
        // share_container, sliding in from the bottom.
        frShareListFragment = new FrShareListFragment();
        //*装进去*//
        getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.anim_in_bottom,R.anim.slide_out_bottom).
                        replace(R.id.share_container, frShareListFragment, "share_container").commit();
    }

    //隐藏分享
    public void hideShare(){
        // Detaches the fragment and clears the field, so the touch and back handlers stop treating
        // the share panel as open. It must only run while frShareListFragment is set.
        getSupportFragmentManager().beginTransaction().detach(frShareListFragment).commit();
        frShareListFragment = null;
    }



    //===关注返回的操作===//
    public Response.Listener getAttentionRes(){
        // On status 501 shows the server message; on any other status it confirms, posts a
        // chat-room message through ChatroomMessageUtils.sendMessage3 and hides the follow button.
        Response.Listener<LiveData> listener = new Response.Listener<LiveData>(){
            @Override
            public void onResponse(LiveData response) {
                if(response.status==501){
                    HttpUtils.errorTip(response.msg);
                }else{
                    //请求成功//

                    HttpUtils.errorTip("操作成功");
                    //聊天室发消息//
                    ChatroomMessageUtils.ins().sendMessage3(chatroomData.live_user_id,chatroomData.user_info);
                    attention_btn.setVisibility(View.GONE);//关注按钮直接消失
                }
            }
        };
        return listener;
    }

    //显示礼物列表//
    public void showGiftList(){
        // The feed and bottom bar are hidden while the gift list fades from alpha 0 to 1 over 300
        // ms.
        gift_fragment.setVisibility(View.VISIBLE);
        feed_container.setVisibility(View.INVISIBLE);
        bottom_rel.setVisibility(View.INVISIBLE);
        ObjectAnimator alpha=ObjectAnimator.ofFloat(gift_fragment,"Alpha",0,1);
        alpha.setDuration(300);
        alpha.start();
    }

    //隐藏礼物列表//
    public void hideGiftList(){
        // The feed and bottom bar come back only when the fade-out ends, so they never overlap the
        // list while it is still visible. Adding the listener after start is fine because the end
        // event comes 300 ms later.
        ObjectAnimator alpha=ObjectAnimator.ofFloat(gift_fragment,"Alpha",1,0);
        alpha.setDuration(300);
        alpha.start();

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                gift_fragment.setVisibility(View.GONE);
                feed_container.setVisibility(View.VISIBLE);
                bottom_rel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Runs on every focus change, gained or lost. In the streamer's room it finds LiveMainActivity
     * through ActivityContainer and, if it exists, sets its pager to page 0 and shows its bottom
     * bar.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(chatroomData.is_live.equals("1")){
            LiveMainActivity liveMainActivity = (LiveMainActivity)ActivityContainer.ins().getActivity("live_main_activity");
            if(liveMainActivity!=null){
                liveMainActivity.mViewPager.setCurrentItem(0);
                liveMainActivity.mainBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //发送消息按钮点击触发
    public void sendNewsBtnClick(){
        // Shows the input and hides the bottom bar; toggleSoftInput flips the keyboard, so it
        // opens here only when it was closed.
        input_news_text.setVisibility(View.VISIBLE);//显示输入框
        bottom_rel.setVisibility(View.INVISIBLE);//隐藏底部导航
        news_edit.setFocusable(true);
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //切换弹幕状态
    public void change_barrage_status(View v){
        // Swaps between 0 and 1 and changes the icon to match; send_news sets it back to 0 and
        // restores icon 1 after every send.
        if(current_barrage_status==0){
            brage_btn.setImageDrawable(getResources().getDrawable(R.drawable.brage_btn_2));
            current_barrage_status = 1;
        }else{
            brage_btn.setImageDrawable(getResources().getDrawable(R.drawable.brage_btn_1));
            current_barrage_status = 0;
        }
    }


    //监听点击屏幕
    public void listenClickScreen(){
        //===点击屏幕===//
        live_main_view.setOnTouchListener(new View.OnTouchListener(){
            // Every touch on the room view closes the share panel, user card, gift list and
            // conversation panel if they are open, lights up the room for viewers and hides the
            // keyboard if it is showing. Returning false leaves the event unconsumed, so views
            // below still receive it.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                        /*
                         *如果分享组件显示的时候，隐藏
                         * **/
                if(frShareListFragment!=null && frShareListFragment.is_show==1){
                    hideShare();
                }
                if(userCardFragment!=null && userCardFragment.is_show==1){
                    hideUserCard();
                }

                // Each viewer touch adds a heart; to_lighten sends the light-up only the first
                // time.
                if(!chatroomData.is_live.equals("1")){
                    //点亮//
                    to_lighten();
                }

                // An alpha of exactly 1 is treated as the gift list being open, which is the value
                // showGiftList animates to.
                if(gift_fragment.getAlpha()==1){
                    //===隐藏礼物///
                    hideGiftList();

                }
                //隐藏会话
                if(conversation_container.getAlpha()==1){
                    conversation_container.setAlpha(0);
                    conversation_container.setVisibility(View.GONE);
                }

                // A container bottom above its first recorded position means the keyboard has
                // pushed it up, so the toggle here closes the keyboard.
                if(inputNowBotoom<inputStartBotoom){
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }



                return false;
            }
        });
    }



    //显示心//
    public void show_heart(){
        heart_layout.post(new Runnable() {
            @Override
            public void run() {
                // nextInt(255) returns 0 to 254, so each channel tops out at 254 rather than 255.
                int color = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
                heart_layout.addHeart(color);
            }
        });
    }

    //点亮
    public void to_lighten(){

        show_heart();
        // had_lighten limits the chat message and the server lighten request to one per activity,
        // while hearts still appear on every touch.
        if(had_lighten==0){
            had_lighten = 1;
            ChatroomMessageUtils.ins().sendMessage10(chatroomData.live_user_id,chatroomData.user_info);
            //请求参数
            HashMap<String,String> requestParams = new HashMap<String,String>();
            requestParams.put("c","live");
            requestParams.put("a","lighten");
            requestParams.put("live_user_id",chatroomData.live_user_id);
            TypeToken<LiveData> typeToken = new TypeToken<LiveData>(){};
            HttpUtils.ins().get(requestParams,typeToken,lightenRes());
        }
    }

    //点亮后的回调
    public Response.Listener lightenRes(){
        // The lighten response is ignored.
        Response.Listener listener = new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
            }
        };
        return listener;
    }


    //显示会话
    public void  showConversation(){
        // Both alpha 1 and VISIBLE are set because onBackPressed checks both before treating the
        // panel as open.
        conversation_container.setAlpha(1);
        conversation_container.setVisibility(View.VISIBLE);
    }

    //监听键盘
    public void listenKeyboard(){
        // Tracks keyboard show and hide through the input container's bottom edge. A bottom
        // smaller than the last one means the keyboard rose: the input is shown and the bottom bar
        // hidden. A larger one reverses that; an equal one changes nothing. Example: a bottom of
        // 1800 that drops to 1100 shows the input, and a return to 1800 hides it again.
        input_news_text.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(view.getBottom()<inputNowBotoom){
                    //===键盘出现，底部导航消失=====//
                    if(view.getBottom()!=inputNowBotoom){
                        input_news_text.setVisibility(View.VISIBLE);//输入框显示
                        input_news_text.requestFocus();
                        bottom_rel.setVisibility(View.INVISIBLE);
                    }
                }else{
                    //===键盘消失，底部导航出现=====//
                    if(view.getBottom()!=inputNowBotoom){
                        input_news_text.setVisibility(View.INVISIBLE);//输入框消失
                        input_news_text.requestFocus();
                        bottom_rel.setVisibility(View.VISIBLE);
                    }
                }
                // If the bottom could not be read before layout, the first reported bottom becomes
                // the resting position that listenClickScreen compares against.
                if(inputStartBotoom==0){
                    inputStartBotoom = view.getBottom();
                }
                inputNowBotoom = view.getBottom();
            }
        });
    }
    /**
     * The room is left first while chatroomData is still usable, unless the ended panel already
     * did so. Setting had_destrory then lets the Handler chains stop, and the RongIM listener set
     * in initConversion is cleared. The receiver is unregistered only if regRechargeBroad ran,
     * which happens in initView.
     */
    public void  onDestroy(){
        //退出聊天室
        if(had_quit_chatroom!=1){
            quitChatroom();
        }
        had_destrory = 1;//程序是否要被销毁
        RongIM.setConversationListBehaviorListener(null);
        super.onDestroy();

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);//注销广播
        }

        // Same key that onCreate used when it registered the activity.
        ActivityContainer.ins().delActivity("live_view_activity");
    }

    //告诉服务端从聊天室里退出来//
    public void  quitChatroom(){
        //请求参数
        HashMap<String,String> requestParams = new HashMap<String,String>();
        // Quit request: c "live", a "quit" for this streamer; the reply is parsed as LiveData
        // wrapping a ChatroomData.
        requestParams.put("c","live");
        requestParams.put("a","quit");
        requestParams.put("live_user_id",chatroomData.live_user_id);
        TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>(){};
        HttpUtils.ins().get(requestParams,typeToken,quitChatroomRes());
    }
    //退出聊天室后的回调
    public Response.Listener quitChatroomRes(){
        // The reply's status is not checked. The streamer gets the ended panel filled from the
        // reply (isFirst 0) and posts sendMessage9; viewers post sendMessage7. Both then leave the
        // RongIM chat room whose id is live_user_id, and its callbacks do nothing.
        Response.Listener listener = new Response.Listener<LiveData<ChatroomData>>() {
            @Override
            public void onResponse(LiveData<ChatroomData> liveData) {
                //成功退出聊天室//
                //需要显示本次直播的热度和时间和玉米数和关注按钮
                if(chatroomData.is_live.equals("1")){
                    //真播状态下显示
                    showLiveDone(liveData.data,0);//不是第一次显示
                }
                if(chatroomData.is_live.equals("1")){
                    //真播状态下
                    ChatroomMessageUtils.ins().sendMessage9(chatroomData.live_user_id,chatroomData.user_info);
                }else{
                    ChatroomMessageUtils.ins().sendMessage7(chatroomData.live_user_id,chatroomData.user_info);
                }

                RongIM.getInstance().quitChatRoom(chatroomData.live_user_id, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        };
        return listener;
    }
    //发送消息
    public void send_news(){
        // Appending "" turns the Editable into a String, so an empty field comes out as "" and is
        // rejected.
        String msg = news_edit.getText()+"";
        if(msg==null||msg.equals("")){
            HttpUtils.errorTip("信息不能为空");
            return;
        }else{
            // Barrage mode needs at least 1 left_gold_num; plain messages cost nothing.
            if(current_barrage_status==1&&Integer.parseInt(chatroomData.user_info.left_gold_num)<1){
                //弹幕状态，但是账户余额不足//
                HttpUtils.errorTip("元宝不足,请充值");
            }else{
                //弹幕状态或普通状态，账户余额充足//
                if(current_barrage_status==0){
                    // Plain messages go straight to the chat room; a barrage first asks the
                    // server, and sendBarrageData posts it only after status 200.
                    ChatroomMessageUtils.ins().sendMessage5(chatroomData.live_user_id,chatroomData.user_info,msg);
                }else{
                    //请求参数
                    HashMap<String,String> requestParams = new HashMap<String,String>();
                    requestParams.put("c","live");
                    requestParams.put("a","barrage");
                    requestParams.put("live_user_id",chatroomData.live_user_id);
                    TypeToken<LiveData> typeToken = new TypeToken<LiveData>(){};
                    HttpUtils.ins().get(requestParams,typeToken,sendBarrageData(msg));
                }
                //恢复图标//
                news_edit.setText("");
                // The field, icon and mode are reset at once, before any barrage reply arrives;
                // the message text itself is kept inside the response listener.
                brage_btn.setImageDrawable(getResources().getDrawable(R.drawable.brage_btn_1));
                current_barrage_status = 0;
                //隐藏键盘//
                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //=====弹幕成功后的接口==//
    public Response.Listener sendBarrageData(final String msg){
        // On status 200 the barrage is posted through sendMessage4 and one unit is taken from the
        // local balance, for example "12" becomes "11"; any other status shows a network error and
        // the balance stays the same.
        Response.Listener listener = new Response.Listener<LiveData>(){
            @Override
            public void onResponse(LiveData liveData) {
                if(liveData.status==200){
                    //=====请求成功==//
                    ChatroomMessageUtils.ins().sendMessage4(chatroomData.live_user_id,chatroomData.user_info,msg);
                    chatroomData.user_info.left_gold_num = (Integer.parseInt(chatroomData.user_info.left_gold_num)-1)+"";//元宝减去1
                    gold_num_text.setText(chatroomData.user_info.left_gold_num);
                }else{
                    HttpUtils.errorTip("网络错误");
                }
            }
        };
        return listener;
    }

    //回退
    public void to_back(){
        //模拟按下返回键
        new Thread() {
            // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so a worker
            // thread injects the back key, which then reaches onBackPressed like a real press.
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        }.start();
    }

    //修改当前点选的礼物
    public void setCurrentIndexGiftId(String giftId){
        // Choosing a gift restarts the repeat count, ends any lianji state and brings back the
        // clickable send button.
        index_gift_id = giftId;
        repeatSentNum = 0;//当前连击的次数

        //========显示赠送箱===============//
        hideLianjiBtn();
        showSendGiftBtn();
        send_gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.send_gift_btn));
        send_gift.setClickable(true);

    }

    //隐藏赠送按钮//
    public void hideSendGiftBtn(){
        send_gift.setVisibility(View.GONE);
    }
    //显示赠送按钮//
    public void showSendGiftBtn(){
        send_gift.setVisibility(View.VISIBLE);
    }
    //显示连机
    public void showLianjiBtn(){
        // Called after each successful type "1" gift: shows the lianji button, sets the countdown
        // to 30 and counts the send. The count is raised before semdGiftRes posts its message, so
        // the first send reports 1.
        lianji_btn_container.setVisibility(View.VISIBLE);
        lianji_time_text.setText("30");
        repeatSentNum++;
        setLianjiTimeText(30);
    }

    //设置连击的倒数数字
    public void setLianjiTimeText(final int newTimeText){

        // Each step waits 100 ms, reads the shown number and, if it is not above newTimeText,
        // shows newTimeText-1 and schedules the next step, so 30 steps take about 3 seconds. When
        // showLianjiBtn resets the text to "30", an older chain holding a lower number finds 30
        // above it and stops, leaving only the new countdown. The step for 1 shows 0, brings back
        // the send button and resets repeatSentNum.
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==0){
                    int currentTimeText = Integer.parseInt(lianji_time_text.getText()+"");
                    Log.d("time_lianji",currentTimeText+"--"+newTimeText);
                    if(currentTimeText<=newTimeText){
                        lianji_time_text.setText((newTimeText-1)+"");
                        if(newTimeText==1){
                            showSendGiftBtn();//显示送礼按钮
                            hideLianjiBtn();//消失连击按钮
                            repeatSentNum = 0;
                        }else{
                            setLianjiTimeText(newTimeText-1);//递归调用自己
                        }
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(0,100);//隔0.1秒执行
    }

    //隐藏连击的容器
    public void hideLianjiBtn(){
        lianji_btn_container.setVisibility(View.GONE);
    }

    //发送礼物//
    public void sendGift(){

        // The price comes from the selected gift and is checked against the local balance; with
        // price 10 and balance 8 the user is told to recharge and no request is sent.
        if(index_gift_id==null){
            HttpUtils.errorTip("请选择要发送的礼物");
        }else{
            int giftPrice = Integer.parseInt(giftDataHashMap.get(index_gift_id).gold_num);
            int currentGoldNum = Integer.parseInt(chatroomData.user_info.left_gold_num);
            if(currentGoldNum<giftPrice){
                //元宝不足//
                HttpUtils.errorTip("元宝不足,请充值");
            }else{
                ////送礼物逻辑写在此处//
                HashMap<String,String> requestParams = new HashMap<String,String>();
                requestParams.put("c","live");
                requestParams.put("a","gift");
                requestParams.put("live_user_id",chatroomData.live_user_id);
                requestParams.put("gift_id",index_gift_id);
                TypeToken<LiveData> typeToken = new TypeToken<LiveData>(){};
                // The gift id is captured now, so a selection change before the reply does not
                // change which gift is charged.
                HttpUtils.ins().get(requestParams,typeToken,semdGiftRes(index_gift_id));
            }
        }

    }

    /**
     * On status 200 the price is added to contribution_num and taken from left_gold_num; with
     * price 10, "50" and "100" become "60" and "90". A type "1" gift enters lianji mode, any other
     * type closes the list, and then sendMessage2 posts the gift with repeatSentNum (0 for gifts
     * that are not type "1").
     */
    public Response.Listener semdGiftRes(final String gift_id){
        Response.Listener<LiveData> listener = new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData liveData) {
                if(liveData.status==200){
                    //=====请求成功==//
                    //判断当前发送的礼物是连机礼物还是什么//
                    chatroomData.user_info.contribution_num=(Integer.parseInt(chatroomData.user_info.contribution_num)+Integer.parseInt(giftDataHashMap.get(gift_id).gold_num))+"";//贡献值增加
                    chatroomData.user_info.left_gold_num = (Integer.parseInt(chatroomData.user_info.left_gold_num)-Integer.parseInt(giftDataHashMap.get(gift_id).gold_num))+"";//元宝减去相应的钱数
                    gold_num_text.setText(chatroomData.user_info.left_gold_num);
                    if(giftDataHashMap.get(gift_id).type.equals("1")){
                        //是连击礼物,送完后换图标//
                        hideSendGiftBtn();
                        showLianjiBtn();
                    }else{
                        //不是连击礼物，送完后关闭礼物列表//
                        hideGiftList();
                    }

                    //向聊天室发送消息//
                    ChatroomMessageUtils ins = new ChatroomMessageUtils();
                    ins.sendMessage2(chatroomData.live_user_id,chatroomData.user_info,gift_id,repeatSentNum+"");

                }else{
                    HttpUtils.errorTip("网络错误");
                }
            }
        };
        return listener;
    }

    //更新直播间的玉米数
    public void updateLiveCorn(String gift_id){
        // Adds the gift's gold_num to the room's received count; gift price 10 turns "200" into
        // "210".
        chatroomData.recv_corn_num = (Integer.parseInt(giftDataHashMap.get(gift_id).gold_num)+Integer.parseInt(chatroomData.recv_corn_num))+"";
        live_corn_num.setText(chatroomData.recv_corn_num);
    }
    /**
     * FIFO queue of pending entry banners; the head sits at index 0 and items are appended at the
     * end.
     */
    public ArrayList<RongyunData> enterRoomVip;


    //添加到队列中//
    public void addToEnterVipQueue(RongyunData rongyunData){
        enterRoomVip.add(rongyunData);
    }
    //从头部取//
    public RongyunData getFromEnterVipQueue(){
        // Peeks at the head without removing it; returns null when the queue is empty.
        return enterRoomVip.size()>0 ? enterRoomVip.get(0):null;
    }

    //在头部删除//
    public void delFromEnterVipQueue(){
        if(enterRoomVip.size()>0){
            enterRoomVip.remove(0);
        }
    }

    //检测是否有VIP进入//
    public void checkEnterVip(){
        // Polls every 1000 ms. enter_vip_can_do lets only one banner run at a time: it goes to 0
        // when an entry is taken and back to 1 when that banner's exit animation ends.
        if(enter_vip_can_do==1){//VIP入场可以现在做
            RongyunData rongyunData = getFromEnterVipQueue();
            if(rongyunData!=null){
                delFromEnterVipQueue();
                enter_vip_can_do = 0;//VIP入场不可做
                doEnterVip(rongyunData);
            }
        }
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what==0){
                    //递归
                    checkEnterVip();
                }
            }
        };
        if(had_destrory!=1){
            handler.sendEmptyMessageDelayed(0,1000);
        }
    }
    //VIP入场//
    public void doEnterVip(RongyunData rongyunData){
        //=显示容器//

        enter_vip_container.setX(AndroidUtils.getScreenWidth(LiveApplication.getContextObject()));
        enter_vip_container.setVisibility(View.VISIBLE);
        enter_vip_nickname.setText(rongyunData.user_info.nick_name);
        // The level is shown as the number followed by the level suffix.
        edter_vip_level.setText(rongyunData.user_info.level+"级");

        ObjectAnimator animator=ObjectAnimator.ofFloat(enter_vip_container,"X",0);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //4秒后消失//
                Handler handler = new Handler(){
                    public void handleMessage(Message msg){
                        if(msg.what==0){
                            ObjectAnimator animator=ObjectAnimator.ofFloat(enter_vip_container,"X",-2000);
                            animator.setDuration(200);
                            animator.start();
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    //隐藏//
                                    enter_vip_container.setVisibility(View.GONE);
                                    enter_vip_can_do = 1;//VIP入场可以做
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                    }
                };
                handler.sendEmptyMessageDelayed(0,4000);//4秒之后
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    //导入会话列表片段/
    public void initConversion() {
        RongIM.setConversationListBehaviorListener(this);
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 把自己的conversationList通过add的方式添加到布局里
        transaction.add(R.id.conversation_list, fragment);
        transaction.commit();
    }

    //打开聊天窗口
    public void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = new ConversationFragment();
        // The URI path is the conversation type in lower case and the target id is a query
        // parameter. A new fragment is added to the conversation layout on each call, not
        // replaced.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.conversation, fragment);
        transaction.commit();
    }

    //融云扩展//
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

        toshowConvertion(uiConversation);
        // Opens the tapped conversation in this screen's own panel and returns true to report the
        // click as handled.
        return true;
    }

    //显示会话内容
    public void toshowConvertion(UIConversation uiConversation){
        // Swaps the list for the conversation view; the left button goes back to the list and
        // clears its own label.
        conversation_list.setVisibility(View.GONE);
        conversation.setVisibility(View.VISIBLE);
        conversion_center_text.setText(uiConversation.getUIConversationTitle());
        conversion_left_btn.setText("返回");
        conversion_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              conversation_list.setVisibility(View.VISIBLE);
              conversation.setVisibility(View.GONE);
              conversion_center_text.setText("私信");
              conversion_left_btn.setText("");
            }
        });
        enterFragment(uiConversation.getConversationType(),uiConversation.getConversationTargetId());//获取会话的用户id
    }
    //显示用户卡片资料承载页面//
    public void showUserCard(String targetUserId,String liveUserId){
        // The target, streamer and current user data are set on the fragment before the commit,
        // then it replaces anything in user_card_container and slides in from the bottom.
        LinearLayout user_card_container = (LinearLayout) findViewById(R.id.user_card_container);
        user_card_container.setVisibility(View.VISIBLE);
        userCardFragment = new UserCardFragment();
        userCardFragment.userId=targetUserId;
        userCardFragment.liveUserId = liveUserId;
        userCardFragment.currentUserInfo = chatroomData.user_info;
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.anim_in_bottom,R.anim.anim_out_bottom).
                replace(R.id.user_card_container,userCardFragment,"user_card_container").commit();
    }

    //隐藏用户卡片//
    public void hideUserCard(){
        // Detaches the card and clears the field so the touch and back handlers skip it; the
        // container itself stays visible.
        getSupportFragmentManager().beginTransaction().detach(userCardFragment).commit();
        userCardFragment = null;
    }


    //去充值页面//
    public void to_chongzhi(){

        // The new balance comes back through the local broadcast registered in regRechargeBroad,
        // not through an activity result.
        Intent intent =  new Intent(this,RechargeActivity.class);
        startActivity(intent);
    }

    //注册充值广播//
    public void regRechargeBroad(){

        //=====注册广播=========//
        broadcastManager =  LocalBroadcastManager.getInstance(this);
        // The receiver listens on the local broadcast manager for this action and copies the
        // left_gold_num extra into user_info and the balance label. It is registered once from
        // initView and unregistered in onDestroy.
        intentFilter =  new IntentFilter();
        intentFilter.addAction("android.intent.action.recharge_broad");
        mItemViewListClickReceiver = new BroadcastReceiver(){
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceive(Context context, Intent intent) {
                //====重新获取数据===//
                String left_gold_num = intent.getStringExtra("left_gold_num");
                chatroomData.user_info.left_gold_num = left_gold_num;
                gold_num_text.setText(chatroomData.user_info.left_gold_num);
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver,intentFilter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Tencent SDK so baseUiListener gets the result of QQ
        // calls.
        Tencent.onActivityResultData(requestCode,resultCode,data,baseUiListener);
    }

    /**
     * Back presses close one thing at a time, in this order: share panel, user card, conversation
     * panel, gift list, open exit prompt. Only after that does the exit flow run: once the ended
     * panel is shown, back finishes at once; otherwise an exit prompt is shown.
     */
    public void onBackPressed(){
        //退出的业务逻辑
        if(frShareListFragment!=null && frShareListFragment.is_show==1){
            hideShare();
        }else if(userCardFragment!=null && userCardFragment.is_show==1){
            hideUserCard();
        }else if(conversation_container!=null && conversation_container.getAlpha()==1&&conversation_container.getVisibility()==View.VISIBLE){
            //隐藏会话
            conversation_container.setAlpha(0);
            conversation_container.setVisibility(View.GONE);
        }else if(gift_fragment!=null && gift_fragment.getAlpha()==1 && gift_fragment.getVisibility()==View.VISIBLE){
            //===隐藏礼物///
            hideGiftList();
        } else if(alertView!=null && alertView!=null && alertView.isShowing()){
            alertView.dismissImmediately();
        }else {
            if(chatroomData.is_live.equals("1")){
                //如果直播已经结束
                if(had_show_done_container==1){
                    finish();
                }else{
                    alertView = new AlertView.Builder()
                            .setContext(this)
                            .setStyle(AlertView.Style.ActionSheet)
                            .setTitle("确认要退出吗?")
                            .setMessage(null)
                            .setCancelText("取消")
                            .setDestructive("确认")
                            .setOthers(null)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o,int position) {
                                    // For the streamer, confirming only sends the quit request;
                                    // its reply shows the ended panel, and the next back press
                                    // finishes.
                                    if(position==0){
                                        //退出
                                        quitChatroom();
                                    }
                                }
                            })
                            .build();
                    alertView.show();
                }
            }else{
                //如果直播已经结束
                if(had_show_done_container==1){
                    finish();
                }else{
                    alertView = new AlertView.Builder()
                            .setContext(this)
                            .setStyle(AlertView.Style.ActionSheet)
                            .setTitle("确认要退出吗?")
                            .setMessage(null)
                            .setCancelText("取消")
                            .setDestructive("确认")
                            .setOthers(null)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o,int position) {
                                    // Viewers finish directly; onDestroy then sends the quit
                                    // request because had_quit_chatroom is still 0.
                                    if(position==0){
                                        //退出
                                        finish();
                                    }
                                }
                            })
                            .build();
                    alertView.show();
                }
            }

        }
    }

    public void exitAc(){

    }

    //用户点击直播结束页面
    public void viewPeopleDoLiveDone(){
        //请求参数
        HashMap<String,String> requestParams = new HashMap<String,String>();
        // Re-enter request: c "live", a "enter", with the current local gift version; the reply
        // goes to getEnterRes.
        requestParams.put("c","live");
        requestParams.put("a","enter");
        requestParams.put("live_user_id",chatroomData.live_user_id);
        requestParams.put("gift_version",GiftUtils.getVersion());
        TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>(){};
        HttpUtils.ins().get(requestParams,typeToken,getEnterRes());
    }


    //===恢复直播网络状态返回的操作===//
    public Response.Listener getEnterRes(){
        // Shows the ended panel (isFirst 0) only when the returned room status is "0"; any other
        // status leaves the screen as it is.
        Response.Listener<LiveData<ChatroomData>> listener = new Response.Listener<LiveData<ChatroomData>>(){
            @Override
            public void onResponse(LiveData<ChatroomData> response) {
                //直播已结束时显示结束界面
                if(response.data.status.equals("0")){
                    showLiveDone(response.data,0);//不是第一次显示
                }
            }
        };
        return listener;
    }

    //新的意图
    protected void onNewIntent(Intent intent) {
        // Weibo share results arrive as a new intent and are handed to the share fragment's API
        // with this activity as receiver; they are dropped when no share fragment exists.
        super.onNewIntent(intent);
        if(frShareListFragment!=null) {
            frShareListFragment.mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error code 0 reports the share through ApiUtils.share; all other codes are ignored.
        if (baseResponse!= null) {
            switch (baseResponse.errCode) {
                case 0:
                    //分享成功
                    ApiUtils.share();
                    break;
                default:
                    break;
            }
        }
    }


}
