/*
 * Shows the hot live-stream list, with a banner carousel as its header, pull-to-refresh and paged
 * load-more. onCreateView wires the list listeners, requests page 1 with c=live and a=hotLive, and
 * starts the banner request; each reply arrives through a listener built by getInfoRes or
 * getBannerRes. A page-1 reply replaces the static liveList and rebuilds the adapters in
 * setupRecyclerView, which adds the banner view ad_vp as the list header; later pages go to the
 * adapter's setData. The banner reply builds one page and one dot per banner in setupVP and starts
 * the viewpageAutoMove timer, and onPageSelected recolours the dots as pages change. The fields
 * page, can_load_more and had_destroy are shared between the listeners, the replies and the timer.
 */
package com.drarafen.single.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.WebViewActivity;
import com.drarafen.single.adapters.AdViewPageAdapter;
import com.drarafen.single.adapters.HotLiveListAdapter;
import com.drarafen.single.model.Banner;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.DecoratorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveIndexHotFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public LRecyclerView rv;
    private HotLiveListAdapter recyclerViewAdapter;;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Page last requested. Load-more raises it before the request, a failed load-more lowers it
     * again, and refresh resets it to 1.
     */
    public int page = 1;//页码
    //vp
    public DecoratorViewPager vp;
    /**
     * Banner header view, inflated on its own so it can be added as the list header each time the
     * adapter is rebuilt.
     */
    public View ad_vp;
    /**
     * One page view per banner, in banner order; viewpageAutoMove uses its size to find the last
     * page.
     */
    private List<View> views;
    private AdViewPageAdapter vpAdapter;
    public LinearLayout dot_container;//放一群点的容器
    /**
     * Dot i belongs to page i, which lets onPageSelected recolour the dots by position.
     */
    public ArrayList<ImageView> dotList ;//维护圆点集合
    public LiveMainActivity parentAt;
    public  View v;
    /**
     * 1 while more pages may exist. A short reply sets it to 0, refresh sets it back to 1, and
     * load-more does nothing while it is 0.
     */
    public int can_load_more = 1;
    /**
     * Set to 1 only in onDestroy; the carousel timer and onPageSelected both check it.
     */
    public int had_destroy = 0;
    /**
     * Static, so all instances of this class share it; it holds the latest page-1 reply and is the
     * list setupRecyclerView hands to the adapter.
     */
    static public ArrayList<UserInfo> liveList;
    private GestureDetector detector;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_hot_list, null);
        // The cast throws ClassCastException if the host activity is not a LiveMainActivity.
        parentAt = (LiveMainActivity) getActivity();
        this.v = v;
        ad_vp = inflater.inflate(R.layout.ad_vp,null);

        vp = (DecoratorViewPager) ad_vp.findViewById(R.id.ad_viewpager);
        dot_container = (LinearLayout) ad_vp.findViewById(R.id.dot_container);
        dotList = new ArrayList<ImageView>();
        rv = (LRecyclerView) v.findViewById(R.id.livelistview);
        rv.setLScrollListener(new LRecyclerView.LScrollListener(){

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int s) {

            }

        });

        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is closed at once rather than when the reply arrives; the reply to
                // this page-1 request rebuilds the adapter through getInfoRes(0).
                rv.refreshComplete();
                lRecyclerViewAdapter.notifyDataSetChanged();
                can_load_more = 1;
                page = 1;
                HashMap<String,String> requestParams = new HashMap<String, String>();
                requestParams.put("c","live");
                requestParams.put("a","hotLive");
                requestParams.put("page","1");
                TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>(){};
                HttpUtils.ins().get(requestParams,typeToken,getInfoRes(0));
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            if(can_load_more != 0) {
                // page is raised before the request so the query asks for the next page;
                // getInfoRes(1) lowers it again if the reply fails.
                page += 1;
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("c", "live");
                requestParams.put("a", "hotLive");
                requestParams.put("page", page + "");
                TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>() {
                };
                    HttpUtils.ins().get(requestParams, typeToken, getInfoRes(1));

                }
            }
        });
        //请求一个直播列表
        HashMap<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("c","live");
        requestParams.put("a","hotLive");
        requestParams.put("page","1");
        TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>(){};
        // The list and banner requests run independently: the banner pages are built inside ad_vp
        // whether or not the list adapter exists yet, and ad_vp is attached once a page-1 list
        // reply adds it as header.
        HttpUtils.ins().get(requestParams,typeToken,getInfoRes(0));
        initBanner();

        return v;
    }

    /**
     * Called on every page-1 reply, so each refresh creates a new adapter pair around the current
     * liveList and adds ad_vp to the new wrapper as its header.
     */
    private void setupRecyclerView(LRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerViewAdapter = new HotLiveListAdapter(rv,liveList,parentAt);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(recyclerViewAdapter);
        rv.setAdapter(lRecyclerViewAdapter);
        lRecyclerViewAdapter.addHeaderView(ad_vp);
    }
    public Response.Listener getInfoRes(final int loadMore){

        return new Response.Listener<LiveData<ArrayList<UserInfo>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<UserInfo>> response) {
                // When showResponseMsg returns false the list is unchanged, and a failed load-more
                // takes page back so the next load-more asks for the same page again.
                if(showResponseMsg(response)){
                    // Fewer than 20 items marks the last page. A reply of 19 sets can_load_more to
                    // 0, while a reply of exactly 20 leaves load-more enabled.
                    if(response.data.size() < 20){
                        can_load_more = 0;
                    }
                    // 0 means the first load or a refresh; any other value means a load-more page,
                    // which is passed to setData.
                    if(loadMore == 0) {
                        liveList = response.data;
                        setupRecyclerView(rv);
                    }else{
                        recyclerViewAdapter.setData(response.data);
                    }
                } else if (loadMore != 0) {
                    page -= 1;
                }
            }
        };
    }
    /**
     * Asks for c=index and a=bannerList; a successful reply goes to setupVP.
     */
    public void initBanner(){
        HashMap<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("c","index");
        requestParams.put("a","bannerList");
        TypeToken<LiveData<ArrayList<Banner>>> typeToken = new TypeToken<LiveData<ArrayList<Banner>>>(){};
        HttpUtils.ins().get(requestParams,typeToken,getBannerRes());
    }
    public Response.Listener getBannerRes(){

        return new Response.Listener<LiveData<ArrayList<Banner>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<Banner>> response) {
                // The pages are built with the activity, so a reply after the screen is gone is dropped.
                if(showResponseMsg(response) && isAdded()){
                        setupVP(response.data);
                }
            }
        };
    }
    /**
     * Pages and dots are created in the same loop, so page i and dot i share an index, and the
     * first dot starts white to match page 0.
     */
    public void setupVP(ArrayList<Banner> BannerList){
        views = new ArrayList<>();
        for(int i=0;i< BannerList.size();i++){
            views.add(getOnePageView(BannerList.get(i)));
            /**
             * 下面是布置小圆点的
             */
            // 通过代码创建imageview 实例
            ImageView dot = new ImageView(getContext());
            if (i == 0) // 将第一个点设置为白色选中状态
            {
                // 将点背景修改为白色状态
                dot.setImageDrawable(getResources().getDrawable(
                        R.drawable.point_white));
            } else // 其他点都设置为默认的灰色状态
            {
                // 将点背景修改为灰色状态
                dot.setImageDrawable(getResources().getDrawable(
                        R.drawable.potin_gray));
            }

            dot.setPadding(5, 0, 5, 0); // 给个内边距 防止挤到一块去
            dot_container.addView(dot);
            dotList.add(dot);
        }

        vpAdapter = new AdViewPageAdapter(views,getContext());
        vp.setAdapter(vpAdapter);
        // Registering this fragment as the listener lets onPageSelected move the white dot as
        // pages change.
        vp.setOnPageChangeListener(this);
        // The timer starts only after the adapter and views are set, because each tick reads
        // views.size().
        viewpageAutoMove();
    }


    /**
     * Tapping a page opens WebViewActivity and passes the whole banner, serialized to JSON by
     * Gson, under the extra key bannerStr.
     */
    public View getOnePageView(final Banner banner){
        View onePageView = LayoutInflater.from(getContext()).inflate(R.layout.item_page_ad,null);
        SimpleDraweeView ad_img = (SimpleDraweeView) onePageView.findViewById(R.id.ad_img);
        ad_img.setImageURI(Uri.parse(banner.img_url));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开webview
                Gson gson = new Gson();
                String bannerStr = gson.toJson(banner);
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.putExtra("bannerStr",bannerStr);
                getContext().startActivity(intent);
            }
        });

        return onePageView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // getResources needs the fragment to be attached, so recolouring stops once onDestroy has
        // set had_destroy.
        if(had_destroy != 1) {
            // Example with 3 dots and position 1: dot 1 turns white, and dots 0 and 2 turn gray.
            for (int i = 0; i < dotList.size(); i++) {
                if (i == position) // 将选中的点设置为白色状态
                {
                    dotList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.point_white));
                } else // 其他点都设置为默认的灰色状态
                {
                    // 将点背景修改为灰色状态
                    dotList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.potin_gray));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * The carousel timer posts a message after 2000 ms. Each message schedules the next tick first
     * and then advances one page, wrapping from the last page to 0. With 3 banners the pages go 0,
     * 1, 2, 0. Every call creates a new Handler, and scheduling only stops when had_destroy is 1 at
     * the time of the call.
     */
    public void viewpageAutoMove(){
        if(had_destroy != 1) {
        // A Handler built without a Looper argument binds to the calling thread's looper, so this
        // method must be called on a thread that has one.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    viewpageAutoMove();
                    // With no banners, views.size()-1 is -1, so each tick takes the else branch
                    // and sets item 0.
                    if(vp.getCurrentItem() < (views.size()-1)){
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }else{
                        vp.setCurrentItem(0);
                    }
                }
            }
        }.sendEmptyMessageDelayed(0,2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From now on the carousel schedules no further ticks and onPageSelected stops
        // recolouring; a message that is already posted still runs once and moves the pager.
        had_destroy = 1;
    }
    public View getEmptyView(){
        //页面为一个正方形
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.one_empty,null);
        // The view is a square whose side is the screen width reported by
        // AndroidUtils.getScreenWidth.
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(AndroidUtils.getScreenWidth(LiveApplication.getContextObject()),AndroidUtils.getScreenWidth(LiveApplication.getContextObject())));

        return emptyView;
    }

}
