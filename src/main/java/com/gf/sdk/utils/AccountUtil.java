/*
 * Keeps a most-recent-first cache of at most three logged-in accounts. It holds them in memory as
 * two parallel lists, uids and user objects at matching positions, and mirrors them to
 * SharedPreferences. init must run first: it takes the application context and rebuilds both lists
 * from storage. Lookups find a uid's position in the uid list and read the user at the same
 * position. switchAccount moves or inserts a user at position 0, which getCurrentUser reads,
 * evicting the last entry when full; updateAccount rewrites one entry in place.
 */
package com.gf.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.bean.GFUser;

import java.util.ArrayList;
import java.util.List;

public class AccountUtil {

    private static final String TAG = "AccountUtil";
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    private static volatile AccountUtil instance;
    /**
     * Set by init; every storage method dereferences it, so they all require init to have run
     * first.
     */
    private Context context;

    /**
     * Name of the index file, which holds "count" plus keys "0", "1", ... each storing a uid in
     * list order.
     */
    private static final String SP_USER_RECORD = "sp_gf_user_index";
    private static final String SP_UID = "uid";
    private static final String SP_EMAIL = "email";
    private static final String SP_PASSWORD = "password";
    private static final String SP_THIRD_USER_NAME = "third_user_name";//第三方名称
    private static final String SP_ENABLED = "enable";
    private static final String SP_BIND_EMAIL = "bind_email";
    private static final String SP_ACCOUNT_TYPE = "account_type";
    /**
     * Upper bound on cached accounts; switchAccount evicts the oldest entry once this many are
     * held.
     */
    private static final int MAX_RECORDS_COUNT = 3;

    /**
     * 使用列表的方式保存账号信息
     */
    private List<String> uidList;
    /**
     * Kept in step with uidList: the user at position i has the uid at position i, and position 0
     * is the current account.
     */
    private List<GFUser> userList;

    /**
     * 构造函数，单例
     */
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
     * 初始化，从SP中读取账号信息
     */
    public void init() {
        context = GFGameApplication.getAppContext();
        // Fresh lists mean a second init reloads from storage rather than appending duplicates.
        uidList = new ArrayList<>(MAX_RECORDS_COUNT);
        userList = new ArrayList<>(MAX_RECORDS_COUNT);

        loadUserList();
    }

    /**
     * 获取本地缓存列表
     */
    public List<GFUser> getUserList() {
        if (userList == null)
            userList = new ArrayList<GFUser>(MAX_RECORDS_COUNT);
        return userList;
    }

    /**
     * 根据uid获得缓存账号
     */
    public GFUser getUserBean(String uid) {
        // Precondition: uid must be cached, since its position in uidList is used directly to
        // index the parallel user list.
        int index = uidList.indexOf(uid);
        GFUser user = userList.get(index);
        return user;
    }

    /**
     * 判断账号列表是否为空
     */
    public boolean existAccount() {
        // False both before init has run and when no records were loaded.
        return !(uidList == null || uidList.isEmpty());
    }

    /**
     * 获得当前账号
     */
    public GFUser getCurrentUser() {
        // Precondition: at least one account is cached (see existAccount); position 0 holds the
        // account most recently passed to switchAccount, or the first one loaded from the index.
        return userList.get(0);
    }


    /**
     * 获得账号来源
     */
    public int getAccountType(String uid) {
        int index = uidList.indexOf(uid);
        // An unknown uid yields 0, the same value loadUserBeanFromSP uses when no type was stored.
        if (index < 0)
            return 0;
        GFUser user = userList.get(index);
        return user.getAccountType();
    }

    /**
     * 切换账号: 如果账号之前存在缓存中，则切换，否则需要新建
     */
    public void switchAccount(GFUser user) {
        String uid = user.getUid();
        int index = uidList.indexOf(uid);

        Logger.debug(TAG, "switch account, index = " + index);

        // Example with [A, B, C]: switching to a new D evicts C and clears its file, giving [D, A,
        // B]; switching to B takes the branch below and gives [B, A, C].
        if (-1 == index) {
            // The last entry, the least recently switched, is dropped only at full capacity, and
            // its per-user file is cleared as well.
            if (uidList.size() == MAX_RECORDS_COUNT) {
                userList.remove(MAX_RECORDS_COUNT - 1);
                String tempUid = uidList.remove(MAX_RECORDS_COUNT - 1);
                removeUserFromSP(tempUid);
            }
            uidList.add(0, uid);
            userList.add(0, user);
        } else if (index >= 0) {
            uidList.remove(index);
            uidList.add(0, uid);
            // The cached object is replaced by the one passed in, so the caller's fields win over
            // the stored copy.
            userList.remove(index);
            userList.add(0, user);
        }
        // Both lists may have changed order, so the whole index file is rewritten before the
        // user's own file is saved.
        saveUidListToSP();
        saveUserBeanToSP(user);
    }

    /**
     * 更新账号: 只更新不切换
     */
    public void updateAccount(GFUser user) {
        String uid = user.getUid();
        int index = uidList.indexOf(uid);

        Logger.debug(TAG, "update account, index = " + index);

        // Only cached accounts are updated; an unknown uid is logged and nothing is stored.
        if (index == -1) {
            Logger.debug(TAG, "update account fail, account not exist");
            return;
        }
        //index 存在则更新信息
        userList.set(index, user);
        // The position is unchanged, so the index file needs no rewrite and only the user's own
        // file is saved.
        saveUserBeanToSP(user);
    }

    private void loadUserList() {
        SharedPreferences userRecords = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);

        // A missing index file gives a count of 0, which leaves both lists empty.
        int recordsCount = userRecords.getInt("count", 0);
        Logger.debug(TAG, "load user list, count = " + recordsCount);

        for (int i = 0; i < recordsCount; i++) {
            String prefix = String.valueOf(i);
            // A missing position key yields an empty uid, which is still added so the two lists
            // stay aligned.
            String uid = userRecords.getString(prefix, "");
            uidList.add(uid);
            GFUser user = loadUserBeanFromSP(uid);
            userList.add(user);
        }
    }

    private GFUser loadUserBeanFromSP(String uid) {
        Logger.debug(TAG, "load user from sp");

        // Each account lives in its own preferences file, named by its uid.
        SharedPreferences sharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);

        // Absent keys fall back to uid "-1", empty strings, -1 for the enabled and bind flags, and
        // 0 for the account type.
        String savedUid = sharedPreferences.getString(SP_UID, "-1");
        String email = sharedPreferences.getString(SP_EMAIL, "");
        String password = sharedPreferences.getString(SP_PASSWORD, "");
        String thirdUserName = sharedPreferences.getString(SP_THIRD_USER_NAME, "");
        int enabled = sharedPreferences.getInt(SP_ENABLED, -1);
        int bindEmail = sharedPreferences.getInt(SP_BIND_EMAIL, -1);
        int accountType = sharedPreferences.getInt(SP_ACCOUNT_TYPE, 0);
        return new GFUser(savedUid, email, password, thirdUserName, enabled, bindEmail, accountType);
    }

    private void saveUserBeanToSP(GFUser user) {
        Logger.debug(TAG, "save user to sp");

        String uid = user.getUid();
        SharedPreferences sharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SP_UID, user.getUid());
        editor.putString(SP_EMAIL, user.getEmail());
        editor.putString(SP_PASSWORD, user.getPassword());
        editor.putString(SP_THIRD_USER_NAME, user.getThirdUserName());
        editor.putInt(SP_ENABLED, user.getEnabled());
        editor.putInt(SP_BIND_EMAIL, user.getBindEmail());
        editor.putInt(SP_ACCOUNT_TYPE, user.getAccountType());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void removeUserFromSP(String uid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears every key in that uid's file.
        editor.clear();
        editor.commit();
    }

    private void saveUidListToSP() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing first leaves exactly the current count and positions, with no keys surviving
        // from an earlier, longer list.
        editor.clear();

        int count = uidList.size();
        editor.putInt("count", count);

        Logger.debug(TAG, "save uid list to sp, count = " + count);

        for (int i = 0; i < count; i++) {
            String uid = uidList.get(i);
            String key = String.valueOf(i);
            editor.putString(key, uid);
        }

        editor.commit();
    }
}
