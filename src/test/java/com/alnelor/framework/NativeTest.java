/*
 * Tests Native's asset copying, error reporting, dialogs and free-space figures. Most tests send
 * text commands through Host.run and read its return values. Copies come from the app's assets,
 * from a zip built by obb(), or from a whole assets folder. Each test then checks the file written
 * under dir and the error code and progress that Native reports afterwards. The async test calls
 * Native directly from a separate thread and polls it without running the main looper.
 */
package com.alnelor.framework;

import android.os.Environment;

import com.sssoul.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the ShadowEnvironment and ShadowStatFs that the storage and free-space
 * tests set.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * The asset data/hello.txt and the obb entry must hold exactly this text, and
     * data/sub/more.txt must hold MORE, for the read checks to pass.
     */
    private static final String HELLO = "Hello from the game assets.\n";
    private static final String MORE = "More data in a sub folder.\n";

    /**
     * A new folder for each test, so every test gets its own out directory and its own obb file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Host host;
    private String dir;

    @Before
    public void launch() throws Exception {
        // A fresh host before each test, so no error code or message carries over from another
        // test.
        host = Host.launch();
        dir = tmp.newFolder("out").getPath();
    }

    @Test
    public void copyAssetWritesTheFileAndTheFinishMarker() throws Exception {
        // The asset's relative path is kept under the target, so data/hello.txt lands at
        // dir/data/hello.txt.
        host.run("Native.CopyAssetFromAssetsDirectory data/hello.txt " + dir);
        assertEquals(HELLO, read(dir + "/data/hello.txt"));
        assertEquals(0, host.run("Native.GetErrorCode"));
        assertEquals(100, host.run("Native.GetLastActionProgress"));
        assertEquals(true, host.run("Native.IsAssetsCopiedFinished"));
    }

    @Test
    public void missingAssetGivesErrorCodeOneAndSaysWhichCopyFailed() throws Exception {
        // The failed copy is reported as code 1, with the message holding "|source->target|" and
        // the exception's class name.
        host.run("Native.CopyAssetFromAssetsDirectory data/none.txt " + dir);
        assertEquals(1, host.run("Native.GetErrorCode"));
        String msg = (String) host.run("Native.GetErrorMsg");
        // msg is also the assertion message, so a failure shows the full text.
        assertTrue(msg, msg.contains("|data/none.txt->" + dir + "/data/none.txt|"));
        assertTrue(msg, msg.contains("FileNotFoundException"));
        assertEquals(false, host.run("Native.IsAssetsCopiedFinished"));
    }

    @Test
    public void obbCopyReadsTheAssetFromTheZip() throws Exception {
        String obb = obb();
        // The zip only holds assets/data/hello.txt, so asking for data/hello.txt shows the copy
        // looks under the assets/ prefix.
        host.run("Native.CopyAssetFromObbDirectory " + obb + " data/hello.txt " + dir);
        assertEquals(HELLO, read(dir + "/data/hello.txt"));
        assertEquals(0, host.run("Native.GetErrorCode"));
        assertEquals(100, host.run("Native.GetLastActionProgress"));
        // An entry missing from the obb gives code 2, not the 1 seen for a missing plain asset.
        host.run("Native.CopyAssetFromObbDirectory " + obb + " data/none.txt " + dir);
        assertEquals(2, host.run("Native.GetErrorCode"));
    }

    @Test
    public void folderCopyCopiesSubFolders() throws Exception {
        host.run("Native.CopyAssetFolderFromAssetsDirectory data " + dir);
        assertEquals(HELLO, read(dir + "/data/hello.txt"));
        assertEquals(MORE, read(dir + "/data/sub/more.txt"));
        assertEquals(0, host.run("Native.GetErrorCode"));
        assertEquals(100, host.run("Native.GetLastActionProgress"));
    }

    @Test
    public void unreadableStorageNamesTheCopyThatWasAsked() throws Exception {
        // With storage marked removed, both the obb copy and the folder copy fail with code 4.
        // Each message names the copy that was just asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.run("Native.CopyAssetFromObbDirectory " + obb() + " data/hello.txt " + dir);
        assertEquals(4, host.run("Native.GetErrorCode"));
        assertTrue(((String) host.run("Native.GetErrorMsg")).contains("CopyAssetFromObbDirectory, External storage is not readable"));
        host.run("Native.CopyAssetFolderFromAssetsDirectory data " + dir);
        assertTrue(((String) host.run("Native.GetErrorMsg")).contains("CopyAssetFolderFromAssetsDirectory, External storage is not readable"));
    }

    @Test
    public void asyncCopiesFinishWithoutTheUiThread() throws Exception {
        // Called directly rather than through host, so the calls can be made from another thread.
        Native game = new Native();
        String obb = obb();
        // The game calls from its own thread; the copy runs on a thread of its own while the UI
        // thread (the main looper, not run here) is free.
        fromGameThread(() -> game.CopyAssetFromAssetsDirectoryAsync("data/hello.txt", dir + "/a"));
        assertTrue(finishesAlone(game));
        assertEquals(HELLO, read(dir + "/a/data/hello.txt"));

        fromGameThread(() -> game.CopyAssetFromObbDirectoryAsync(obb, "data/hello.txt", dir + "/b"));
        assertTrue(finishesAlone(game));
        assertEquals(HELLO, read(dir + "/b/data/hello.txt"));

        fromGameThread(() -> game.CopyAssetFolderFromAssetsDirectorySync("data", dir + "/c"));
        assertTrue(finishesAlone(game));
        assertEquals(MORE, read(dir + "/c/data/sub/more.txt"));
        // After the folder copy completes, Native reports the assets as copied.
        assertTrue(game.IsAssetsCopiedFinished());
    }

    @Test
    public void alertDialogsAnswerOneForOkAndZeroForCancel() throws Exception {
        host.run("Native.ShowAlertDialogOk Title \"Done.\" OK");
        host.run("click button1");
        assertEquals("1", host.lastMessage("OnAlertDialogReturned"));
        host.run("Native.ShowAlertDialogOkCancel Title \"Sure?\" OK Cancel");
        host.run("click button2");
        assertEquals("0", host.lastMessage("OnAlertDialogReturned"));
    }

    @Test
    public void freeSpaceIsInMebibytes() throws Exception {
        // 262144 available blocks of 4 KiB = 1024 MiB; 131072 = 512 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 262144, 262144);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 131072, 131072);
        // getSDFreeSize follows the stats registered for the external storage directory and
        // getInternalFreeSize those for the data directory, so the two figures differ.
        assertEquals(1024, host.run("Native.getSDFreeSize"));
        assertEquals(512, host.run("Native.getInternalFreeSize"));
    }

    /**
     * The file is built only once per test, and a second call in the same test returns the
     * existing zip.
     */
    private String obb() throws Exception {
        File obb = new File(tmp.getRoot(), "main.1.com.sssoul.android.obb");
        if (!obb.exists()) {
            // Closing the stream writes the zip's central directory, which must happen before
            // Native opens the file.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
                zip.putNextEntry(new ZipEntry("assets/data/hello.txt"));
                zip.write(HELLO.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return obb.getPath();
    }

    /** Polls as the game does, for at most 5 s, without running the main looper. */
    private static boolean finishesAlone(Native game) throws InterruptedException {
        // 500 rounds of 10 ms each. The loop stops at the first round that sees the operation
        // finished, and the final check tells a finish apart from a timeout.
        for (int i = 0; i < 500 && !game.IsLastAsyncOpFinished(); i++) {
            Thread.sleep(10);
        }
        return game.IsLastAsyncOpFinished();
    }

    /**
     * join waits only until the call returns, not for the copy, which finishesAlone then polls
     * for.
     */
    private static void fromGameThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /**
     * A file that was never written makes readAllBytes throw, which fails the test.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
