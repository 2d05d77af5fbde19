/*
 * Keeps a most-recently-used list of up to ten signed-in accounts, both in memory and in
 * SharedPreferences. uidList and userList run in parallel, with index 0 as the current account.
 * init must run before any other call, since it sets the context and fills both lists from
 * storage. The list of uids lives in one index file chosen by channel area, while each account's
 * fields live in their own preferences file named by its uid. switchAccount and updateAccount
 * change the lists, then write the affected files back through the save helpers.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;

import java.util.ArrayList;
import java.util.List;

public class AccountUtil {

    private static final String TAG = "AccountUtil";

    //单例
    private static volatile AccountUtil instance = null;


    /**
     * Index files hold "count" and the uids under the keys "0", "1" and so on; the GF one serves
     * the HMT and JP areas.
     */
    private static final String SP_USER_RECORD = "sp_hrg_user_index";
    private static final String SP_USER_RECORD_GF = "sp_gf_user_index";

    private static final String SP_UID = "uid";
    private static final String SP_EMAIL = "email";
    private static final String SP_PASSWORD = "password";
    private static final String SP_THIRD_USER_NAME = "third_user_name";
    private static final String SP_ENABLED = "enable";
    private static final String SP_BIND_EMAIL = "bind_email";
    private static final String SP_ACCOUNT_TYPE = "account_type";


    /**
     * Parallel lists: the same position holds the same account in both, so every insert, removal
     * and move is applied to both alike.
     */
    private List<String> uidList;
    private List<HRGUser> userList;
    private Context context;

    private static final int MAX_RECORDS_COUNT = 10;

    private AccountUtil() {

    }

    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again discards the in-memory lists and reloads them from storage.
     */
    public void init() {
        context = HRGGameApplication.getAppContext();
        //初始化本地用户列表
        uidList = new ArrayList<>(MAX_RECORDS_COUNT);
        userList = new ArrayList<>(MAX_RECORDS_COUNT);
        loadUserList();
    }

    public List<HRGUser> getUserList() {
        return userList;
    }

    /**
     * The uid must be present, because indexOf gives -1 otherwise and get(-1) throws
     * IndexOutOfBoundsException.
     */
    public HRGUser getUserBean(String uid) {
        int index = uidList.indexOf(uid);
        return userList.get(index);
    }
    

    public boolean existAccount() {
        return uidList != null && !uidList.isEmpty();
    }

    /**
     * Index 0 is the account most recently passed to switchAccount. On an empty list get(0)
     * throws, so check existAccount first.
     */
    public HRGUser getCurrentUser() {
        return userList.get(0);
    }
    
    /**
     * An unknown uid gives 0, the same value loadUserBeanFromSP uses when no type is stored.
     */
    public int getAccountType(String uid) {
        int index = uidList.indexOf(uid);
        if (index < 0) return 0;
        
        return userList.get(index).getAccountType();
    }

    public void switchAccount(HRGUser user) {
        String uid = user.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "switch account, index = " + index);
        if (-1 == index) {//无记录
            // At the cap, the last entry (the least recently used) is dropped from both lists and
            // its preferences file is cleared, which keeps the size at ten. Example: with ten
            // records, a new uid removes the one at index 9 and is inserted at index 0.
            if (uidList.size() == MAX_RECORDS_COUNT) {
                userList.remove(MAX_RECORDS_COUNT - 1);
                removeUserFromSP(uidList.remove(MAX_RECORDS_COUNT - 1));
            }
            uidList.add(0, uid);
            userList.add(0, user);
            //记录首次登录
            AppsFlyerSDK.trackFirstLogin(uid);
            FireBaseStatic.trackEvent(uid, "first_login");
        } else if (index >= 0) { //存在记录，切换账号时需将账号移动至第一位
            uidList.remove(index);
            uidList.add(0, uid);
            userList.remove(index);
            userList.add(0, user);
        }

        // The full index is rewritten before this user's own file; any evicted user's file was
        // already cleared above.
        saveUidListToSP();
        saveUserBeanToSP(user);
    }

    /**
     * Only accounts already recorded are updated, and each keeps its position in the list.
     */
    public  void updateAccount(HRGUser user) {
        String uid = user.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "update account, index = " + index);
        if (index == -1) {
            Logger.debug(TAG, "update account fail, account not exist");
            return;
        }

        userList.set(index, user);
        saveUserBeanToSP(user);
    }

    private void loadUserList() {
        SharedPreferences uidListSP;
        int count = 0;
        // The area string becomes a type number that the second switch groups; saveUidListToSP
        // repeats the same mapping, so reads and writes pick matching files.
        String area = SDKConfig.getInstance().getChannel_area();
        int type;
        switch (area) {
            case "HRG_HMT":
                type = 0;
                break;
            case "HRG_JP":
                type = 1;
                break;
            case "HRG_IDN":
                type = 2;
                break;
            case "HRG_KR":
                type = 3;
                break;
            case "HRG_IN":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        // HMT and JP read the GF index first and fall back to the HRG index only when GF holds a
        // count of 0. Every other area, known or not, reads the HRG index.
        switch (type) {
            case 0:
            case 1:
                //先读GF记录，没有再读HRG记录
                uidListSP = context.getSharedPreferences(SP_USER_RECORD_GF, Context.MODE_PRIVATE);
                count = uidListSP.getInt("count", 0);
                if (count == 0) {
                    uidListSP = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                    count = uidListSP.getInt("count", 0);
                }
                break;
            case 2:
            case 3:
            case 4:
                uidListSP = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                count = uidListSP.getInt("count", 0);
                break;
            default:
                uidListSP = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                count = uidListSP.getInt("count", 0);
                break;

        }

        Logger.debug(TAG, "load user list, count = " + count);

        // Entries are read by their position string. A missing key yields "" as the uid, and its
        // per-account lookup then returns defaults.
        for (int i = 0; i < count; i++) {
            String uid = uidListSP.getString(String.valueOf(i), "");
            uidList.add(uid);
            HRGUser userBean = loadUserBeanFromSP(uid);
            userList.add(userBean);
        }
    }

    /**
     * Fields missing from the file fall back to uid "-1", empty strings, -1 for enable and
     * bind_email, and 0 for account type.
     */
    private HRGUser loadUserBeanFromSP(String uid) {
        Logger.debug(TAG, "load user from sp");
        SharedPreferences userSP;
        userSP = context.getSharedPreferences(uid, Context.MODE_PRIVATE);


        String _uid = userSP.getString(SP_UID, "-1");
        String _email = userSP.getString(SP_EMAIL, "");
        String _password = userSP.getString(SP_PASSWORD, "");
        String _third_user_name = userSP.getString(SP_THIRD_USER_NAME, "");
        int _enable = userSP.getInt(SP_ENABLED, -1);
        int _bind_email = userSP.getInt(SP_BIND_EMAIL, -1);
        int _account_type = userSP.getInt(SP_ACCOUNT_TYPE, 0);

        return new HRGUser(_uid, _email, _password, _third_user_name, _enable, _bind_email, _account_type);
    }

    private void saveUserBeanToSP(HRGUser user) {
        Logger.debug(TAG, "save user to sp");

        SharedPreferences userSP;
        userSP = context.getSharedPreferences(user.getUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userSP.edit();


        userEditor.putString(SP_UID, user.getUid());
        userEditor.putString(SP_EMAIL, user.getEmail());
        userEditor.putString(SP_PASSWORD, user.getPassword());
        userEditor.putString(SP_THIRD_USER_NAME, user.getThirdUserName());
        userEditor.putInt(SP_ENABLED, user.getEnabled());
        userEditor.putInt(SP_BIND_EMAIL, user.getBindEmail());
        userEditor.putInt(SP_ACCOUNT_TYPE, user.getAccountType());

        // commit writes synchronously, so the values are on disk when this method returns.
        userEditor.commit();
    }

    /**
     * Clears every key in that account's file, but the file itself stays.
     */
    private void removeUserFromSP(String uid) {
        SharedPreferences userSP;
        userSP = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userSP.edit();

        userEditor.clear();
        userEditor.commit();
    }

    private void saveUidListToSP() {
        SharedPreferences uidListSP;
        String area = SDKConfig.getInstance().getChannel_area();
        int type;
        switch (area) {
            case "HRG_HMT":
                type = 0;
                break;
            case "HRG_JP":
                type = 1;
                break;
            case "HRG_IDN":
                type = 2;
                break;
            case "HRG_KR":
                type = 3;
                break;
            case "HRG_IN":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        // Unlike loadUserList there is no fallback here: HMT and JP always write the GF index, so
        // a list first loaded from the HRG index moves to GF on the next save.
        switch (type) {
            case 0:
            case 1:
                //HMT与JP区域保存至GF记录
                uidListSP = context.getSharedPreferences(SP_USER_RECORD_GF, Context.MODE_PRIVATE);
                break;
            case 2:
            case 3:
            case 4:
                //其他区域保存至HRG记录
                uidListSP = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                break;
            default:
                uidListSP = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                break;

        }
        SharedPreferences.Editor uidListEditor = uidListSP.edit();
        // Clearing first removes every old key, so the file ends up holding only "count" and the
        // keys "0" to count-1.
        uidListEditor.clear();
        int count = uidList.size();
        uidListEditor.putInt("count", count);
        Logger.debug(TAG, "save uid list to sp, count = " + count);

        for (int i = 0; i < count; i++) {
            uidListEditor.putString(String.valueOf(i), uidList.get(i));
        }
        uidListEditor.commit();
    }

}
