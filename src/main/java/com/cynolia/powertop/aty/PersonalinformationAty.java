/*
 * Shows the logged-in user's avatar, nickname and phone, and lets the user change the avatar or
 * the nickname through the server. For the avatar, a click checks storage and camera permissions,
 * opens a bottom dialog, and launches the image picker. onActivityResult then compresses the
 * chosen file and uploads it as multipart with the token. On success the returned path is stored
 * in preferences and in the user bean, and initdata rebinds the views. For the nickname, a dialog
 * with a live character counter posts the new name; on success the name is saved and a sticky
 * "refreshMy" event is posted. The activity is also the click listener for the dialog buttons, the
 * dismiss listener for the nickname dialog and the text watcher for its counter. Fields such as
 * str_nikename and progressDialog carry state from each request to its callback.
 */
package com.cynolia.powertop.aty;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.entities.UpdateHeadEty;
import com.cynolia.powertop.entities.UpdateUserInfoEty;
import com.cynolia.powertop.mange.SDPath;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.utils.HandleEvent;
import com.cynolia.powertop.utils.PictureUtil;
import com.cynolia.powertop.utils.SharePUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料
 */

public class PersonalinformationAty extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener, TextWatcher {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.img_head)
    private CircleImageView img_head;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    /**
     * Assigned only when the nickname dialog is built. The text watcher that writes to it is
     * attached in that same method, so it is set before any count is shown.
     */
    private TextView tv_count;
    /**
     * 拍照
     */
    Intent intent = null;

    /**
     * Points at the edit box of the most recent nickname dialog; onClick reads the name from it
     * and onDismiss uses its window token.
     */
    private EditText edt_nickname;

    private Button btn_editor;

    private Dialog photodialog, nicknamedialog;

    /**
     * Request code for picking one image from the gallery with ImagePicker; onActivityResult
     * checks it against REQUEST_CODE_SELECT to tell the two picker flows apart.
     */
    public static final int IMAGE_PICKER = 16;

    /**
     * 头像照片保存地址
     */
    String imgUrl = "";
    /**
     * Request code for taking a photo through ImageGridActivity with the "TAKE" extra.
     */
    public static final int REQUEST_CODE_SELECT = 15;

    /**
     * 图片保存地址
     */
    String picKeepUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/toutiaodianli/pic/";


    /**
     * 拍照
     */
    private static final int CAMERA = 2;

    /**
     * 裁剪
     */
    private static final int TAILORING = 3;

    private PopupWindow mPopupWindow;

    private View popupView;

    private ProgressDialog progressDialog;

    private UpdateHeadEty updateHeadEty;

    private UpdateUserInfoEty updateUserInfoEty;

    /**
     * Holds the trimmed name from request time, so processupdatehead's sibling processupdatename
     * stores exactly the value that was sent, even if the edit box changes afterwards.
     */
    private String str_nikename;

    /**
     * Target file for a full-size camera capture, set by selectedpictures and passed as
     * EXTRA_OUTPUT.
     */
    private Uri imageUri;

    private static final int REQUEST_ALBUM = 1;

    private WindowManager.LayoutParams lp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_ALT_FOCUSABLE_IM keeps the normal soft-keyboard behaviour for this
        // activity's window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_personalinformation_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Injection must come before initview, because tv_title, img_head, tv_name and tv_phone
        // are null until xUtils fills them.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        MyApplicaction.getController().getActivityManager().pushActivity(PersonalinformationAty.this);
        tv_title.setText("个人资料");
        initdata();
    }

    /**
     * Reads the avatar URL from the SharePUtils key "headImg", not from the user bean, so an
     * upload must write that key for the new image to show. When the controller has no user bean,
     * nothing is rendered. Runs at start-up and again after each successful update.
     */
    private void initdata() {
        LoginEty.UserInfoBean userInfo = MyApplicaction.getController().getUserInfoBean();
        if (userInfo != null) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true)
                    .build();
            String user_portrait_url = SharePUtils.getString(PersonalinformationAty.this, "headImg");


            // Image binding is handled by xUtils with a circular, centre-cropped placeholder.
            x.image().bind(img_head, user_portrait_url, imageOptions);
            // An empty or null user name is shown as an empty string rather than the text "null".
            tv_name.setText(TextUtils.isEmpty(userInfo.getUser_name()) ? "" : userInfo.getUser_name());
            tv_phone.setText(userInfo.getUser_phone());
        }
    }

    /**
     * xUtils binds this private method to the back, avatar and nickname rows; the public onClick
     * below handles the buttons inside the dialogs instead.
     */
    @Event(value = {R.id.img_goback, R.id.ll_headface, R.id.ll_nickname}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;

            // On API 23 and above, storage is checked first and then camera. Each missing
            // permission is requested with code 222 and the method returns, so the dialog opens
            // later from onRequestPermissionsResult. Below API 23 permissions are granted at
            // install, and the dialog opens at once.
            case R.id.ll_headface:
                // 检查相机和sd卡的权限

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查该权限是否已经获取
                    int i = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        ActivityCompat.requestPermissions(PersonalinformationAty.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                        return;
                    } else {
                        int j = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (j != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有授予该权限，就去提示用户请求
                            ActivityCompat.requestPermissions(PersonalinformationAty.this, new String[]{Manifest.permission.CAMERA}, 222);
                            return;
                        }
                        showheaddialog();
                    }
                } else {
                    showheaddialog();
                }

                break;

            case R.id.ll_nickname:
                shownicknamedialog();
                break;
        }
    }

    /**
     * Builds a new dialog on every call and re-points edt_nickname, tv_count and btn_editor at its
     * views. The watcher is attached before the current name is put in, so that setText already
     * updates the counter. For example, a stored four-letter name shows "4".
     */
    private void shownicknamedialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_nickname_dialog, null);
        edt_nickname = (EditText) view.findViewById(R.id.edt_nickname);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        btn_editor = (Button) view.findViewById(R.id.btn_editor);
        btn_editor.setOnClickListener(this);

        //统计输入的字数
        edt_nickname.addTextChangedListener(this);
        LoginEty.UserInfoBean userInfo = MyApplicaction.getController().getUserInfoBean();
        if (userInfo != null) {
            edt_nickname.setText(TextUtils.isEmpty(userInfo.getUser_name()) ? "" : userInfo.getUser_name());  //点击后将原昵称显示在输入框中
            if (!TextUtils.isEmpty(userInfo.getUser_name())) {
                edt_nickname.setSelection(userInfo.getUser_name().length());    //光标显示在文字末尾
            }
        }

        nicknamedialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        nicknamedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The dismiss listener hides the soft keyboard whenever this dialog closes, including taps
        // outside it.
        nicknamedialog.setOnDismissListener(this);
        nicknamedialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = nicknamedialog.getWindow();
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog window gains focus. The
        // delayed request below repeats this after the window is shown.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The dialog's window attributes are set to full width, content height, x at 0 and y at
        // the display height, then applied through onWindowAttributesChanged.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        nicknamedialog.onWindowAttributesChanged(wl);
        nicknamedialog.setCanceledOnTouchOutside(true);
        nicknamedialog.show();
        //设置延迟弹出输入法
        edt_nickname.postDelayed(new Runnable() {
            @Override
            public void run() {
                edt_nickname.setFocusable(true);//设置输入框可聚集
                edt_nickname.setFocusableInTouchMode(true);//设置触摸聚焦
                edt_nickname.requestFocus();//请求焦点
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt_nickname, 0);
            }
        }, 200);
    }

    /**
     * 拍照
     */
    private void showheaddialog() {
        // Each call builds a fresh dialog whose gallery, photo and cancel buttons all route to
        // this activity's onClick.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        view.findViewById(R.id.gallery).setOnClickListener(this);
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photodialog.onWindowAttributesChanged(wl);
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();
    }

    /**
     * Each request asks for a single permission, so only index 0 is read. An empty result, as when
     * the request is interrupted, is ignored. A storage grant chains into a camera request with
     * the same code 222. The second callback then arrives with CAMERA and opens the dialog. A
     * denial at either step shows a toast and stops the flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                if (grantResults.length == 0) break;
                //当权限申请为相机权限时
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    //如果被允许了
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showheaddialog();
                    } else {
                        T.show(PersonalinformationAty.this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。");
                    }
                } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        int j = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (j != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有授予该权限，就去提示用户请求
                            ActivityCompat.requestPermissions(PersonalinformationAty.this, new String[]{Manifest.permission.CAMERA}, 222);
                            return;
                        }
                        showheaddialog();
                    } else {
                        T.show(PersonalinformationAty.this, "很遗憾你把存储权限禁用了。请务必开启存储权限享受我们提供的服务吧。");
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Shared by the photo dialog's three buttons and the nickname dialog's confirm button.
        // Each dialog is dismissed before its action starts.
        switch (view.getId()) {
            case R.id.gallery:      //从图库中选择
                photodialog.dismiss();
                pictureAlbum();
                break;

            case R.id.photo:        //拍照
                photodialog.dismiss();
                photoGraph();
                break;

            case R.id.cancel:       //取消
                photodialog.dismiss();
                break;

            case R.id.btn_editor:   //编辑名称
                // Dismissing first fires onDismiss, which hides the keyboard. If the name turns
                // out empty, the toast appears with the dialog already closed.
                nicknamedialog.dismiss();
                UpdateNickName();
                break;
        }
    }


    /**
     * Keeps the intent in a field and opens the picker in capture mode; its result comes back with
     * REQUEST_CODE_SELECT.
     */
    private void photoGraph() {
        intent = new Intent(PersonalinformationAty.this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    private void pictureAlbum() {
        // The limit of 1 makes the first item of the returned list the user's only choice.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(PersonalinformationAty.this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * 向服务器请求,更改用户的昵称
     */
    private void UpdateNickName() {
        str_nikename = edt_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(str_nikename)) {
            T.show(PersonalinformationAty.this, "请输入昵称!");
        } else {

            // The session token goes with the new name so the server can tell which user to
            // update.
            String token = MyApplicaction.getController().getToken();
            RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/updateUserInfo");
            params.addBodyParameter("user_name", str_nikename);
            params.addBodyParameter("token", token);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(PersonalinformationAty.this, "正在编辑中");
            // As with the upload, onFinished is what closes the progress dialog after a successful
            // response.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    updateUserInfoEty = new Gson().fromJson(result, UpdateUserInfoEty.class);
                    processupdateusername();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(PersonalinformationAty.this, getString(R.string.fail));
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }

    }


    /**
     * 处理修改用户昵称的返回值
     */
    private void processupdateusername() {
        // On code "1" the new name is written to SharePUtils "userName" and to the in-memory user
        // bean, and initdata redraws this screen. The event is posted sticky, so EventBus still
        // delivers it to subscribers that register after this call. Any other code shows the
        // server's message.
        if (TextUtils.equals("1", updateUserInfoEty.getCode())) {
            SharePUtils.putString(PersonalinformationAty.this, "userName", str_nikename);

            MyApplicaction.getController().getUserInfoBean().setUser_name(str_nikename);
            //刷新显示
            initdata();
            EventBus.getDefault().postSticky(new HandleEvent("refreshMy"));

        } else {
            T.show(PersonalinformationAty.this, updateUserInfoEty.getMsg());
        }
    }

    /**
     * 打开相册
     */
    private void selectedgallery() {
        // Opens the system gallery for a single image, returning under REQUEST_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 拍照
     */
    private void selectedpictures() {
        // The file name is built from the current time down to the second plus ".jpg". It is
        // placed in the directory from SDPath.getSDPath, and the camera writes the full-size image
        // there.
        String imageName = (String) DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA));
        imageUri = Uri.fromFile(new File(SDPath.getSDPath(PersonalinformationAty.this), imageName + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 裁剪照片
     */
    private void cropImageUri(Uri uri, Uri outputUri) {
        // Asks the system crop activity for a square crop (aspect 1:1) with scaling. The result is
        // written as JPEG to outputUri rather than returned as a bitmap in the intent, and comes
        // back under TAILORING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);// crop=true有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);//这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, TAILORING);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only ImagePicker's RESULT_CODE_ITEMS is handled, so backing out of the picker does
        // nothing. For both the gallery and camera codes, the first item's path is compressed with
        // the argument 30, and the path returned by compressImage is uploaded. A null intent under
        // this result code shows the "no picture" toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                imgUrl = images.get(0).path;

                //压缩
                RequestUpdate(PictureUtil.compressImage(imgUrl, imgUrl, 30));

            } else if (data != null && requestCode == REQUEST_CODE_SELECT) {   //说明是从相机返回
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                imgUrl = images.get(0).path;

                //压缩
                RequestUpdate(PictureUtil.compressImage(imgUrl, imgUrl, 30));
            } else {
                T.showShort(this, "没有图片");
            }
        }

    }


    /**
     * 向服务器提交图片
     */
    private void RequestUpdate(String picPath) {
        // The upload is multipart so the image travels as a file part next to the token field.
        String token = MyApplicaction.getController().getToken();
        RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/upload");
        params.setMultipart(true);
        params.addBodyParameter("token", token);
        params.addBodyParameter("file", new File(picPath));

        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(PersonalinformationAty.this, "正在上传中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw server reply is written to the error log under the avatar tag, whatever
                // its content.
                Log.e("修改头像", result);
                updateHeadEty = new Gson().fromJson(result, UpdateHeadEty.class);
                processupdatehead();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(PersonalinformationAty.this, getString(R.string.fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });

    }

    /**
     * 处理从服务器返回的图片地址
     */
    private void processupdatehead() {
        // On code "1" the returned path is stored three times: in a separate preferences file
        // under "user_portrait_url", in SharePUtils "headImg" (the key initdata reads), and in the
        // user bean. initdata then rebinds the avatar from that path. Any other code shows the
        // server's message.
        if (TextUtils.equals("1", updateHeadEty.getCode())) {

            SharedPreferences sharedPreferences = getSharedPreferences("pwoertop", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_portrait_url", updateHeadEty.getPath());
            editor.commit();


            SharePUtils.putString(PersonalinformationAty.this, "headImg", updateHeadEty.getPath());
            MyApplicaction.getController().getUserInfoBean().setUser_portrait_url(updateHeadEty.getPath());
            initdata();
        } else {
            T.show(PersonalinformationAty.this, updateHeadEty.getMsg());
        }
    }


    /**
     * Registered only on the nickname dialog, which sets edt_nickname before it can be dismissed,
     * so the token lookup has a view to work with.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(edt_nickname.getWindowToken(), 0)) {
            imm.hideSoftInputFromWindow(edt_nickname.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in initview so the activity manager drops this screen once it is
        // destroyed.
        MyApplicaction.getController().getActivityManager().popActivity(PersonalinformationAty.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current character count after every change, including the programmatic setText
        // when the dialog opens; typing "abc" into an empty box ends at "3".
        tv_count.setText(String.valueOf(s.length()));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
