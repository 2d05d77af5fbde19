/*
 * Copies packaged data to device storage in three ways: one file from the app's assets, one file
 * from an expansion zip under its "assets/" prefix, or a whole asset folder, recursively. Each
 * copy records its progress percentage, an error code, the caught throwable and a "source->target"
 * description in static fields that the game polls through the getters. The Async wrappers and the
 * folder wrapper run the copy on a new thread, then write "1" to the "extract" marker file and
 * raise the finished flag; IsAssetsCopiedFinished reads that marker back. The class also shows
 * alert dialogs whose buttons report "1" or "0" to Unity, and reports free storage in megabytes.
 * All state is static, so every instance and thread shares one set of values, and each copy's
 * resetData clears what the previous one left.
 */
package com.alnelor.framework;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.unity3d.player.UnityPlayer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Native
{
    /**
     * Unity GameObject and method that receive the dialog button results sent by
     * showTipDialogPositive and showTipDialogNegative.
     */
    private static final String GAME_OBJECT_NAME = "CallbackObject";
    private static final String UNITY_CALLBACK_FUNC_NAME = "OnAlertDialogReturned";

    /**
     * Values GetErrorCode returns after a failed copy; resetData puts 0 back, meaning no error.
     */
    private static final int ERROR_COPY_ASSET_FROM_ASSETS_DIRECTORY = 1;
    private static final int ERROR_COPY_ASSET_FROM_OBB_DIRECTORY = 2;
    private static final int ERROR_COPY_ASSET_FOLDER_FROM_ASSETS_DIRECTORY = 3;
    private static final int ERROR_EXTERNAL_STORAGE_NOT_READABLE = 4;

    /**
     * Marker file in the app's external files directory; content equal to OPTION_FINISH means a
     * copy wrapper has finished.
     */
    private static final String FILE_NAME = "extract";
    private static final String OPTION_FINISH = "1";

    private static final String TAG = "AlnelorNative";

    /**
     * Text of the form "source->target" naming the step in progress, included in GetErrorMsg so a
     * failure shows which path it was on.
     */
    private static String currentOperation = "";
    private static Throwable throwable = null;
    private static int lastErrorCode = 0;
    private static int lastActionProgress = 0;
    /**
     * Byte totals for a folder copy; the progress percentage is copied over total, shared across
     * all files of the folder.
     */
    private static int assetsTotalLength = 0;
    private static int assetsCopiedLength = 0;
    // Set by the copy's own thread and read by the game's, so volatile.
    private static volatile boolean isLastAsyncOpFinished = false;

    /**
     * Clears the per-operation result fields. It leaves the finished flag and the folder byte
     * counters alone; the async wrappers and CopyAssetFolderFromAssetsDirectory set those
     * themselves.
     */
    private void  resetData()
    {
        lastErrorCode = 0;
        throwable = null;
        currentOperation = "";
        lastActionProgress = 0;
    }

    public void CopyAssetFromAssetsDirectoryAsync(final String relativeFilePath, final String targetDirectory)
    {
        // Cleared before the copy's thread starts, so a poll made right after this call cannot see
        // the end of an earlier operation.
        isLastAsyncOpFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call catches its own exceptions, so the marker below is written whatever
                // the copy's outcome; callers must check GetErrorCode to tell success from
                // failure.
                CopyAssetFromAssetsDirectory(relativeFilePath,targetDirectory);
                try {
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Set in finally, so a poller sees the end even if writing the marker throws.
                    // The copy runs on a thread of its own, so the UI thread is not held up.
                    isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    // 将asset中的relativeFilePath文件拷贝到targetDirectory里
    public void CopyAssetFromAssetsDirectory(String relativeFilePath, String targetDirectory)
    {
        resetData();
        // Checked before any file is touched; on failure only the error fields are set and no file
        // is created.
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFromAssetsDirectory, External storage is not readable");
            return;
        }

        InputStream myInput = null;
        OutputStream myOutput = null;
        try{
            // Example: targetDirectory "/sdcard/x" and relativeFilePath "a/b.txt" give
            // "/sdcard/x/a/b.txt", whose parent "/sdcard/x/a" is created if absent.
            String targetPath = targetDirectory + File.separator + relativeFilePath;
            currentOperation = relativeFilePath + "->" + targetPath;

            File file = new File(targetPath);
            // An existing target is deleted and then recreated empty below; its parent already
            // exists, so directories are only made for a new path.
            if(file.exists()) {
                file.delete();
            }

            else
            {
                File parentFile = file.getParentFile();
                if(!parentFile.exists()){
                    parentFile.mkdirs();
                }
            }

            file.createNewFile();

            myInput = UnityPlayer.currentActivity.getAssets().open(relativeFilePath);
            // The value returned by available() is taken as the full size and is the divisor for
            // the progress percentage.
            int fileLength = myInput.available();
            Log.e(TAG,"Total length: " + fileLength);
            myOutput = new FileOutputStream(targetPath);

            byte[] buffer = new byte[2048];
            int length = myInput.read(buffer,0,buffer.length);
            int transferLength = 0;
            // Reads stop at the first call that returns 0 or -1. Progress example: 4096 bytes
            // copied of 10000 gives 40.96, truncated to 40.
            while(length >0)
            {
                myOutput.write(buffer, 0, length);
                transferLength += length;
                lastActionProgress = (int)((double)transferLength / fileLength * 100.0);
                length = myInput.read(buffer, 0, buffer.length);
            }
            Log.i(TAG,relativeFilePath + " -> " + targetDirectory);

            // The success marker is written here as well, so the synchronous call also leaves "1"
            // in the marker file; a failure skips it.
            WriteFile(FILE_NAME, OPTION_FINISH);
        }
        catch (Exception e)
        {
            lastErrorCode = ERROR_COPY_ASSET_FROM_ASSETS_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFromAssetsDirectory failed");
            e.printStackTrace();
        }
        finally
        {
            // Closed on every path, a failed copy's streams as well.
            closeStream(myInput);
            closeStream(myOutput);
        }
    }

    public void CopyAssetFromObbDirectoryAsync(final String obbFullPath, final String relativeFilePath, final String targetDirectory)
    {
        // Same pattern as CopyAssetFromAssetsDirectoryAsync: clear the flag, copy on a new thread,
        // write the marker, then set the flag in finally.
        isLastAsyncOpFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFromObbDirectory(obbFullPath,relativeFilePath,targetDirectory);
                try {
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    // 将obb中的文件拷贝出来，obbFullPath为obb路径，relativeFilePath为obb中的asset相对路径，targetDirectory为拷贝出来的目录
    public void CopyAssetFromObbDirectory(String obbFullPath, String relativeFilePath, String targetDirectory)
    {
        // Same flow as CopyAssetFromAssetsDirectory, except the source is an entry inside the zip
        // at obbFullPath and no marker is written on success.
        resetData();
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFromObbDirectory, External storage is not readable");
            return;
        }
        Log.i(TAG,"obb path: " + obbFullPath);

        InputStream myInput = null;
        OutputStream myOutput = null;
        try{

            String targetPath = targetDirectory + File.separator + relativeFilePath;
            currentOperation = obbFullPath + "," + relativeFilePath + "->" + targetPath;
            File file = new File(targetPath);
            if(file.exists()) {
                file.delete();
            }
            else
            {
                File parentFile = file.getParentFile();
	            if(!parentFile.exists()){
	            	parentFile.mkdirs();
	            }
            }

            file.createNewFile();

            // Entries are looked up under an "assets/" prefix, so relativeFilePath "a/b.txt" reads
            // zip entry "assets/a/b.txt".
            ZipResourceFile apkExtendedResourceFile = new ZipResourceFile(obbFullPath);
            myInput = apkExtendedResourceFile.getInputStream("assets/"+relativeFilePath);
            int fileLength = myInput.available();

            myOutput = new FileOutputStream(targetPath);

            byte[] buffer = new byte[2048];
            int length = myInput.read(buffer,0,buffer.length);
            int transferLength = 0;
            while(length >0)
            {
                myOutput.write(buffer, 0, length);
                transferLength += length;
                lastActionProgress = (int)((double)transferLength / fileLength * 100.0);
                length = myInput.read(buffer, 0, buffer.length);
            }
            Log.i(TAG,"CopyAssetFromObbDirectory: " + relativeFilePath + " -> " + targetDirectory);
        }
        catch (Exception e)
        {
            lastErrorCode = ERROR_COPY_ASSET_FROM_OBB_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFromObbDirectory failed");
            e.printStackTrace();
        }
        finally
        {
            closeStream(myInput);
            closeStream(myOutput);
        }
    }

    public void CopyAssetFolderFromAssetsDirectorySync(final String relativeFilePath, final String targetDirectory)
    {
        // Despite running on its own thread like the other wrappers, it follows the same finish
        // protocol: the marker, then the flag in finally.
        isLastAsyncOpFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFolderFromAssetsDirectory(relativeFilePath,targetDirectory);
                try {
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    /**
     * Sizes the whole folder first so progress can be measured against one total, then copies it
     * recursively. Any exception thrown while reading or writing a file ends the whole folder copy
     * at the catch below, leaving the files already copied in place.
     */
    public void CopyAssetFolderFromAssetsDirectory(String relativeFilePath, String targetDirectory)
    {
        resetData();
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFolderFromAssetsDirectory, External storage is not readable");
            return;
        }
        try
        {
            String targetPath = targetDirectory + File.separator + relativeFilePath;
            currentOperation = relativeFilePath + "->" + targetPath;
            // Must run before copyDirFromAssets, since copyFileFromAssets divides by this total on
            // every chunk.
            assetsTotalLength = getAssetsDirSize(relativeFilePath);
            assetsCopiedLength = 0;
            copyDirFromAssets(relativeFilePath, targetPath);
            Log.i(TAG,"CopyAssetFolderFromAssetsDirectory: " + relativeFilePath + " -> " + targetDirectory);
        }
        catch(Exception e)
        {
            lastErrorCode = ERROR_COPY_ASSET_FOLDER_FROM_ASSETS_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFolderFromAssetsDirectory failed");
            e.printStackTrace();
        }
    }

    /**
     * Polled by the game; true once the most recent wrapper thread has finished, whether the copy
     * succeeded or not.
     */
    public boolean IsLastAsyncOpFinished()
    {
        return isLastAsyncOpFinished;
    }

    public int GetErrorCode()
    {
        return lastErrorCode;
    }

    /**
     * Builds one pipe-separated diagnostic line: OS version, storage permission, readable,
     * writable, current operation, then the stack trace of the last throwable. If building it
     * throws, the exception's message is returned instead.
     */
    public String GetErrorMsg()
    {
        try{
            StringBuilder sb = new StringBuilder();
            sb.append(Utils.getOSVersion());
            sb.append("|");
            sb.append(Utils.hasExternalPermission(UnityPlayer.currentActivity));
            sb.append("|");
            sb.append(Utils.isExternalStorageReadable());
            sb.append("|");
            sb.append(Utils.isExternalStorageWritable());
            sb.append("|");
            sb.append(currentOperation);
            sb.append("|");
            sb.append(Utils.printStackTraceToString(throwable));
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "Call function GetLastErrorMsg exception:" + e.getMessage();
        }
    }

    public int GetLastActionProgress()
    {
        return lastActionProgress;
    }

    /**
     * True only when the marker file holds exactly "1"; a missing file reads as "" and any read
     * error is logged, so both give false.
     */
    public boolean IsAssetsCopiedFinished()
    {
        try{
            String result = ReadFile(FILE_NAME);
            return result.equals(OPTION_FINISH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The file is deleted and recreated, so content replaces rather than appends. The bytes use
     * the platform's default charset.
     */
    public void WriteFile(String fileName, String content) throws Exception
    {
        String path = UnityPlayer.currentActivity
                .getExternalFilesDir(null) + File.separator + fileName;
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
        file.createNewFile();
        try (FileOutputStream fout = new FileOutputStream(file)) {
            fout.write(content.getBytes());
        }
    }

    /**
     * A missing file gives "" rather than an exception. Content is read in 1024-byte chunks, each
     * decoded on its own with the default charset.
     */
    public String ReadFile(String fileName) throws Exception
    {
        String path = UnityPlayer.currentActivity
                .getExternalFilesDir(null) + File.separator + fileName;
        File file = new File(path);
        if (!file.exists())
            return "";
        byte[] buffer = new byte[1024];
        StringBuilder sb = new StringBuilder("");
        int len = 0;
        try (FileInputStream fin = new FileInputStream(file)) {
            while ((len=fin.read(buffer))>0) {
                sb.append(new String(buffer,0,len));
            }
        }
        return sb.toString();
    }

    /**
     * The dialog is built on the UI thread via runOnUiThread, since Android views cannot be
     * created from the caller's thread.
     */
    public void ShowAlertDialogOk(final String title,final String msg, final String positiveBtn)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 先得到构造器
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                if (title != null && !"".equals(title)){
                    builder.setTitle(title);
                }
                // 设置参数
                builder.setMessage(msg);
                // Not cancelable, so back or an outside touch cannot close it; the single button
                // is the only way out and always reports "1" to Unity.
                builder.setCancelable(false);
                builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showTipDialogPositive();
                        dialogInterface.dismiss();
                    }
                });
                // 创建Dialog对象
                AlertDialog mDialog = builder.create();
                // 显示对话框
                mDialog.show();
            }
        });
    }

    /**
     * Positive sends "1" and negative sends "0" to Unity. This dialog keeps the builder's default
     * cancelable setting, so dismissing it by back or an outside touch sends nothing.
     */
    public void ShowAlertDialogOkCancel(final String title,final String msg, final String positiveBtn, final String negativeBtn)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 先得到构造器
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                if (title != null && !"".equals(title)){
                    builder.setTitle(title);
                }
                // 设置参数
                builder.setMessage(msg);
                builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showTipDialogPositive();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showTipDialogNegative();
                        dialogInterface.dismiss();
                    }
                });
                // 创建Dialog对象
                AlertDialog mDialog = builder.create();
                // 显示对话框
                mDialog.show();
            }
        });
    }

    private void showTipDialogPositive()
    {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "1");
    }

    private void showTipDialogNegative()
    {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "0");
    }

    /**
     * Free space on primary external storage in megabytes, or -1 when there is no path or
     * getFreeSize fails.
     */
    public int getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        int size = -1;
        if(path != null)
        {
            size = getFreeSize(path.getPath());
            Log.i(TAG,String.format("sd path: %s, size: %d M",path.getPath(),size));
        }
        return size;
    }

    /**
     * Same as getSDFreeSize but for the data partition.
     */
    public int getInternalFreeSize() {
        File path = Environment.getDataDirectory();
        int size = -1;
        if(path != null)
        {
            size = getFreeSize(path.getPath());
            Log.i(TAG,String.format("internal path: %s, size: %d M",path.getPath(), size)  );
        }
        return  size;
    }

    /**
     * The lint suppression covers the long getters, which are only reached when the version check
     * below allows them.
     */
    @SuppressLint("NewApi")
    public int getFreeSize(String path)
    {
        try
        {
            long freeSpace = 0;
            StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Bytes converted to whole megabytes: 4096-byte blocks times 262144 free blocks is
                // 1073741824 bytes, giving 1024.
                freeSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024 / 1024;
            }
            else
            {
                // Older API levels only offer int getters; both are widened to long before
                // multiplying so the byte count cannot overflow int.
                freeSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / 1024 / 1024;
            }
            // Any exception, such as a path StatFs cannot read, ends up as -1 in the catch below.
            return (int)freeSpace;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Recursively sums the sizes of every entry the dot rule treats as a file; the folder copy
     * uses the sum as its progress total.
     */
    private int getAssetsDirSize(String assetsDir) throws Exception{
        String[] assetsList = UnityPlayer.currentActivity.getAssets().list(assetsDir);
        int returnValue = 0;
        for(String fname : assetsList){

            final String absFileName = new StringBuilder(assetsDir).append(File.separator).append(fname).toString();

            if(isFileByName(fname)) {
                // available() is used as the asset size. Each stream opened here is closed again.
                try (InputStream sizeInput = UnityPlayer.currentActivity.getAssets().open(absFileName)) {
                    returnValue += sizeInput.available();
                }
            }
            else {
                returnValue += getAssetsDirSize(absFileName);
            }
        }
        return returnValue;
    }

    /**
     * A name containing a dot is taken as a file and any other as a directory: "data.bin" is
     * copied, "levels" is recursed into.
     */
    private boolean isFileByName(String fname)
    {
    	return fname.contains(".");
    }
    
    /**
     * Recreates dir, then walks the asset listing, copying files and recursing into subfolders
     * with the joined source and target paths. currentOperation is updated per entry so an error
     * message names the exact file.
     */
    private void copyDirFromAssets(String assetDir, String dir) throws Exception
    {
    	File dirFile = new File(dir);
    	if(dirFile.exists())
        {
    		dirFile.delete();
        }
    	dirFile.mkdirs();//创建文件夹

        String[] fileNames = UnityPlayer.currentActivity.getAssets().list(assetDir);
    	for (String fileName : fileNames) {

            final String sourcePath = new StringBuilder(assetDir).append(File.separator).append(fileName).toString();
            final String targetPath = new StringBuilder(dir).append(File.separator).append(fileName).toString();
            currentOperation = sourcePath + "->" + targetPath;
            
            if(isFileByName(fileName))
            {
            	copyFileFromAssets(sourcePath,targetPath);
            }
            
            else
            {
            	copyDirFromAssets(sourcePath,targetPath);
            }
        }
    }
    
    /**
     * Recreates localPath empty, then streams the asset into it and adds each chunk to the
     * folder-wide copied count.
     */
    private void copyFileFromAssets(String assetPath, String localPath) throws Exception{
        File localFile = new File(localPath);
        if(localFile.exists()) {
        	localFile.delete();
        } else {
            File parentFile = localFile.getParentFile();
            if(!parentFile.exists()){
            	parentFile.mkdirs();
            }
        }

        localFile.createNewFile();
        // If the asset cannot be opened, the method logs and returns, leaving the empty file just
        // created; the folder copy goes on with the next entry and no error code is set.
        InputStream is;
        try {
			is = UnityPlayer.currentActivity.getAssets().open(assetPath);
        } catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.d(TAG, "File not exist:" + assetPath);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(localFile);

            int byteCount=0;
            byte[] buffer=new byte[1024];
            while((byteCount=is.read(buffer))>0)
            {
                fos.write(buffer, 0, byteCount);
                assetsCopiedLength += byteCount;
                // Progress over the whole folder: 3000 bytes copied of a 12000-byte folder total
                // gives 25.
                lastActionProgress = (int)((double)assetsCopiedLength / assetsTotalLength  * 100.0);
            }
        } finally {
            // Closed on every path; a read or write failure still reaches the caller's catch.
            closeStream(is);
            closeStream(fos);
        }
    }

    /**
     * Null-tolerant close; an IOException on close is only logged, so it never replaces an
     * exception already being thrown.
     */
    private static void closeStream(Closeable stream)
    {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
