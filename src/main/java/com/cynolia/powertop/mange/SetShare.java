/*
 * Builds ShareSDK share parameters and hands them to the QZone, QQ friends, WeChat friends, WeChat
 * Moments and Sina Weibo platforms. Each platform has three overloads. The context-only one
 * promotes the app with the fixed link, text and logo. The six-argument one links to a news item
 * by putting siteUrl into the NEWSURL template. The one that also takes an int links to a
 * self-media item through SELFSHARE instead. The fields are never reassigned, so one instance can
 * serve any number of calls in any order. Only the Weibo methods register a listener, and they
 * report each outcome by passing a fixed message to T.show.
 */
package com.cynolia.powertop.mange;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cynolia.powertop.R;

import java.util.HashMap;

/**
 * 分享信息
 */
public class SetShare {
    /**
     * 分享url
     */
    private String SHARE_URL = "http://www.appstore.example/app/appInfo.aspx?id=6538";
    /**
     * 内容
     */
    private String SHARE_CONTS = "电力人自己的新闻资讯平台";
    /**
     * 分享logo
     */
    private String SHARE_LOGO_URL = "http://api.newsportal.example/public/static/default_head/logo.png";
    /**
     * 新闻分享
     */
    private String NEWSURL = "http://api.newsportal.example/index.php/admin/index/share?list_id=%s.html";
    /**
     * 自媒体分享
     */
    private String SELFSHARE = "http://api.newsportal.example/index.php/admin/Index/selfShare?self_id=%s.html";

    /**
     * Needs no setup, because every link template and default text is a field initializer.
     */
    public SetShare() {

    }

    /**
     * 分享qq空间
     */
    public void Shareqqspace(Context context) {
        // The app name from resources is used twice, as the title and as the site name.
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(name);
        // For the app share, the title link and the site link both point to SHARE_URL.
        sp.setTitleUrl(SHARE_URL); // 标题的超链接
        sp.setText(SHARE_CONTS);
        sp.setImageUrl(SHARE_LOGO_URL);
        sp.setSite(name);
        sp.setSiteUrl(SHARE_URL);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.share(sp);
    }

    /**
     * 分享qq空间
     */
    public void Shareqqspace(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl) {
        context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The TitleUrl argument becomes the title text itself. The link is built from siteUrl on
        // the next line.
        sp.setTitle(TitleUrl);
        // String.format replaces the %s in NEWSURL with siteUrl, so siteUrl "42" gives
        // ".../share?list_id=42.html". A null siteUrl is written as the text "null".
        sp.setTitleUrl(String.format(NEWSURL, siteUrl)); // 标题的超链接
        // Html.fromHtml parses the text as HTML and String.valueOf turns the result back into a
        // String, so markup such as "<b>abc</b>" is shared as "abc".
        sp.setText(String.valueOf(Html.fromHtml(text)));
        // TextUtils.isEmpty is true for both null and "", so in either case no image URL is put
        // into the parameters.
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        // The site name here is the fixed word "site", while the QQ friends overloads use the app
        // name.
        sp.setSite("site");
        sp.setSiteUrl(String.format(NEWSURL, siteUrl));
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.share(sp);
    }

    /**
     * 分享qq空间
     */
    public void Shareqqspace(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl, int type) {
        context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(TitleUrl);
        // Same steps as the news overload, but with the SELFSHARE template, so siteUrl "7" gives
        // ".../selfShare?self_id=7.html". Passing any int selects this overload.
        sp.setTitleUrl(String.format(SELFSHARE, siteUrl)); // 标题的超链接
        sp.setText(String.valueOf(Html.fromHtml(text)));
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        sp.setSite("site");
        sp.setSiteUrl(String.format(SELFSHARE, siteUrl));
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.share(sp);
    }

    /**
     * 分享qq好友
     */
    public void Shareqq(Context context) {
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(name);
        sp.setTitleUrl(SHARE_URL); // 标题的超链接
        sp.setText(SHARE_CONTS);
        sp.setImageUrl(SHARE_LOGO_URL);
        sp.setSite(name);
        sp.setSiteUrl(SHARE_URL);
        // Although the variable is named qzone, it holds the QQ friends platform.
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.share(sp);
    }

    /**
     * 分享qq好友
     */
    public void Shareqq(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl) {
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(TitleUrl);
        sp.setTitleUrl(String.format(NEWSURL, siteUrl)); // 标题的超链接

        sp.setText(String.valueOf(Html.fromHtml(text)));
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        // Unlike the QZone version, the site name comes from the app name resource.
        sp.setSite(name);
        sp.setSiteUrl(String.format(NEWSURL, siteUrl));
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.share(sp);
    }

    /**
     * 分享qq好友
     */
    public void Shareqq(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl, int type) {
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(TitleUrl);
        // Builds the self-media link from SELFSHARE and siteUrl, the same way as the QZone
        // self-media overload.
        sp.setTitleUrl(String.format(SELFSHARE, siteUrl)); // 标题的超链接

        sp.setText(String.valueOf(Html.fromHtml(text)));
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        sp.setSite(name);
        sp.setSiteUrl(String.format(SELFSHARE, siteUrl));
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.share(sp);
    }

    /**
     * 分享微信好友
     */
    public void Sharewx(Context context) {
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(Wechat.NAME); // 获取微信好友的平台对象
        // For WeChat the share type is set to a web page, and the target goes into setUrl rather
        // than into the title and site links used for QQ and QZone.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(name);
        sp.setText(SHARE_CONTS);
        sp.setImageUrl(SHARE_LOGO_URL);
        sp.setUrl(SHARE_URL);
        wxPf.share(sp);
    }

    /**
     * 分享微信好友
     */
    public void Sharewx(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(Wechat.NAME); // 获取微信好友的平台对象
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(TitleUrl);
        sp.setText(String.valueOf(Html.fromHtml(text)));
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        // Builds the news link from NEWSURL and siteUrl, exactly as in the QQ and QZone news
        // overloads.
        sp.setUrl(String.format(NEWSURL, siteUrl));
        wxPf.share(sp);
    }

    /**
     * 分享微信好友
     */
    public void Sharewx(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl, int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(Wechat.NAME); // 获取微信好友的平台对象
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(TitleUrl);
        sp.setText(String.valueOf(Html.fromHtml(text)));
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        // Builds the self-media link from SELFSHARE and siteUrl.
        sp.setUrl(String.format(SELFSHARE, siteUrl));
        wxPf.share(sp);
    }

    /**
     * 微信朋友圈
     */
    public void ShareWxMoments(Context context) {
        String name = context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(WechatMoments.NAME); // 获取微信朋友圈的平台对象
        // Moments uses the same web-page share type and setUrl field as WeChat friends.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(name);
        sp.setText(SHARE_CONTS);
        sp.setImageUrl(SHARE_LOGO_URL);
        sp.setUrl(SHARE_URL);
        wxPf.share(sp);
    }

    /**
     * 微信朋友圈
     */
    public void ShareWxMoments(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl) {
        context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(WechatMoments.NAME); // 获取微信朋友圈的平台对象
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // For Moments only the title, an optional image and the link are filled in. No text is
        // set, unlike the friends share.
        sp.setTitle(TitleUrl);
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        sp.setUrl(String.format(NEWSURL, siteUrl));
        wxPf.share(sp);
    }

    /**
     * 微信朋友圈
     */
    public void ShareWxMoments(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl, int type) {
        context.getString(R.string.app_name);
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wxPf = ShareSDK.getPlatform(WechatMoments.NAME); // 获取微信朋友圈的平台对象
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(TitleUrl);
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        // Builds the self-media link from SELFSHARE and siteUrl, just as the Moments news overload
        // uses NEWSURL.
        sp.setUrl(String.format(SELFSHARE, siteUrl));
        wxPf.share(sp);
    }




    /*************************新浪微博***********************/
    public void ShareSinaWeibo(Context context) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        // Weibo gets SHARE_URL as its post text, so the post body is the link itself, sent with
        // the logo image.
        sp.setText(SHARE_URL);
        sp.setImageUrl(SHARE_LOGO_URL);
        final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // The listener is attached before share is called, so that the outcome of this share
        // reaches one of the three callbacks.
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Passes a fixed success message and the calling context to T.show.
                T.show(context, "成功分享");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                T.show(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancelled share is also reported, with its own fixed message.
                T.show(context, "取消成功");

            }
        });
        weibo.share(sp);
    }

    public void ShareSinaWeibo(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        // As in the app share, the listener is set on the platform before share is called at the
        // end.
        final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                T.show(context, "成功分享");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                T.show(context, "分享失败");
                // getMessage can return null, and the log line then starts with "null:". For
                // example, message "timeout" with code 9 logs "timeout:9".
                Log.e("分享失败", throwable.getMessage() + ":" + i);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                T.show(context, "取消成功");

            }
        });
        // The post text is only the formatted news link, so siteUrl "42" gives
        // ".../share?list_id=42.html". The title and text arguments are not added to it.
        sp.setText(String.format(NEWSURL, siteUrl));

        // The image is attached only when ImageUrl is neither null nor "".
        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        weibo.share(sp);
    }

    /**
     * Selected by the extra int argument, this overload posts the self-media link instead of the
     * news link.
     */
    public void ShareSinaWeibo(Context context, String id, String TitleUrl, String text, String ImageUrl, String siteUrl, int type) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        final Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                T.show(context, "成功分享");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // In this overload an error calls only T.show and writes nothing to the log.
                T.show(context, "分享失败");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                T.show(context, "取消成功");

            }
        });
        // The post text is the SELFSHARE link, so siteUrl "7" gives
        // ".../selfShare?self_id=7.html".
        sp.setText(String.format(SELFSHARE, siteUrl));

        if (!TextUtils.isEmpty(ImageUrl)) {
            sp.setImageUrl(ImageUrl);
        }
        weibo.share(sp);
    }
}
