/*
 * Checks that WebAty picks its title and page url from the int extra type, building one activity
 * per type.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynolia.powertop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAtyTest {

    /** Opens WebAty with the type; returns its title and the url its web view loaded. */
    private static String open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAty.class).putExtra("type", type);
        WebAty web = Robolectric.buildActivity(WebAty.class, intent).setup().get();
        // Title and loaded url are joined with a space so one assertEquals checks both.
        return ((TextView) web.findViewById(R.id.tv_title)).getText() + " "
                + shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachTypeLoadsItsPage() {
        // Types 1 and 2 load pages on the api host over http; type 3 loads the privacy page from
        // the www host over https.
        assertEquals("关于我们 http://api.newsportal.example/index.php/admin/Index/about", open(1));
        assertEquals("注册协议 http://api.newsportal.example/index.php/admin/Index/registration", open(2));
        assertEquals("隐私协议 https://www.newsportal.example/html/privacy.html", open(3));
    }
}
