/*
 * Collects a nickname, a sex and an optional avatar after signup and sends them to the server. The
 * sex field can only be filled from the selectSex action sheet. The toolbar's right button runs
 * setInfo, which validates the form and sends a GET; on success the returned user is saved and the
 * live main screen is brought forward. The avatar runs as a chain of activity results: selectImg
 * opens the album or camera, onActivityResult passes the picked image to startImageZoom for a
 * square crop, the cropped bitmap is posted as Base64, and uploadRes shows the image URL the
 * server returns.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.drarafen.single.utils.UserUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.HashMap;

public class RegisterTwoActivity extends ActionBarWidget {
    public int REQUEST_CODE = 1 ;
    /**
     * draweeView and upload_head_btn are both looked up from R.id.upload_head_btn, so they refer
     * to the same on-screen view.
     */
    public SimpleDraweeView draweeView;
    private EditText reg_nickname_edit, reg_sex_edit;
    /**
     * These three codes route results arriving in onActivityResult (album 1, camera 2, crop 3), so
     * their values must stay distinct from one another.
     */
    private int CAMERA_REQUEST_CODE = 2;
    private int ALBUM_REQUEST_CODE = 1;
    private int CROP_REQUEST_CODE = 3;
    private ImageView upload_head_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag stays on below Lollipop; from Lollipop on it is cleared
        // again and the bar is painted with mainColor instead.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_register_two);
        ExitApplication.getInstance().addActivity(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            //实现沉浸式状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }
        initActionBar("完善信息");
        setRightTitle("完成");
        draweeView = (SimpleDraweeView) findViewById(R.id.upload_head_btn);
        draweeView.setImageDrawable(getResources().getDrawable(R.drawable.upload_head));
        reg_sex_edit = (EditText) findViewById(R.id.reg_sex_edit);
        // TYPE_NULL blocks typing, and the focus listener hides any keyboard, so the field's text
        // normally comes only from selectSex.
        reg_sex_edit.setInputType(InputType.TYPE_NULL);
        reg_sex_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // hasFocus is not checked, so the keyboard is hidden both when the field gains
                // focus and when it loses it.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        upload_head_btn = (ImageView) findViewById(R.id.upload_head_btn);
        reg_nickname_edit = (EditText) findViewById(R.id.reg_nickname_edit);
        too_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInfo();
            }
        });
    }

    public void setInfo() {
        String nickname_str = reg_nickname_edit.getText().toString();
        String sex_str = reg_sex_edit.getText().toString();
        // Nickname is checked first, so when both fields are empty only the nickname tip is shown.
        if (TextUtils.isEmpty(nickname_str)) {
            errorTip("请填写用户昵称");
        } else if (TextUtils.isEmpty(sex_str)) {
            errorTip("请选择性别");
        } else {
            // Any text other than "女" maps to "1". Since selectSex writes only "男" or "女", in
            // practice "男" sends "1" and "女" sends "2".
            String sex = "1";
            if (sex_str.equals("女")) {
                sex = "2";
            }
            HashMap<String, String> requestParams = new HashMap<>();
            // "c" and "a" select the server module and action, here user/set, alongside the form
            // fields.
            requestParams.put("c", "user");
            requestParams.put("a", "set");
            requestParams.put("nick_name", nickname_str);
            requestParams.put("sex", sex);
            // The anonymous subclass keeps the full generic type LiveData<UserInfo> at runtime, so
            // Gson can parse the nested data field.
            TypeToken<LiveData<UserInfo>> liveDataType = new TypeToken<LiveData<UserInfo>>() {
            };
            startLoading();
            HttpUtils.ins().get(requestParams, liveDataType, setInfoRes());
        }
    }

    public Response.Listener setInfoRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> res) {
                endLoading();
                // Only when showResponseMsg returns true is res.data stored and the main screen
                // opened; otherwise the user stays on this form.
                if (showResponseMsg(res)) {
                    UserUtils.save(res.data);
                    Intent intent = new Intent(RegisterTwoActivity.this, LiveMainActivity.class);
                    // REORDER_TO_FRONT moves an existing LiveMainActivity in the task to the top
                    // instead of creating a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        };
    }

    public void selectImg(View v) {
        new AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("上传头像")
                .setMessage(null)
                .setCancelText("取消")
                .setDestructive("拍照", "从相册选择")
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions follow the order of the setDestructive labels: 0 takes a photo
                        // and 1 opens the album. Any other position starts nothing.
                        if (position == 1) {
                            //调用系统相册
                            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                            getAlbum.setType("image/*");
                            startActivityForResult(getAlbum, ALBUM_REQUEST_CODE);
                        }

                        if (position == 0) {
                            // No output file is given, so the camera returns only a thumbnail
                            // bitmap under the "data" extra, which the camera branch below reads.
                            Intent photoIn = new Intent("android.media.action.IMAGE_CAPTURE");
                            startActivityForResult(photoIn, CAMERA_REQUEST_CODE);
                        }
                    }
                }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Album and camera results are turned into a Uri and passed to the crop step; only the
        // crop result uploads. A crop that is not RESULT_OK, or whose result has no extras, stops here;
        // album and camera results with null data stop too.
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (data == null) return;
            Uri uri = data.getData();
            //在相册里面选择好相片之后调回到现在的这个activity中
            if (uri.getScheme().equals("content")) {
                Uri imgUrl = ImageUtils.ins().convertUri(uri);
                startImageZoom(imgUrl);
            } else {
                startImageZoom(uri);
            }
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (data == null) return;
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                // The thumbnail is written out by saveBitmap so the crop intent can be given a Uri
                // rather than a bitmap.
                Uri photoUri = ImageUtils.ins().saveBitmap(bm);
                startImageZoom(photoUri);
            }
        }
        if (requestCode == CROP_REQUEST_CODE) {
            // Of the three branches, only this one checks resultCode.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                Bitmap bm = extras.getParcelable("data");
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("c", "user");
                requestParams.put("a", "uploadPhoto");
                HashMap<String, String> postParams = new HashMap<>();
                // The cropped bitmap, 300x300 as requested in startImageZoom, is sent
                // Base64-encoded in the POST body as imgFile, while c and a travel in the query
                // map.
                postParams.put("imgFile", ImageUtils.bitmapToBase64(bm));
                TypeToken<LiveData<UserInfo>> liveDataType = new TypeToken<LiveData<UserInfo>>() {
                };
                startLoading();
                HttpUtils.ins().post(requestParams, liveDataType, uploadRes(), postParams);
            }
        }
    }

    public Response.Listener uploadRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> res) {
                endLoading();
                if (showResponseMsg(res)) {
                    // Because upload_head_btn is the same view as draweeView, this replaces the
                    // placeholder avatar with the server's head_img URL.
                    upload_head_btn.setImageURI(Uri.parse(res.data.head_img));
                }
            }
        };
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    private void startImageZoom(Uri uri) {
        // The crop is fixed at a 1:1 aspect and 300x300 output. Because return-data is true, the
        // cropped bitmap comes back inside the result extras under "data", which the
        // CROP_REQUEST_CODE branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    public void selectSex(View v) {
        new AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("请选择你的性别")
                .setMessage(null)
                .setCancelText("取消")
                .setDestructive("男", "女")
                .setOthers(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions 0 and 1 match the "男" and "女" labels. The text written here is
                        // what setInfo turns into the sex code.
                        if (position == 0) {
                            String sex = "男";
                            reg_sex_edit.setText(sex);
                        } else if (position == 1) {
                            String sex = "女";
                            reg_sex_edit.setText(sex);
                        }
                    }
                }).build().show();
    }
}
