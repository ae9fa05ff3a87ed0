/*
 * Lets the user fill in a nickname, sex and avatar, loading the current values from the server on
 * creation and sending changes back. In onCreate a "user/info" GET fills the fields through the
 * getInfoRes listener, and the right action-bar button runs setInfo, which checks both fields and
 * sends "user/set". Avatar changes pass through a chain of activity results: selectImg starts the
 * album or the camera, onActivityResult hands either result to startImageZoom's crop request, and
 * the cropped bitmap is posted as base64 with "user/uploadPhoto". The sex field's text ("男"/"女")
 * is mapped to the codes "1"/"2" in both directions.
 */
package com.drarafen.single.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.ImageUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.HashMap;

public class UserInfoSetActivity extends ActionBarWidget {

    public int REQUEST_CODE = 1;
    public SimpleDraweeView draweeView;
    private ImageView upload_head_btn;
    private EditText reg_nickname_edit;
    private EditText reg_sex_edit;
    /**
     * These request codes tell onActivityResult which step of the avatar flow has returned: the
     * album pick, the camera capture or the crop.
     */
    private int CAMERA_REQUEST_CODE = 2;
    private int ALBUM_REQUEST_CODE = 1;
    private int CROP_REQUEST_CODE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_userinfo_set);
// 加入list
        ExitApplication.getInstance().addActivity(this);
        // On Lollipop and later, the translucent flag added above is cleared again so the status
        // bar can take the solid main color; older versions keep the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 将状态栏设置成和actionbar同样的颜色
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));
        }
        initActionBar("完善信息");
        setRightTitle("完成");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "user");
        requestParams.put("a", "info");
        TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>(){};
        // The listener from getInfoRes writes to upload_head_btn, reg_nickname_edit and
        // reg_sex_edit, which are assigned further down in this method.
        HttpUtils.ins().get(requestParams, typeToken, getInfoRes());
        Uri uri = Uri.parse("res://com.drarafen.live/" + R.drawable.default_head);
        // draweeView and upload_head_btn are looked up from the same view id, so the default head
        // set here and the server avatar set later land on the same view.
        draweeView = (SimpleDraweeView) findViewById(R.id.upload_head_btn);
        draweeView.setImageURI(uri);
        reg_sex_edit = (EditText) findViewById(R.id.reg_sex_edit);
        // With TYPE_NULL and the focus listener hiding the keyboard, the sex field can't be typed
        // into; its text comes only from selectSex or the server reply.
        reg_sex_edit.setInputType(InputType.TYPE_NULL); //避免输入法弹出
        reg_sex_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        });
        upload_head_btn = (ImageView) findViewById(R.id.upload_head_btn);
        reg_nickname_edit = (EditText) findViewById(R.id.reg_nickname_edit);
        too_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfo();
            }
        });
    }

    public Response.Listener getInfoRes(){
        Response.Listener<LiveData<UserInfo>> listener = new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                // Each field is overwritten only when the server sent a value, so a null keeps the
                // default head or empty text; sex code "1" shows "男" and any other non-null code
                // shows "女".
                if(response.data.small_head_img != null){
                    upload_head_btn.setImageURI(Uri.parse(response.data.small_head_img));
                }
                if(response.data.nick_name != null){
                    reg_nickname_edit.setText(response.data.nick_name);
                    // Moves the cursor to the end of the prefilled nickname, e.g. after "abc" it
                    // sits at index 3.
                    reg_nickname_edit.setSelection(response.data.nick_name.length());
                }
                if(response.data.sex != null){
                    if(response.data.sex.equals("1")){
                        reg_sex_edit.setText("男");
                    }else{
                        reg_sex_edit.setText("女");
                    }
                }

            }
        };
        return listener;
    }

    /**
     * 修改用户信息
     */
    public void setInfo(){
        String nickname_str ;
        String sex_str ;
        nickname_str = reg_nickname_edit.getText().toString();
        sex_str = reg_sex_edit.getText().toString();
        // The nickname is checked before sex, so with both empty only the nickname tip appears and
        // no request is sent.
        if(TextUtils.isEmpty(nickname_str)){
            errorTip("请填写用户昵称");
        }else if(TextUtils.isEmpty(sex_str)){
            errorTip("请选择性别");
        }else{
            // Maps the displayed text back to the server code: "女" gives "2", and any other
            // non-empty text gives "1", the reverse of the mapping in getInfoRes.
            String sex = "1";
            if(sex_str.equals("女")){
                sex="2";
            }
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("c", "user");
            requestParams.put("a", "set");
            requestParams.put("nick_name", nickname_str);
            requestParams.put("sex", sex);
            TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>(){};
            startLoading();
            HttpUtils.ins().get(requestParams, typeToken, setInfoRes());
        }

    }

    public Response.Listener setInfoRes(){
        Response.Listener<LiveData<UserInfo>> listener = new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                // endLoading runs before the response check, so the loading state started in
                // setInfo is cleared whatever the outcome; the "修改完成" tip appears only when
                // showResponseMsg returns true.
                endLoading();
                if(showResponseMsg(response)) {
                    HttpUtils.errorTip("修改完成");
                }
            }
        };
        return listener;
    }

    /**
     * Position 0 is the camera entry and position 1 the album entry, matching the order passed to
     * setDestructive; choosing cancel matches neither branch, so nothing starts.
     */
    public void selectImg(View v){
        new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("上传头像")
                .setMessage(null)
                .setCancelText("取消")
                .setDestructive("拍照","从相册选择")
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if(position == 1) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, ALBUM_REQUEST_CODE);
                        }
                        if(position == 0) {
                            Intent photoIn = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(photoIn, CAMERA_REQUEST_CODE);
                        };
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns null data and stops here; content-scheme URIs are first
        // converted by ImageUtils, and other schemes go to the crop step unchanged.
        if (requestCode == ALBUM_REQUEST_CODE) {
            /*
             * 读取相册缩放图片
             */
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                uri = ImageUtils.ins().convertUri(uri);
                startImageZoom(uri);
            } else {
                startImageZoom(uri);
            }
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            /*
             * 拍照缩放图片
             */
            if (data == null) {
                return;
            }
            // The camera intent was started without an output URI, so the result carries only a
            // bitmap under "data", which ImageUtils saves to get a URI that the crop intent can
            // open.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                Uri uri = ImageUtils.ins().saveBitmap(bm);
                startImageZoom(uri);
            }
        }
        if (requestCode == CROP_REQUEST_CODE) {
            /*
             * 上传裁剪后图片
             */
            if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                return;
            }
            Bitmap bm = data.getExtras().getParcelable("data");
            //http请求
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("c", "user");
            requestParams.put("a", "uploadPhoto");
            HashMap<String, String> postParams = new HashMap<String, String>();
            // 将bitmap转为base64字符串
            postParams.put("imgFile", ImageUtils.bitmapToBase64(bm));
            TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>(){};
            startLoading();
            // The base64 image travels in the POST body, while the c/a routing keys stay in
            // requestParams as they do in the GET calls.
            HttpUtils.ins().post(requestParams, typeToken, uploadRes(), postParams);
        }
    }

    public Response.Listener uploadRes(){
        Response.Listener<LiveData<UserInfo>> listener = new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                endLoading();
                if (showResponseMsg(response)) {
                    // On success the view shows the head_img URL from the reply, not the
                    // small_head_img used when loading.
                    upload_head_btn.setImageURI(Uri.parse(response.data.head_img));
                }
            }
        };
        return listener;
    }

    private void startImageZoom (Uri uri){
        // The crop request asks for a 1:1 area scaled to 300×300 and, with return-data set to
        // true, returns it as a bitmap in the extras, which the CROP_REQUEST_CODE branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    public void selectSex(View v) {
        new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("请选择你的性别")
                .setMessage(null)
                .setCancelText("取消")
                .setDestructive("男","女")
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 writes "男" and position 1 writes "女", the exact strings
                        // setInfo compares against; cancel leaves the field unchanged.
                        if(position == 0) {
                            String sex = "男";
                            reg_sex_edit.setText(sex);
                        }
                        else if(position == 1) {
                            String sex = "女";
                            reg_sex_edit.setText(sex);
                        };
                    }
                })
                .build()
                .show();
    }

}
