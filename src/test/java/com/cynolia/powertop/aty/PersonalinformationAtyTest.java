/*
 * Tests the personal-information screen for a user logged in during setUp with a new phone number
 * and password pw. It covers changing the nickname through a dialog, that dialog's blank-input and
 * bad-token paths, and choosing a new head picture from the gallery. Results are checked
 * everywhere the value is kept: the screen's TextViews, MainActivity's profile tab, the server's
 * login reply, the controller's user bean, SharedPreferences and the head ImageView. setUp first
 * clears InfoFragment.userInfoBean and all sticky EventBus events, so state from earlier tests
 * cannot fill the screen.
 */
package com.cynolia.powertop.aty;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.fragment.InfoFragment;
import com.cynolia.powertop.fragment.InfoFragmentTest;
import com.cynolia.powertop.utils.SharePUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalinformationAtyTest {

    /**
     * Phone number of the user logged in by setUp; the shown name is expected to equal it until
     * the nickname changes.
     */
    private String phone;

    @Before
    public void setUp() {
        // The static field and sticky events outlive a single test in the same process, so they
        // are cleared before each one.
        InfoFragment.userInfoBean = null;
        EventBus.getDefault().removeAllStickyEvents();
        phone = TestSupport.newPhone();
        TestSupport.login(phone, "pw");
    }

    /**
     * Reads a whole response body through URL.openStream, used to fetch the server's JSON and
     * image bytes directly, outside the app.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String text(PersonalinformationAty info, int id) {
        return TestSupport.text(info.getWindow().getDecorView(), id);
    }

    /**
     * Opens the dialog by clicking the nickname row, types name and presses btn_editor; the dialog
     * is returned so callers can check whether it closed.
     */
    private static Dialog nicknameDialog(PersonalinformationAty info, String name) {
        TestSupport.click(info.findViewById(R.id.ll_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edt_nickname);
        edit.setText(name);
        dialog.findViewById(R.id.btn_editor).performClick();
        return dialog;
    }

    @Test
    public void newNicknameIsSavedOnTheServerAndShownHereAndOnTheProfileTab() throws Exception {
        // Supplies a one-channel list before MainActivity is built.
        TestSupport.channels("[{\"title\":\"头条\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = InfoFragmentTest.profileTab(main);

        PersonalinformationAty info = Robolectric.buildActivity(PersonalinformationAty.class).setup().get();
        assertEquals(phone, text(info, R.id.tv_name));
        assertEquals(phone, text(info, R.id.tv_phone));
        // The name is typed with surrounding spaces, but the shown and stored name is expected
        // without them, and the dialog closes on valid input.
        assertFalse(nicknameDialog(info, "  电力新人 ").isShowing());
        TestSupport.waitFor(() -> "电力新人".equals(text(info, R.id.tv_name)));
        // The profile tab in the other activity must update too, without being rebuilt.
        assertEquals("电力新人", TestSupport.text(tab, R.id.tv_name));
        // Logging in again through a raw request shows the name was stored on the server and is
        // not only shown locally.
        String login = new String(fetch("http://api.newsportal.example/index.php/index/Index/login?user_name="
                + phone + "&pwd=pw"), "UTF-8");
        assertEquals("电力新人", new Gson().fromJson(login, LoginEty.class).getUser_info().getUser_name());
        assertTrue("the token goes over https only", TestSupport.sent("/updateUserInfo?").startsWith("post https://"));
    }

    @Test
    public void emptyNicknameToastsAndAServerRefusalShowsItsMessage() {
        PersonalinformationAty info = Robolectric.buildActivity(PersonalinformationAty.class).setup().get();
        // A blank name is refused with a toast.
        nicknameDialog(info, "   ");
        assertEquals("请输入昵称!", TestSupport.toast());
        // With an invalid token the update fails, and the shown name must stay the phone number.
        MyApplicaction.getController().setToken("expired");
        nicknameDialog(info, "新名字");
        TestSupport.waitFor(() -> "请先登录".equals(TestSupport.toast()));
        assertEquals(phone, text(info, R.id.tv_name));
    }

    @Test
    public void pickedImageIsCompressedUploadedAndBecomesTheHead() throws Exception {
        // Granted before the screen opens, so the gallery button can go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PersonalinformationAty info = Robolectric.buildActivity(PersonalinformationAty.class).setup().get();
        TestSupport.click(info.findViewById(R.id.ll_headface));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gallery).performClick();
        assertFalse(dialog.isShowing());
        // The picker is started for a result; its intent is reused below to deliver the chosen
        // image back.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the picker hands back a PNG from the device
        byte[] png = fetch("http://api.newsportal.example/images/red.png");
        // The picked file is written to app storage, where the screen can read it and overwrite
        // it.
        File file = new File(info.getExternalFilesDir(null), "picked.png");
        Files.write(file.toPath(), png);
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(item));
        // Delivers the item the way the picker does: result code RESULT_CODE_ITEMS with the item
        // list under EXTRA_RESULT_ITEMS.
        shadowOf(info).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));

        // The upload counts as done once the saved headImg preference holds a URL containing
        // /uploads/.
        TestSupport.waitFor(() -> SharePUtils.getString(info, "headImg").contains("/uploads/"));
        String head = SharePUtils.getString(info, "headImg");
        byte[] compressed = Files.readAllBytes(file.toPath());
        // The file was a PNG; afterwards its first two bytes are the JPEG start marker 0xFF 0xD8,
        // so compression overwrote the picked file.
        assertTrue("compressed to JPEG", compressed[0] == (byte) 0xFF && compressed[1] == (byte) 0xD8);
        // The bytes the server serves at the new URL equal the compressed file, which proves the
        // compressed version was uploaded.
        assertArrayEquals(compressed, fetch(head));
        // The same URL must also be in the controller's bean, in the pwoertop preferences under
        // user_portrait_url and in the head ImageView.
        assertEquals(head, MyApplicaction.getController().getUserInfoBean().getUser_portrait_url());
        assertEquals(head, info.getSharedPreferences("pwoertop", Context.MODE_PRIVATE).getString("user_portrait_url", ""));
        assertEquals(head, InfoFragmentTest.shownImage((ImageView) info.findViewById(R.id.img_head)));
        assertTrue("the token and photo go over https only", TestSupport.sent("/upload?").startsWith("post https://"));
    }
}
