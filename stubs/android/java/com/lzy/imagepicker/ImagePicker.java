// Stand-in for jeasonlzy's ImagePicker com.lzy.imagepicker.ImagePicker: the result code and extra with which
// ImageGridActivity returns the picked images, and the selection limit the app sets.
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** The stand-in's grid returns the one image tapped, which every limit allows, so nothing is kept. */
    public void setSelectLimit(int selectLimit) {
    }
}
