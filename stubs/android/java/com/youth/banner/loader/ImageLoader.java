// Stand-in for the youth Banner library's com.youth.banner.loader.ImageLoader: makes each page's ImageView and
// draws the given image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
