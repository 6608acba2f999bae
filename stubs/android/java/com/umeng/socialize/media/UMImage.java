// Stand-in for UMeng social share's com.umeng.socialize.media.UMImage: a share thumbnail given by its url; the
// stand-in's plain-text share carries no image, so nothing is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
