package com.rendanex.utils.hid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.rendanex.utils.http.Http;
import com.rendanex.utils.tool.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a local ID and a backup ID in memory, in SharedPreferences, in Settings.System and in a
 * file under external storage. A value found in any of these is written back to all of them.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    private static final String STORAGE_PATH = ".alnelor";
    private static final String STORAGE_LOCAL_ID = ".localid";
    private static final String STORAGE_BACKUP_ID = ".backupid";

    private static final String SETTINGS_LOCAL_ID = "setting_hrg_device_localid";
    private static final String SETTINGS_BACKUP_ID = "setting_hrg_device_backupid";

    private static final String TYPE_LOCAL_ID = "localid";
    private static final String TYPE_BACKUP_ID = "backupid";

    private static final String SP_DEVICE_ID = "sp_hrg_device_hid";
    private static final String SP_LOCAL_ID = "localid";
    private static final String SP_BACKUP_ID = "backupid";

    private Context mContext;
    private DeviceInfo info;

    private String mTicket;
    private String mLocalId;
    private String mBackupId;
    private String mDeviceInfoStr;
    public DeviceUtil(Context context) {
        mContext = context;
        info = new DeviceInfo(mContext);
        mTicket = "-1";
        mLocalId = "-1";
        mBackupId = "-1";
        mDeviceInfoStr = "-1";
    }

    /**
     * "imei" holds the advertising ID, not a hardware IMEI. Building this JSON can create and
     * persist both IDs as a side effect.
     */
    public String getDeviceInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("hid", "-1");
            jsonObj.put("localid", getLocalID());
            jsonObj.put("backupid", getBackupId());
            jsonObj.put("imei", info.getAdvertisingId());
            jsonObj.put("macaddress", info.getMacAddress());
            jsonObj.put("androidid", info.getAndroidId());
            jsonObj.put("brand", info.getBrand());
            jsonObj.put("model", info.getModel());
            jsonObj.put("serial", info.getSerial());
            jsonObj.put("afid", info.getAppsFlyerDeviceID());
            jsonObj.put("adid", info.getAdjustDeviceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDeviceInfoStr = jsonObj.toString();
        if (mDeviceInfoStr == null || mDeviceInfoStr.length() == 0) {
            mDeviceInfoStr = "-1";
        }

        return mDeviceInfoStr;
    }

    public String getTicket() {
        Log.i(TAG, "get ticket");
        // A ticket is created once and then reused until refreshTicket replaces it.
        if (mTicket.equals("-1")) {
            mTicket = createTicket();
        }
        return mTicket;
    }

    public void refreshTicket() {
        Log.i(TAG, "refresh ticket");
        mTicket = createTicket();
    }

    private String createTicket() {
        Log.i(TAG, "create ticket");
        // r is always four digits, from 1000 to 9999. For example, a time of 1700000000000 and r =
        // 4321 are hashed as "17000000000004321".
        int r = (int)(Math.random()*9000)+1000;
        String tickStr = "" + System.currentTimeMillis() + r;
        return MD5.encode(tickStr);
    }

    public String getLocalID() {
        return getId(TYPE_LOCAL_ID, SP_LOCAL_ID, SETTINGS_LOCAL_ID, STORAGE_LOCAL_ID);
    }

    /**
     * The input depends on whether the advertising ID lookup has finished. A call made before it
     * ends hashes "-1" in its place, so the result can differ between runs.
     */
    private String createLocalId() {
        Log.i(TAG, "create localid");
        String originStr = String.format("%s%s%s%s%s%s",
            info.getAdvertisingId(), info.getAndroidId(),
            info.getMacAddress(), info.getBrand(),
            info.getModel(), info.getSerial());
        Log.i(TAG, "localid original str:" + originStr);
        return MD5.encode(originStr);
    }

    public String getBackupId() {
        return getId(TYPE_BACKUP_ID, SP_BACKUP_ID, SETTINGS_BACKUP_ID, STORAGE_BACKUP_ID);
    }

    private String createBackupId() {
        Log.i(TAG, "create backupid");
        int r = (int)(Math.random()*9000)+1000;
        // The random part comes first here and the time second, the reverse of the ticket order.
        return "" + r + System.currentTimeMillis();
    }
    
    public void launchReport(Context context, String gameId, String url) {
        Log.i(TAG, "launch report");
        String stat_info = "1|1|-1|0";
        // The sign is the MD5 of "11" followed by stat_info.
        String sign = String.format("11%s", stat_info);
        sign = MD5.encode(sign);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String time = df.format(new Date());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("stat_type", "1");
        params.put("platform", gameId);
        params.put("stat_info", stat_info);
        params.put("uid", "-1");
        params.put("pid", "-1");
        params.put("svrid", "-1");
        params.put("sign", sign);
        params.put("hid", "-1");
        params.put("localid", getLocalID());
        params.put("ticket", getTicket());
        params.put("time", time);
        params.put("device_info", jsonToString(getDeviceInfo()));
        Http.get(context, url, params, new Http.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, String.format("launch report result, response = %s", response));
            }

            @Override
            public void onFailure(String msg) {
                Log.i(TAG, String.format("launch report fail, msg = %s", msg));
            }
        });
    }
    
    /**
     * Turns the device JSON into a pipe-separated string whose field order is fixed. The "-1"
     * entries are fixed placeholders. If parsing fails, the result is an empty string.
     */
    public String jsonToString(String deviceInfo) {
        String result = "";
        try {
            JSONObject json = new JSONObject(deviceInfo);
            result = String.format("%s|-1|-1|-1|-1|%s|%s|%s|%s|%s|%s|-1|%s|%s", json.get("backupid"),
                    json.get("imei"), json.get("macaddress"),
                    json.get("androidid"), json.get("brand"),
                    json.get("model"), json.get("serial"),
                    json.get("afid"), json.get("adid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getIdFromMemory(String type) {
        String id = "-1";
        // This compares references, so it only matches when the caller passes the TYPE_ constants
        // themselves.
        if (type == TYPE_LOCAL_ID) {
            id = mLocalId;
        } else if (type == TYPE_BACKUP_ID) {
            id = mBackupId;
        }
        return id;
    }

    private void writeIdToMemory(String type, String id) {
        if (type == TYPE_LOCAL_ID) {
            mLocalId = id;
        } else if (type == TYPE_BACKUP_ID) {
            mBackupId = id;
        }
    }

    private String createId(String type) {
        String hid = "-1";
        if (TYPE_LOCAL_ID.equals(type)) {
            hid = createLocalId();
        } else if (TYPE_BACKUP_ID.equals(type)) {
            hid = createBackupId();
        }
        return hid;
    }

    /**
     * Searches for the ID in this order: memory, SharedPreferences, system settings (only on
     * pre-23 targets or devices), then the external file. The first hit is saved to every store.
     * If nothing is found, a new ID is created and saved.
     */
    public String getId(String type, String spKey, String settingKey, String storageName) {
        Log.i(TAG, "get id:" + type);
        String id = "-1";
        id = getIdFromMemory(type);
        if (id != null && !id.equals("-1")) {
            return id;
        }

        SharedPreferences sp = mContext.getSharedPreferences(SP_DEVICE_ID,
                Context.MODE_PRIVATE);
        id = sp.getString(spKey, "-1");
        if (id != null && !id.equals("-1")) {
            saveId(type, spKey, settingKey, storageName, id);
            return id;
        }

        // Settings.System is read only when the target or the device API is below 23.
        if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            id = Utils.readFromSystem(mContext, settingKey);
            if (id != null && !id.equals("-1")) {
                saveId(type, spKey, settingKey, storageName, id);
                return id;
            }
        }
        if (Utils.isExternalStorageAvailable()) {
            File file = new File(String.format("%s/%s/%s",
                    Environment.getExternalStorageDirectory().getAbsolutePath(),
                    STORAGE_PATH, storageName));
            // Apps that target below 23 read the file without a runtime permission check.
            if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                id = Utils.readFromStorage(file.getAbsolutePath());
                if (id != null && !id.equals("-1")) {
                    saveId(type, spKey, settingKey, storageName, id);
                    return id;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    id = Utils.readFromStorage(file.getAbsolutePath());
                    if (id != null && !id.equals("-1")) {
                        saveId(type, spKey, settingKey, storageName, id);
                        return id;
                    }
                } else {
                    // Without the storage permission the file is never read, so a new ID is
                    // created even if one might exist on disk.
                    id = createId(type);
                    saveId(type, spKey, settingKey, storageName, id);
                    return id;
                }
            }
        }
        id = createId(type);
        saveId(type, spKey, settingKey, storageName, id);
        return id;
    }

    /**
     * Writes the ID to memory and SharedPreferences first, so those stores hold it even if the
     * later writes do nothing.
     */
    private void saveId(String type, String spKey, String settingKey,
            String storageName, String id) {
        Log.i(TAG, "save id:" + type);
        writeIdToMemory(type, id);
        SharedPreferences sp = mContext.getSharedPreferences(SP_DEVICE_ID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 获取Editor
        // 得到Editor后，写入需要保存的数据
        editor.putString(spKey, id);
        // .commit()方法提交刚才的数据
        editor.commit();
        Log.i(TAG, "save sp success:" + type);

        // The settings write is skipped when both the target and the device are 23 or above. It is
        // done whenever either one is below 23.
        if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "save setting failed:" + type);
        } else {
            Utils.writeToSystem(mContext, settingKey, id);
            Log.i(TAG, "save setting success:" + type);
        }
        if (Utils.isExternalStorageAvailable()) {
            File file = new File(String.format("%s/%s/%s",
                    Environment.getExternalStorageDirectory().getAbsolutePath(),
                    STORAGE_PATH, storageName));
            if (mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                Utils.writeToStorage(file.getAbsolutePath(), id);
                Log.i(TAG, "save storage success1:" + type);
            } else if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Utils.writeToStorage(file.getAbsolutePath(), id);
                Log.i(TAG, "save storage success2:" + type);
            } else {
                Log.i(TAG, "save storage fail:" + type + ", no permission granted");
            }
        } else {
            Log.i(TAG, "save storage failed:" + type);
        }
    }
}
