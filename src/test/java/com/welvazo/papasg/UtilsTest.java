/*
 * Drives the Utils calls the game makes through the host: OK and Cancel dialogs, taking or picking
 * a photo for the avatar through the permission screen and the crop step, permission requests, and
 * the web view screen with its file chooser. Each test gets a new host in launch, where the Utils
 * and FileProvider statics are reset so nothing carries over from an earlier test. photo writes
 * the test JPEGs the camera and picker steps return.
 */
package com.welvazo.papasg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.rendanex.utils.permission.PermissionActivity;
import com.rendanex.utils.webview.WebViewLoad;
import com.sssoul.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The host launched for the current test.
     */
    private Host host;

    @Before
    public void launch() {
        host = Host.launch();
        // Each test is a new run of the game: Utils takes the activity when it first loads, and
        // the file provider reads its roots (this run's folders) when it is first asked.
        ReflectionHelpers.setStaticField(Utils.class, "mActivity", host.bridge());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void alertDialogAnswersZeroForOkAndMinusOneForCancel() throws Exception {
        host.run("Utils.ShowAlertDialogOkCancel Title \"Sure?\" OK Cancel");
        // button1 is the dialog's positive button and answers 0.
        host.run("click button1");
        assertEquals("0", host.lastMessage("OnAlertDialogReturn"));
        // The second dialog has an empty title; button2, its negative button, answers -1.
        host.run("Utils.ShowAlertDialogOkCancel \"\" \"Sure?\" OK Cancel");
        host.run("click button2");
        assertEquals("-1", host.lastMessage("OnAlertDialogReturn"));
    }

    @Test
    public void takePhotoWithCameraGrantedSavesTheCroppedAvatar() throws Exception {
        // Taking a photo first shows the permission screen; continue, grant, then continue again
        // lets the camera open.
        host.run("Utils.AndroidTakeUserAvatar TakePhoto");
        assertTrue(host.top() instanceof PermissionActivity);
        host.run("click hrg_permission_tv_continue");
        host.run("permission grant");
        host.run("click hrg_permission_tv_continue");
        // The camera returns an 800x600 photo; after crop the avatar is saved as image.png in
        // external files at 300x300.
        host.run("camera " + photo(800, 600));
        host.run("crop");
        assertEquals("Finish", host.lastMessage("OnTakeUserAvatarReturned"));
        Bitmap avatar = BitmapFactory.decodeFile(new File(host.application().getExternalFilesDir(null), "image.png").getPath());
        assertNotNull(avatar);
        assertEquals(300, avatar.getWidth());
        assertEquals(300, avatar.getHeight());
    }

    @Test
    public void permissionScreenRecreatedStillAnswers() throws Exception {
        host.run("Utils.AndroidTakeUserAvatar TakePhoto");
        // The recreated permission screen must still be on top and still send its answer back to
        // the game.
        host.run("recreate");
        assertTrue(host.top() instanceof PermissionActivity);
        host.run("click hrg_permission_tv_continue");
        // Denying and then cancelling answers Cancel.
        host.run("permission deny");
        host.run("click hrg_permission_tv_cancel");
        assertEquals("Cancel", host.lastMessage("OnTakeUserAvatarReturned"));
    }

    @Test
    public void takePhotoWithCameraDeniedCancels() throws Exception {
        host.run("Utils.AndroidTakeUserAvatar TakePhoto");
        host.run("click hrg_permission_tv_continue");
        host.run("permission deny");
        host.run("click hrg_permission_tv_cancel");
        assertEquals("Cancel", host.lastMessage("OnTakeUserAvatarReturned"));
        // The permission screen is closed afterwards.
        assertFalse(host.top() instanceof PermissionActivity);
    }

    @Test
    public void selectPhotoCropsThePickedPicture() throws Exception {
        host.run("Utils.AndroidTakeUserAvatar SelectPhoto");
        // Picking a photo opens no permission screen; a later pick left with back answers Cancel.
        host.run("pick " + photo(300, 500));
        host.run("crop");
        assertEquals("Finish", host.lastMessage("OnTakeUserAvatarReturned"));
        host.run("Utils.AndroidTakeUserAvatar SelectPhoto");
        host.run("back");
        assertEquals("Cancel", host.lastMessage("OnTakeUserAvatarReturned"));
    }

    @Test
    public void requestPermissionAsksForTheMicrophoneUntilGranted() throws Exception {
        // run returns the call's result: false for the camera with no permission screen shown,
        // false for the microphone while the screen shows with the voice-message usage text, and
        // true once it is granted.
        assertEquals(false, host.run("Utils.RequestPermission android.permission.CAMERA"));
        assertFalse(host.top() instanceof PermissionActivity);
        assertEquals(false, host.run("Utils.RequestPermission android.permission.RECORD_AUDIO"));
        assertTrue(host.top() instanceof PermissionActivity);
        assertTrue(((android.widget.TextView) host.view("hrg_permission_tv_description")).getText().toString()
                .startsWith(host.application().getString(com.sssoul.android.R.string.send_voice_message_usage)));
        host.run("click hrg_permission_tv_continue");
        host.run("permission grant");
        host.run("click hrg_permission_tv_continue");
        assertFalse(host.top() instanceof PermissionActivity);
        assertEquals(true, host.run("Utils.RequestPermission android.permission.RECORD_AUDIO"));
    }

    @Test
    public void loadWebViewShowsThePageUntilClosed() throws Exception {
        // The web view screen loads the given URL; its close button destroys the activity.
        host.run("Utils.loadWebView Open http://127.0.0.1:18765/page.html");
        Activity top = host.top();
        assertTrue(top instanceof WebViewLoad);
        WebView web = (WebView) host.view("hrg_wv_webview_content");
        assertEquals("http://127.0.0.1:18765/page.html", shadowOf(web).getLastLoadedUrl());
        host.run("click hrg_wv_img_close");
        assertTrue(top.isDestroyed());
    }

    @Test
    public void webFileInputLeftWithoutAPictureGetsAnEmptyResult() throws Exception {
        host.run("Utils.loadWebView Open http://127.0.0.1:18765/page.html");
        WebView web = (WebView) host.view("hrg_wv_webview_content");
        List<String> results = new ArrayList<>();
        // The page's file input opens the chooser, which the user leaves with back.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> results.add(Arrays.toString(uris)), null);
        host.run("back");
        assertEquals("[[]]", results.toString());
        // Without external storage no chooser shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed the callback is answered at once with an empty array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> results.add(Arrays.toString(uris)), null);
        assertEquals("[[], []]", results.toString());
    }

    /**
     * Writes a solid-colour JPEG of the given size at quality 90 into the temporary folder and
     * returns its path, e.g. photo(800, 600) gives photo-800x600.jpg.
     */
    private String photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = tmp.newFile("photo-" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
