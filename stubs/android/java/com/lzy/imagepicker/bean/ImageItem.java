// Stand-in for jeasonlzy's ImagePicker com.lzy.imagepicker.bean.ImageItem: a picked image's file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
