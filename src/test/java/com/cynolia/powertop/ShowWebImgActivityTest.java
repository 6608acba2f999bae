/*
 * Robolectric tests for ShowWebImgActivity, an image pager that reads a "list_image" URL list and
 * a start "index" from a bundle passed as the "bundle" extra. setUp starts the test news server
 * before each test. open builds that intent and runs the activity through setup, and album lists
 * what the save button has written under the external-storage folder "toutiaodianli". The tests
 * check the page indicators, that a JPEG of the shown image is saved when permission is granted,
 * and that nothing is saved without permission. They also check the failure toast for a missing
 * image or a blocked folder, and native graphics mode lets the saved pixels be decoded and
 * checked.
 */
package com.cynolia.powertop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.powertop.aty.SearchNewsAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowWebImgActivityTest {
    /**
     * Base URL that the test server serves images from; open appends each image name to it.
     */
    private static final String IMAGES = "http://api.newsportal.example/images/";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Builds the intent exactly as the activity expects it, with the URL list and start index
     * inside one Bundle under "bundle"; setup() takes the activity through create, start and
     * resume before returning it.
     */
    private ShowWebImgActivity open(int index, String... images) {
        ArrayList<String> urls = new ArrayList<>();
        // Passing no names falls back to three images, so the indicators read 1/3 to 3/3 and index
        // 2 is green.png.
        for (String image : images.length > 0 ? images : new String[] {"red.png", "blue.png", "green.png"}) {
            urls.add(IMAGES + image);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_image", urls);
        bundle.putInt("index", index);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImgActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(ShowWebImgActivity.class, intent).setup().get();
    }

    /**
     * listFiles returns null when the folder is absent or is a plain file, so the empty array
     * keeps the before/after comparisons working on a first save.
     */
    private static File[] album() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "toutiaodianli").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsIndicatorsAndSavesTheShownImageToTheAlbum() throws IOException {
        // Permissions are granted before open so the activity already holds them when the save is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShowWebImgActivity activity = open(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Letting the looper run 100 ms lays out the pager, so the current item reflects the index
        // passed to open.
        TestSupport.advance(100);
        assertEquals(1, pager.getCurrentItem());
        Set<String> indicators = new HashSet<>();
        // Indicator texts go into a set, so the check does not depend on the order of the pager's
        // children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            indicators.add(((TextView) pager.getChildAt(i).findViewById(R.id.indicator)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("1/3", "2/3", "3/3")), indicators);

        // swipe on to the third image (green) and save it
        pager.setCurrentItem(2);
        TestSupport.advance(500);
        // Snapshot of the album taken before the save, so the new file is found as the one not in
        // this set.
        Set<File> before = new HashSet<>(Arrays.asList(album()));
        TestSupport.click(activity.findViewById(R.id.keepImgTV));
        // The download and write happen off the main thread, so this polls the looper until the
        // success toast appears, for up to 15 s.
        TestSupport.waitFor(() -> "保存系统相册成功".equals(TestSupport.toast()));
        File written = null;
        for (File file : album()) {
            if (!before.contains(file)) {
                written = file;
            }
        }
        assertTrue(written != null && written.getName().endsWith(".jpg"));
        byte[] bytes = Files.readAllBytes(written.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Samples the centre pixel of the decoded file; the hex string becomes the failure
        // message.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // green.png is #43A047 (saved as JPEG, so allow a little)
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x43) < 8
                && Math.abs(Color.green(pixel) - 0xA0) < 8 && Math.abs(Color.blue(pixel) - 0x47) < 8);
    }

    @Test
    public void withoutStoragePermissionNothingIsSavedAndOtherScreensStillToast() {
        // An empty keyword search shows the app's custom toast before the image screen has shown
        // anything.
        SearchNewsAty search = Robolectric.buildActivity(SearchNewsAty.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.edt_keywork);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词搜索", TestSupport.toast());

        ShowWebImgActivity activity = open(0);
        // No permission is granted in this test, so the count taken here must not change after the
        // tap.
        int before = album().length;
        TestSupport.click(activity.findViewById(R.id.keepImgTV));
        assertEquals("请开启SD卡读写权限后操作", TestSupport.toast());
        // Gives any posted work a full second before confirming that no file was added.
        TestSupport.advance(1000);
        assertEquals(before, album().length);

        // the app's one shared toast goes back to the custom style
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词搜索", TestSupport.toast());
    }

    @Test
    public void aFailedDownloadOrWriteIsReportedAndTheNextTapTriesAgain() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // missing.png is not served, so the download fails.
        ShowWebImgActivity missing = open(0, "missing.png");
        TestSupport.click(missing.findViewById(R.id.keepImgTV));
        TestSupport.waitFor(() -> "图片保存失败".equals(TestSupport.toast()));
        // Clearing the toasts means the second waitFor can only pass on a new toast, which shows
        // that a second tap makes a fresh attempt.
        ShadowToast.reset();
        TestSupport.click(missing.findViewById(R.id.keepImgTV));
        TestSupport.waitFor(() -> "图片保存失败".equals(TestSupport.toast()));

        // a file stands where the album folder goes
        File album = new File(Environment.getExternalStorageDirectory(), "toutiaodianli");
        // One byte written at the folder's path leaves a plain file there, so the album folder
        // cannot be created and the write fails even though the download works.
        Files.write(album.toPath(), new byte[1]);
        ShadowToast.reset();
        ShowWebImgActivity activity = open(0);
        TestSupport.click(activity.findViewById(R.id.keepImgTV));
        TestSupport.waitFor(() -> "图片保存失败".equals(TestSupport.toast()));
        // Removes the blocking file so album() and later saves in this JVM see a usable path.
        album.delete();
    }
}
