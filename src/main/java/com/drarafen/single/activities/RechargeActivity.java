/*
 * Shows the user's gold balance and a list of products to buy, then carries one purchase through
 * server requests and a payment SDK. onCreate loads the balance and the product list. Tapping a
 * product stores its id in current_product_id and fetches the payment types, and the action sheet
 * built from them routes the choice to toPay. For type "2" the server's order string goes to
 * Alipay on a worker thread and the result comes back through mHandler; for type "1" a WeChat
 * request is sent and the outcome arrives as a local broadcast caught by the receiver from
 * regWxBroad. Both success paths ask the server to verify, then updateGold refreshes the label and
 * rebroadcasts the balance.
 */
package com.drarafen.single.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.CreateOrderData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.PayTypeData;
import com.drarafen.single.model.ProductData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ApiUtils;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.ActionBarWidget;
import com.drarafen.single.wxpay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeActivity extends ActionBarWidget {

    public LocalBroadcastManager broadcastManager;
    public IntentFilter intentFilter;
    public BroadcastReceiver mItemViewListClickReceiver;
    public LinearLayout product_container;
    public TextView gold_num_text;
    public ArrayList<ProductData> productDataArrayList;
    public ArrayList<PayTypeData> payTypeDataArrayList;

    /**
     * Holds this activity so anonymous listeners, such as the AlertView builder in getPayTypeRes,
     * can pass it as the dialog context.
     */
    public RechargeActivity rechargeActivity;

    /**
     * Set by a product row's click before payment types are fetched; both toPay branches read this
     * field when creating the order, so it must hold the tapped product before any order request.
     */
    public String current_product_id;

    /**
     * Shared by the Alipay check in mHandler and by checkWxPay; its endLoading closes the
     * startLoading each of those callers issues just before sending.
     */
    public Response.Listener checkRechargeRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                endLoading();
                if (showResponseMsg(response)) {
                    updateGold(response.data.left_gold_num);
                }
            }
        };
    }

    public void updateGold(String left_gold_num) {
        gold_num_text.setText(left_gold_num);

        //通知其他页面更新金币数量
        Intent intent = new Intent("android.intent.action.recharge_broad");
        intent.putExtra("left_gold_num", left_gold_num);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(LiveApplication.getContextObject());
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.ac_recharge);

        ExitApplication.getInstance().addActivity(this);

        initActionBar("充值");

        rechargeActivity=this;

        productDataArrayList = new ArrayList<>();
        payTypeDataArrayList = new ArrayList<>();
        product_container = (LinearLayout) findViewById(R.id.product_container);
        gold_num_text = (TextView) findViewById(R.id.gold_num_text);
        // Balance request sent without startLoading, which is why getInfoRes does not call
        // endLoading.
        ApiUtils.ins().getUserInfo(getInfoRes());
        // Registered during creation so a WeChat result broadcast is caught whenever it arrives;
        // onDestroy unregisters the same receiver.
        regWxBroad();

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "pay");
        requestParams.put("a", "productList");

        // The anonymous TypeToken subclass keeps the full generic type
        // LiveData<ArrayList<ProductData>>, which a plain Class object cannot express after
        // erasure.
        TypeToken<LiveData<ArrayList<ProductData>>> typeToken = new TypeToken<LiveData<ArrayList<ProductData>>>() {
        };

        startLoading();
        HttpUtils.ins().get(requestParams, typeToken, getProductListRes());

    }

    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                if (showResponseMsg(response)) {
                    updateGold(response.data.left_gold_num);
                }

            }
        };
    }

    /**
     * Appends rows without clearing product_container, so a second call would show every product
     * twice.
     */
    public void toShowProduct() {
        for (int i = 0; i < productDataArrayList.size(); i++) {
            product_container.addView(getOneProduct(i));
        }
    }

    /**
     * The final index i is captured by the click listener and the list is read at click time, so a
     * tap uses whatever productDataArrayList holds then.
     */
    public View getOneProduct(final int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_product, null);
        TextView product_name = (TextView) view.findViewById(R.id.product_name);
        TextView product_desc = (TextView) view.findViewById(R.id.product_desc);
        TextView money_num = (TextView) view.findViewById(R.id.money_num);

        product_name.setText(productDataArrayList.get(i).getName());
        product_desc.setText(productDataArrayList.get(i).getDesc());
        money_num.setText("￥" + productDataArrayList.get(i).getPrice());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remembered here because the payment-type response and the later order request
                // run in separate callbacks.
                current_product_id=productDataArrayList.get(i).id;

                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("c", "pay");
                requestParams.put("a", "payTypeList");

                TypeToken<LiveData<ArrayList<PayTypeData>>> typeToken = new TypeToken<LiveData<ArrayList<PayTypeData>>>() {
                };

                startLoading();
                HttpUtils.ins().get(requestParams, typeToken, getPayTypeRes());
            }
        });
        return view;
    }

    public Response.Listener getProductListRes() {
        return new Response.Listener<LiveData<ArrayList<ProductData>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<ProductData>> response) {
                endLoading();
                if (showResponseMsg(response)) {
                    // Replaces the empty list made in onCreate with the server's list before the
                    // rows are built from it.
                    productDataArrayList = response.data;
                    toShowProduct();
                }

            }
        };
    }

    /**
     * Tags messages posted by the pay thread so handleMessage can tell them apart from any other
     * message.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        HashMap<String, String> requestParams = new HashMap<String, String>();
                        requestParams.put("c", "pay");
                        requestParams.put("a", "checkAliPay");

                        HashMap<String, String> postParams = new HashMap<String, String>();
                        // The raw result string goes in the POST body as alipay_param so the
                        // server can check it before crediting gold.
                        postParams.put("alipay_param", payResult.getResult());

                        TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>() {
                        };

                        startLoading();
                        HttpUtils.ins().post(requestParams, typeToken, checkRechargeRes(), postParams);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        HttpUtils.errorTip("支付结果确认中");
                    } else {

                        // Any other status, including a missing one, ends here with no server
                        // call.
                        HttpUtils.errorTip("支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 功能 向支付宝发起付款，支付结果交给mHandler处理
     */
    public void alipay(String msg) {

        final String payInfo = msg;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the blocking call's result back to mHandler instead of touching the UI
                // from the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void getAliPayUrl() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "pay");
        requestParams.put("a", "createOrder");
        // "2" is the same id toPay checks for its Alipay branch.
        requestParams.put("pay_type", "2");
        requestParams.put("product_id", current_product_id);

        TypeToken<LiveData<CreateOrderData>> typeToken = new TypeToken<LiveData<CreateOrderData>>() {
        };

        startLoading();
        HttpUtils.ins().get(requestParams, typeToken, getAliPayUrlRes());
    }

    public Response.Listener getAliPayUrlRes() {
        return new Response.Listener<LiveData<CreateOrderData>>() {
            @Override
            public void onResponse(LiveData<CreateOrderData> response) {
                endLoading();
                if (showResponseMsg(response)) {
                    // The order string from the server is passed unchanged to alipay, which starts
                    // the SDK on a background thread.
                    alipay(response.data.app_pay_url);
                }
            }
        };
    }

    public Response.Listener getWxPayParamRes(){
        return new Response.Listener<LiveData<CreateOrderData>>() {
            @Override
            public void onResponse(LiveData<CreateOrderData> response) {
                endLoading();
                if (showResponseMsg(response)) {

                    openWxPay(response.data);
                }
            }
        };
    }

    public void openWxPay(CreateOrderData createOrderData){

        PayReq req = new PayReq();

        req.appId			= createOrderData.appid;
        req.partnerId		= createOrderData.partnerid;
        req.prepayId		= createOrderData.prepayid;
        req.nonceStr		= createOrderData.noncestr;
        req.timeStamp		= createOrderData.timestamp;
        req.packageValue	= createOrderData.packageX;
        // Every field is copied as the server returned it; the WeChat SDK needs these to match the
        // server-side prepay order.
        req.sign			= createOrderData.sign;

        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",false);
        api.registerApp("YOUR_WX_APP_ID");
        // Opens WeChat for payment; the result is handled by the receiver from regWxBroad, which
        // reads prepay_id and err_code from a wx_broad broadcast.
        api.sendReq(req);
    }

    /**
     * Type "1" starts loading here because getWxOrder is called directly, while getAliPayUrl
     * starts loading itself; any other type does nothing.
     */
    public void toPay(String pay_type, String product_id) {

        if (pay_type.equals("1")) {
            //微信支付
            startLoading();
            ApiUtils.ins().getWxOrder(current_product_id, getWxPayParamRes());
        } else if (pay_type.equals("2")) {
            //支付宝支付
            getAliPayUrl();
        }

    }

    public Response.Listener getPayTypeRes() {
        return new Response.Listener<LiveData<ArrayList<PayTypeData>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<PayTypeData>> response) {
                endLoading();
                if (showResponseMsg(response)) {

                    payTypeDataArrayList = response.data;
                    // The names array is filled in the same order as payTypeDataArrayList, so a
                    // sheet position indexes straight back into that list.
                    String pay_name_list[] = new String[payTypeDataArrayList.size()];

                    for (int i = 0; i < payTypeDataArrayList.size(); i++) {
                        pay_name_list[i] = payTypeDataArrayList.get(i).pay_name;
                    }

                    new AlertView.Builder().setContext(rechargeActivity).setStyle(AlertView.Style.ActionSheet)
                            .setTitle("请选择支付方式?")
                            .setMessage(null)
                            .setCancelText("取消")
                            .setDestructive(pay_name_list)
                            .setOthers(null)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position -1 is skipped, so only a real payment row leads to
                                    // toPay.
                                    if (position != -1) {
                                        toPay(payTypeDataArrayList.get(position).pay_type_id, current_product_id);
                                    }

                                }
                            }).build().show();

                }
            }
        };
    }

    /**
     * Sends the prepay_id from the WeChat broadcast to the server for checking; the reply updates
     * the balance through checkRechargeRes.
     */
    public void checkWxPay(String prepay_id) {

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "pay");
        requestParams.put("a", "checkWxPay");
        requestParams.put("prepay_id", prepay_id);

        TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>() {
        };

        startLoading();
        HttpUtils.ins().get(requestParams, typeToken, checkRechargeRes());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in regWxBroad so the broadcast manager stops delivering
        // to this destroyed activity.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    public void regWxBroad() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.wx_broad");

        mItemViewListClickReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {

                String prepay_id = intent.getStringExtra("prepay_id");
                // A missing err_code defaults to -1, so only an explicit 0 counts as success and
                // sends the check.
                int err_code = intent.getIntExtra("err_code", -1);

                if (err_code != 0) {
                    //失败
                    HttpUtils.errorTip("支付失败");
                } else {
                    //成功
                    checkWxPay(prepay_id);
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

    }
}
