/*
 * Builds web-page share cards with the Umeng share library and sends each to the one chosen
 * platform from the given activity. A card is either a news article whose link embeds its id, or a
 * fixed card promoting the app.
 */
package com.cynolia.powertop.mange;

import android.app.Activity;
import android.text.Html;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**友盟分享实现接口*/

public class UMShareManage {
    public static String SELFSHARE = "http://api.newsfeed.example/index.php/admin/Index/selfShare?self_id=%s.html";
    public static String NEWSURL = "http://api.newsfeed.example/index.php/admin/index/share?list_id=%s.html";
    public static String SHARE_URL = "http://www.uxinapp.com/app/appInfo.aspx?id=6538";
    public static String SHARE_CONTS = "电力人自己的新闻资讯平台";
    public static String SHARE_LOGO_URL = "http://api.newsfeed.example/public/static/default_head/logo.png";

    public static void share(String all_html,String id,String title, SHARE_MEDIA share_media, Activity activity) {
        // The %s in NEWSURL is replaced by id to form the article's share link.
        UMWeb web = new UMWeb(String.format(NEWSURL,id));
        web.setTitle(title);
        UMImage image = new UMImage(activity,"http://api.newsfeed.example/public/static/logo.png");
        web.setThumb(image);

        // Html.fromHtml parses the article HTML, and String.valueOf keeps only its text as a plain
        // description.
        web.setDescription(String.valueOf(Html.fromHtml(all_html)));
        new ShareAction(activity).withMedia(web).setPlatform(share_media).share();

    }

    public static void share(SHARE_MEDIA share_media,  Activity activity) {
        // Fixed title, logo and description, independent of any article.
        UMWeb web = new UMWeb(SHARE_URL);
        web.setTitle("电力头条");
        UMImage image = new UMImage(activity,SHARE_LOGO_URL);
        web.setThumb(image);
        web.setDescription(SHARE_CONTS);
        new ShareAction(activity).withMedia(web).setPlatform(share_media).share();
    }

}
