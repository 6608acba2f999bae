/*
 * Full-screen first-run guide that shows four drawable pages in a non-autoplaying banner, loaded
 * through Glide. Tapping any page stores "guideTag" as "1", opens MainActivity and finishes. The
 * back key is swallowed, so that tap is the only way out.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.R;
import com.cynolia.powertop.utils.SharePUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuideActivity extends AppCompatActivity implements OnBannerListener{

    @ViewInject(R.id.banner)
    private Banner banner;

    Intent intent = null;
    List<Integer> imageList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        // Both window requests come before super.onCreate and setContentView, because a window
        // feature must be requested before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐去标题栏（应用程序的名字）
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        x.view().inject(this);
        initData();
    }

    private void initData() {
        // Clearing first means a repeated call never shows duplicate pages.
        imageList.clear();
        imageList.add(R.drawable.g1);
        imageList.add(R.drawable.g2);
        imageList.add(R.drawable.g3);
        imageList.add(R.drawable.g4);
        banner.setOnBannerListener(this);
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(false);
        banner.setImages(imageList);

        banner.start();
    }

    //Glide图片加载

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Here path is a drawable resource id taken from imageList.
            Glide.with(GuideActivity.this).load(path).into(imageView);
        }
    }

    /*点击轮播图，跳转到MainActivity*/
    @Override
    public void OnBannerClick(int position) {
        // Any page position leads here, and the flag is stored before leaving.
        SharePUtils.put(this,"guideTag","1");
        intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, both down and up, is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
