/*
 * Feeds a RecyclerView with live-room chat and event messages, each drawn as one styled TextView
 * line built from HTML fragments and spans. The constructor seeds the list with the room's system
 * notices and pre-fetches gift icons into a picture cache on external storage. setData then
 * appends each incoming message, notifies the insert and scrolls to the end, unless the reader is
 * more than three rows above it; in that case a 500 ms Handler countdown pauses auto-scrolling for
 * about five seconds. onBindViewHolder routes each row by its type string to one setTypeN builder,
 * and builders that show a nickname make it tappable to open that user's card through the owning
 * activity.
 */
package com.drarafen.single.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.holders.FeedViewHolder;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.utils.DensityUtil;
import com.drarafen.single.utils.DownloadUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LevelUtils;

import java.io.File;
import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller. setData appends to this same list object, and getItemCount and
     * binding read from it, so any other writer must also notify the adapter.
     */
    public List<RongyunData> mData;
    /**
     * The owning activity supplies chatroomData, giftDatas, giftDataHashMap, the had_destrory flag
     * and the user-card dialog. It is also the Context used for dp-to-pixel conversion.
     */
    public LiveViewActivity parentAt;
    /**
     * Used for level badges and gift icons. Cached remote images are drawn at 15x15 dp and local
     * resource ids at 32x15 dp.
     */
    public Html.ImageGetter imageGetterD;
    /**
     * Same lookup as imageGetterD, but every image is 15x15 dp; used for the heart icon.
     */
    public Html.ImageGetter imageGetterC;

    private final String path = "/mnt/sdcard/downimg/com.drarafen.com/";
    /**
     * 1 while new rows auto-scroll the list to the end, 0 while the pause countdown runs.
     */
    public int can_move = 1;

    public RecyclerView recyclerView;
    private Activity activity;
    /**
     * Remaining 500 ms ticks of the pause countdown. The value -10 means no countdown is running,
     * and 10 is loaded when one starts.
     */
    public int set_time = -10;
    public long currentTime;

    /**
     * rv must already have a LinearLayoutManager, because setData, which is called here for each
     * system notice, casts it. parent.chatroomData and parent.giftDatas must be loaded before
     * construction.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FeedListAdapter(RecyclerView rv, List data, Activity ac, LiveViewActivity parent) {
        parentAt = parent;

        recyclerView = rv;
        activity = ac;
        mData = data;

        //初始化系统消息
        for (int i = 0; i < parentAt.chatroomData.sys_msg.size(); i++) {
            RongyunData rongyunData = new RongyunData();
            rongyunData.type = "1000";
            rongyunData.msg = parentAt.chatroomData.sys_msg.get(i);
            setData(rongyunData);
        }

        //这里是用于区别是http还是图片
        imageGetterD = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                //远程获取图片
                Drawable drawable = null;
                // Only the first four characters are compared, so https URLs also take this
                // branch.
                if (source.substring(0, 4).equals("http")) {
                    File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    // The cache name is the MD5 of the whole URL plus .png under
                    // Pictures/com.drarafen.com. These are the same names the constructor's
                    // pre-fetch loop checks.
                    String file = "com.drarafen.com/" + HttpUtils.getMd5(source) + ".png";
                    String fileStr = sdcard + "/" + file;
                    File saveFile = new File(fileStr);
                    if (saveFile.exists()) {
                        drawable = Drawable.createFromPath(fileStr);
                        drawable.setBounds(0, 0, DensityUtil.dip2px(parentAt, 15), DensityUtil.dip2px(parentAt, 15));
                    } else {
                        // The file is not on disk yet, so the URL goes to DownloadUtils and null
                        // is returned. This bind gets no cached drawable; a later bind after the
                        // file exists will.
                        DownloadUtils.download(source);
                    }
                } else {
                    //本地获取图片
                    int rId = Integer.parseInt(source);
                    drawable = activity.getResources().getDrawable(rId);
                    // Local images here are 32 dp wide by 15 dp tall, while imageGetterC draws
                    // them square.
                    drawable.setBounds(0, 0, DensityUtil.dip2px(parentAt, 32), DensityUtil.dip2px(parentAt, 15));
                }
                return drawable;
            }
        };

        // Same cache path and download fallback as imageGetterD; only the size for local resources
        // differs.
        imageGetterC = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                //远程获取图片
                Drawable drawable = null;
                if (source.substring(0, 4).equals("http")) {
                    File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    String file = "com.drarafen.com/" + HttpUtils.getMd5(source) + ".png";
                    String fileStr = sdcard + "/" + file;
                    File saveFile = new File(fileStr);
                    if (saveFile.exists()) {
                        drawable = Drawable.createFromPath(fileStr);
                        drawable.setBounds(0, 0, DensityUtil.dip2px(parentAt, 15), DensityUtil.dip2px(parentAt, 15));
                    } else {
                        DownloadUtils.download(source);
                    }
                } else {
                    //本地获取图片
                    int rId = Integer.parseInt(source);
                    drawable = activity.getResources().getDrawable(rId);
                    drawable.setBounds(0, 0, DensityUtil.dip2px(parentAt, 15), DensityUtil.dip2px(parentAt, 15));
                }
                return drawable;
            }
        };

        //缓存礼物图片文件
        for (int i = 0; i < parentAt.giftDatas.size(); i++) {
            File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            String file = "com.drarafen.com/" + HttpUtils.getMd5(parentAt.giftDatas.get(i).icon_img_url) + ".png";
            String fileStr = sdcard + "/" + file;
            File saveFile = new File(fileStr);
            if (!saveFile.exists()) {
                DownloadUtils.download(parentAt.giftDatas.get(i).icon_img_url);
            }
        }
    }

    /**
     * Appends one message and keeps the list at its end unless the reader has scrolled up. Types
     * 7, 14 and 15 are discarded before reaching the list. Example: with 9 rows and last visible
     * index 5, adding a tenth gives len 9. Since 9 - 5 = 4 exceeds 3, auto-scroll pauses and a
     * 10-tick countdown starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setData(RongyunData rongyunData) {
        if (rongyunData.type.equals("7") || rongyunData.type.equals("14") || rongyunData.type.equals("15")) {
            return;
        }
        mData.add(rongyunData);
        // Read after the add, so len below is the index of the new row.
        int positionStart = getItemCount();
        int len = 0;
        if (positionStart > 0) {
            len = positionStart - 1;
        }
        //判断当前是否能刷新
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast assumes a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
        // Returns -1 when no row is visible, which makes len - end one larger than len.
        int end = linearManager.findLastVisibleItemPosition();
        //如果在不可视区,需要暂停刷新
        if (len - end > 3 && can_move == 1) {
            can_move = 0;
            set_time = 10;
            this.checkCanMove();
        }
        // While paused, the insert is still notified but the list does not scroll; the countdown's
        // expiry scrolls to the end instead.
        notifyItemInserted(len);
        if (can_move == 1) {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.scrollToPosition(len);
        }
    }

    /**
     * Each call posts one delayed message on a new Handler bound to the calling thread's Looper,
     * so it must run on a thread with a Looper, such as the main thread. Each message lowers
     * set_time by one and then either re-arms itself or, on reaching 0, restores auto-scroll. From
     * set_time 10 that is ten 500 ms ticks, about five seconds.
     */
    public void checkCanMove() {
        android.os.Handler handler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    set_time--;
                    if (set_time == 0) {
                        can_move = 1;
                        set_time = -10;
                        // Scrolls to the last row at the moment of expiry, not to the row whose
                        // arrival started the pause.
                        int positionStart = getItemCount();
                        int len = 0;
                        if (positionStart > 0) {
                            len = positionStart - 1;
                        }
                        recyclerView.scrollToPosition(len);
                    } else {
                        checkCanMove();
                    }
                }
            }
        };
        // Once the activity reports had_destrory == 1, no further tick is posted, so the countdown
        // stops where it is and can_move stays 0.
        if (this.parentAt.had_destrory != 1) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout; only the text built in onBindViewHolder differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fr_one_feed, parent, false);
        return new FeedViewHolder(view);
    }

    /**
     * Picks the builder by comparing the type string against each code in turn. A null or unlisted
     * type leaves the holder's views as its previous binding set them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
        RongyunData rongyunData = mData.get(position);
        if (rongyunData.type != null) {
            if (rongyunData.type.equals("1")) {
                setType1(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("2")) {
                setType2(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("3")) {
                setType3(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("4")) {
                setType4(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("5")) {
                setType5(feedViewHolder, rongyunData);
            }

            if (rongyunData.type.equals("6")) {
                setType6(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("7")) {
                setType7(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("8")) {
                setType8(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("9")) {
                setType9(feedViewHolder, rongyunData);
            }


            if (rongyunData.type.equals("10")) {
                setType10(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("11")) {
                setType11(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("12")) {
                setType12(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("13")) {
                setType13(feedViewHolder, rongyunData);
            }
            if (rongyunData.type.equals("1000")) {
                setType1000(feedViewHolder, rongyunData);
            }
        }


    }


    public void setType15(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {

    }

    public void setType14(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {

    }

    /**
     * Notice style shared by types 1, 6, 7, 8, 12 and 13: a yellow prefix followed by purple text.
     * The nickname goes through TextUtils.htmlEncode, so characters such as < or & in it show
     * literally instead of being parsed as markup.
     */
    public void setType13(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "被管理员禁言了</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    /**
     * Same notice layout as setType13, with the made-admin wording.
     */
    public void setType12(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "被设为管理员啦</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    //分享
    public void setType11(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Tapping the nickname opens that user's card. updateDrawState paints it in the feed_name
        // colour with no underline, replacing the default link look.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        // Level badge: the level's image id goes in as the img src and is resolved by
        // imageGetterD's local branch at 32x15 dp.
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        // A plain SpannableString, so the nickname is not parsed as HTML and needs no encoding.
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        // The click span covers the nickname and its colon. With INCLUSIVE_INCLUSIVE, text
        // inserted at either edge would also join the span.
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#ff677e'>我把主播分享给了我的朋友</font>&nbsp;");
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content);
        feedViewHolder.content.setText(lastSpan);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //点赞
    public void setType10(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Same tappable nickname as setType11, followed by a heart icon.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#ff677e'>我点亮了</font>&nbsp;");
        // The heart goes through imageGetterC, so it is a square 15x15 dp, unlike the 32 dp wide
        // level badge.
        Spanned light_img = Html.fromHtml("<img src=\"" + LevelUtils.getHeart() + "\" />&nbsp;", imageGetterC, null);
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content, light_img);
        feedViewHolder.content.setText(lastSpan);
        feedViewHolder.content.setGravity(Gravity.CENTER_VERTICAL);
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setType9(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {

    }

    //踢出直播间
    public void setType8(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Same notice layout as setType13, with the kicked-out wording.
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "被踢出了直播间</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    //退出直播间
    public void setType7(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Same notice layout as setType13, with the left-the-room wording.
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "退出了直播间</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    //等级升级
    public void setType6(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        // The level is inserted unencoded after the encoded nickname; a level of 12 reads 升到12级啦.
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "升到" + rongyunData.user_info.level + "级啦</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    //聊天
    public void setType5(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Chat line: badge, tappable nickname, then the message in white. msg is HTML-encoded, so
        // user text cannot add markup or images.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#FFFFFF'>" + TextUtils.htmlEncode(rongyunData.msg) + "</font>&nbsp;");
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content);
        feedViewHolder.content.setText(lastSpan);
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setType4(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Built the same way as setType5's chat line.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#FFFFFF'>" + TextUtils.htmlEncode(rongyunData.msg) + "</font>&nbsp;");
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content);
        feedViewHolder.content.setText(lastSpan);
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //关注
    public void setType3(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Follow notice: the same badge and tappable nickname as chat, with fixed pink text in
        // place of the message.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#ff677e'>我关注了主播</font>&nbsp;");
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content);
        feedViewHolder.content.setText(lastSpan);
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //送礼
    public void setType2(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserCard(rongyunData.user_info.user_id);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.feed_name));
                ds.setUnderlineText(false);
            }
        };
        Spanned rank = Html.fromHtml("<img src=\"" + LevelUtils.getLevelImgId(rongyunData.user_info.level) + "\" />&nbsp;", imageGetterD, null);
        SpannableString nick_name = new SpannableString(rongyunData.user_info.nick_name + ":");
        nick_name.setSpan(span, 0, (rongyunData.user_info.nick_name + ":").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // gift_id must be a key of parentAt.giftDataHashMap; otherwise get returns null and
        // reading name throws NullPointerException.
        Spanned content = Html.fromHtml("&nbsp;&nbsp;<font color='#ff677e'>我送了一个" + parentAt.giftDataHashMap.get(rongyunData.gift_id).name + "</font>&nbsp;");
        // The gift icon URL goes through imageGetterD's http branch, so it appears only once its
        // cached file exists; until then getDrawable returns null.
        Spanned gift = Html.fromHtml("<img src=\"" + parentAt.giftDataHashMap.get(rongyunData.gift_id).icon_img_url + "\" />", imageGetterD, null);
        Spanned lastSpan = (Spanned) TextUtils.concat(rank, nick_name, content, gift);
        feedViewHolder.content.setText(lastSpan);
        feedViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //进入直播间
    public void setType1(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        // Same notice layout as setType13, with the joined-the-room wording.
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + TextUtils.htmlEncode(rongyunData.user_info.nick_name) + "进入了直播间</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    //系统消息
    public void setType1000(FeedViewHolder feedViewHolder, final RongyunData rongyunData) {
        Spanned systemNews = Html.fromHtml("<font color='#FFC107'>直播消息:&nbsp;&nbsp;</font>");
        // msg is not encoded here, so any HTML in a system notice is rendered as markup.
        Spanned content = Html.fromHtml("<font color='#a888f3'>" + rongyunData.msg + "</font>");
        Spanned lastSpan = (Spanned) TextUtils.concat(systemNews, content);
        feedViewHolder.content.setText(lastSpan);
    }

    public void showUserCard(String userId) {
        // Also passes the room host's id, taken from the chatroom data.
        parentAt.showUserCard(userId, parentAt.chatroomData.live_user_id);
    }

    //重写方法1
    @Override
    public int getItemCount() {
        // setData reads this right after appending to find the new row's index.
        return mData.size();
    }
}
