/*
 * Shows a list of image addresses full screen in a swipeable pager and saves the current image to
 * the system gallery. The caller passes a "bundle" extra holding the string list "list_image" and
 * the start page "index". Tapping save first requests external storage read and write permission
 * through PermissionUtils. When permission is granted, gainTagBitmap loads the current page as a
 * bitmap through Glide, and keepImageToAlbum writes it as a JPEG file. It then inserts the file
 * into MediaStore and broadcasts a media scan. The isKeepImage flag blocks a second save while one
 * is running, and every outcome resets it.
 */
package com.cynolia.powertop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.imagepicker.view.ViewPagerFixed;
import com.cynolia.powertop.component.glide.GlideApp;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.utils.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

public class ShowWebImgActivity extends AppCompatActivity {

    @ViewInject(R.id.viewpager) private ViewPagerFixed viewpager;
    @ViewInject(R.id.btn_back) private ImageView btn_back;
    @ViewInject(R.id.keepImgTV) private TextView keepImgTV;
    /**
     * Set once in onCreate; the adapter's page count and each page's image both index into it.
     */
    private ArrayList<String> imageList;

    /**
     * Page index captured when a save starts.
     */
    int imageTag = 0;
    /**
     * 0 when idle, 1 while a save is loading or writing.
     */
    int isKeepImage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_img);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatusOne(ShowWebImgActivity.this,0);
        }
        x.view().inject(this);
        Intent intent = getIntent();
        // getBundleExtra returns null when the extra is absent, which would make the next line
        // throw.
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        imageList = bundleExtra.getStringArrayList("list_image");
        // getInt yields 0 when "index" is absent, so the pager then opens on the first page.
        int index = bundleExtra.getInt("index");

        viewpager.setAdapter(new ViewPagerAdapter());
        // Set after the adapter so the index refers to existing pages.
        viewpager.setCurrentItem(index);

    }


    /**
     * xUtils binds this private method as the click handler for both views.
     */
    @Event(value = {R.id.btn_back, R.id.keepImgTV}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.keepImgTV:
                String[] PERMISSION_EXTERNAL_STORAGE = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                PermissionUtils.getInstance().checkPermission(this, 100, PERMISSION_EXTERNAL_STORAGE,
                        new PermissionUtils.PCallBack() {
                            @Override
                            public void onSucc(int requestCode) {
                                // Taps made while a save is in progress are ignored here.
                                if(isKeepImage == 0) {
                                    isKeepImage = 1;
                                    gainTagBitmap();
                                }
                            }

                            @Override
                            public void onFail(int requestCode) {
                                T.showShort(ShowWebImgActivity.this,
                                        "请开启SD卡读写权限后操作");
                            }
                        });
                break;
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void gainTagBitmap() {
        // The page is captured now, so swiping while Glide loads does not change which image is
        // saved.
        imageTag = viewpager.getCurrentItem();
        Glide.with(this).asBitmap().load(imageList.get(imageTag))
                .into(new SimpleTarget<Bitmap>() {
                    // Runs asynchronously after Glide has decoded the image.
                    @Override public void onResourceReady(final Bitmap bitmap, Transition<? super
                            Bitmap> transition) {
                        if(bitmap != null){
                            keepImageToAlbum(bitmap);
                        }else{
                            isKeepImage = 0;
                            T.showShort(ShowWebImgActivity.this,"图片保存失败");
                        }
                    }

                    // Resetting the flag lets the user retry after a load failure.
                    @Override public void onLoadFailed(Drawable errorDrawable) {
                        isKeepImage = 0;
                        T.showShort(ShowWebImgActivity.this,"图片保存失败");
                    }
                });
    }

    /**
     * Files are named by the current time in milliseconds, so successive saves get distinct names.
     */
    private void keepImageToAlbum(Bitmap bm) {
        //在外部存储目录下生成图片文件
        // mkdir creates only this one folder under the external storage root.
        File appDir = new File(Environment.getExternalStorageDirectory(), "toutiaodianli");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String filename = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(appDir, filename);
        //保存图片到sd卡
        FileOutputStream fos = null;
        try {
            // If the folder could not be created, this throws FileNotFoundException, which is
            // caught below.
            fos = new FileOutputStream(imageFile);
            // Quality 100 is the JPEG maximum.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write resets the flag, shows the failure toast and returns before the
            // gallery insert.
            isKeepImage = 0;
            T.showShort(this,"图片保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            isKeepImage = 0;
            T.showShort(this,"图片保存失败");
            return;
        }
        try {
            // A FileNotFoundException here is only logged; the scan broadcast and success toast
            // still follow.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    imageFile.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(imageFile.getPath()))));
        // Reset only after every step, so a new save can begin.
        isKeepImage = 0;
        T.showShort(this,"保存系统相册成功");
    }

    /**
     * Builds one page per list entry when the pager asks for it.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; it is added to the container with match-parent sizes
            // below.
            View view = View.inflate(ShowWebImgActivity.this, R.layout.show_web_img_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
            TextView indicatorView = (TextView) view.findViewById(R.id.indicator);

            GlideApp.with(ShowWebImgActivity.this).load(imageList.get(position)).into
                    (photoView);
            // Fills the indicator format with a 1-based page and the total, e.g. position 0 of 5
            // images gives 1 and 5.
            indicatorView.setText(getString(R.string.viewpager_indicator, position +
                    1, imageList.size()));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view when the pager discards it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
