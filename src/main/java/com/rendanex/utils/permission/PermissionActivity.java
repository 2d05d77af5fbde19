/*
 * Shows a permission prompt built from intent extras and drives it until the user gives up or
 * every permission is granted. onCreate reads the extras, checks current grants and calls update,
 * which picks the description text and what the cancel and continue buttons will do. onResume and
 * the system's permission result repeat the check and the update. States only move from
 * ASK_OR_DENY to GRANTED or DENY_NEVER_ASK, and from DENY_NEVER_ASK to GRANTED. dispatchResult
 * reports the outcome through the static PermissionUtil.callback and finishes.
 */
package com.rendanex.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    public static final String FORCED = "forced";
    public static final String PERMISSIONS = "permissions";
    public static final String USAGE = "usage";

    /**
     * Request code that onRequestPermissionsResult matches, so results of other requests are
     * ignored.
     */
    private static final int RC_PERMISSION = 10000;
    private static final String GRANTED_MARK = "√ ";

    /**
     * Keyed by permission name, so duplicate names passed in collapse into one entry.
     */
    private Map<String, Permission> permissionMap;
    private String usage;
    private boolean isForced;

    private TextView tvDescription;
    private TextView tvPermission;
    private TextView tvCancel;
    private TextView tvContinue;

    /**
     * Action codes chosen by update(); the values only need to be distinct. cancelAction and
     * continueAction stay -1, which matches no branch, until update first runs.
     */
    private int CANCEL_ACTION_KILL_PROCESS = 0;
    private int CANCEL_ACTION_DISMISS = 1;
    private int CANCEL_ACTION_EXIT_TIPS = 2;
    private int CONTINUE_ACTION_REQUEST = 3;
    private int CONTINUE_ACTION_SETTINGS = 4;
    private int CONTINUE_ACTION_SUCCESS = 5;

    private int cancelAction = -1;
    private int continueAction = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hrg_permission_activity);
        initData();
        initView();
        checkState();
        update();
    }

    private void initData() {
        usage = getIntent().getStringExtra(USAGE);
        // A request built without usage text shows none.
        if (usage == null) usage = "";
        isForced = getIntent().getBooleanExtra(FORCED, false);
        // Touching outside closes the screen only when the request is not forced.
        setFinishOnTouchOutside(!isForced);
        permissionMap = new HashMap<>();
        String[] permissions = getIntent().getStringArrayExtra(PERMISSIONS);
        if (null != permissions) {
            for (String permission : permissions) {
                permissionMap.put(permission, new Permission(this, permission, State.ASK_OR_DENY));
            }
        }
    }

    private void initView() {
        tvDescription = findViewById(R.id.hrg_permission_tv_description);
        tvPermission = findViewById(R.id.hrg_permission_tv_permissions);
        tvCancel = findViewById(R.id.hrg_permission_tv_cancel);
        tvContinue = findViewById(R.id.hrg_permission_tv_continue);

        tvCancel.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hrg_permission_tv_cancel) {
            cancelAction();
        } else if (v.getId() == R.id.hrg_permission_tv_continue) {
            continueAction();
        }
    }

    /**
     * The request covers every permission in the map, including ones already granted. The settings
     * branch opens this app's detail page, and the new state is read in onResume when the user
     * returns.
     */
    private void continueAction() {
        if (continueAction == CONTINUE_ACTION_REQUEST) {
            String[] permissions = permissionMap.keySet().toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permissions, RC_PERMISSION);
        } else if (continueAction == CONTINUE_ACTION_SETTINGS) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } else if (continueAction == CONTINUE_ACTION_SUCCESS) {
            dispatchResult();
        }
    }

    /**
     * In forced mode the first cancel only swaps in the forced tip and arms the kill action, so a
     * second cancel ends the whole process. Otherwise cancel reports the current result and
     * closes.
     */
    private void cancelAction() {
        if (cancelAction == CANCEL_ACTION_DISMISS) {
            dispatchResult();
        } else if (cancelAction == CANCEL_ACTION_KILL_PROCESS) {
            Process.killProcess(Process.myPid());
        } else if (cancelAction == CANCEL_ACTION_EXIT_TIPS) {
            tvDescription.setText(getDescription(R.string.hrg_permission_tips_forced));
            cancelAction = CANCEL_ACTION_KILL_PROCESS;
        }
    }

    /**
     * The loop stops at the first ASK_OR_DENY because asking again takes priority over sending the
     * user to settings. For example, CAMERA granted and SMS DENY_NEVER_ASK gives the settings tip,
     * with continue opening settings. When all are granted, cancel and the list are hidden and
     * continue reports success.
     */
    private void update() {
        if (permissionMap == null) return;

        int desId;
        boolean hasAskPermission = false;
        boolean hasDenyNeverAsk = false;
        for (Permission permission : permissionMap.values()) {
            if (permission.getState() == State.ASK_OR_DENY) {
                hasAskPermission = true;
                break;
            } else if (permission.getState() == State.DENY_NEVER_ASK) {
                hasDenyNeverAsk = true;
            }
        }
        // all permissions were granted, success
        desId = R.string.hrg_permission_tips_success;
        if (hasAskPermission) {
            // continue to request permissions
            desId = R.string.hrg_permission_tips_ask;
            cancelAction = isForced ? CANCEL_ACTION_EXIT_TIPS : CANCEL_ACTION_DISMISS;
            continueAction = CONTINUE_ACTION_REQUEST;
        } else if (hasDenyNeverAsk) {
            // please grant the permissions on your settings
            desId = R.string.hrg_permission_tips_settings;
            cancelAction = isForced ? CANCEL_ACTION_EXIT_TIPS : CANCEL_ACTION_DISMISS;
            continueAction = CONTINUE_ACTION_SETTINGS;
        } else {
            // success, dismiss button and permission list view
            tvCancel.setVisibility(View.GONE);
            tvPermission.setVisibility(View.GONE);
            continueAction = CONTINUE_ACTION_SUCCESS;
        }

        tvDescription.setText(getDescription(desId));
        tvPermission.setText(genPermissionStr());
    }

    /**
     * Every text except the success one is preceded by the usage line. With no usage text this
     * leaves an empty first line.
     */
    private String getDescription(int description) {
        if (description == R.string.hrg_permission_tips_success) {
            return getString(description);
        }
        return usage + "\n" + getString(description);
    }

    /**
     * Builds one line per group rather than per permission, and marks a group only when all of its
     * permissions are granted. With READ_SMS granted and SEND_SMS not, the SMS group ends unmarked
     * whichever comes first: a marked entry is overwritten, but an empty entry is never replaced.
     * Line order follows the HashMap.
     */
    private String genPermissionStr() {
        Map<String, String> groupState = new HashMap<>();

        for (Permission permission : permissionMap.values()) {
            String group = permission.getGroup();
            String state = permission.getState() == State.GRANTED ? GRANTED_MARK : "";
            // once a group holds a non-granted permission, it stays unmarked
            if (!groupState.containsKey(group) || GRANTED_MARK.equals(groupState.get(group))) {
                groupState.put(group, state);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : groupState.entrySet()) {
            sb.append("\n").append(entry.getValue()).append(entry.getKey());
        }
        return sb.toString().trim();
    }

    /**
     * granted is true only if every permission is GRANTED, which also holds for an empty map. The
     * screen finishes even when no callback is set.
     */
    private void dispatchResult() {
        if (PermissionUtil.callback != null) {
            boolean granted = true;
            for (Permission permission : permissionMap.values()) {
                if (permission.getState() != State.GRANTED) {
                    granted = false;
                    break;
                }
            }
            PermissionUtil.callback.onResult(granted);
        }
        finish();
    }

    /**
     * Only promotes entries to GRANTED; other states are left for the permission result to set.
     */
    private void checkState() {
        if (permissionMap == null) return;

        for (Map.Entry<String, Permission> entry : permissionMap.entrySet()) {
            String name = entry.getKey();
            if (PermissionUtil.isGranted(this, name)) {
                entry.getValue().setState(State.GRANTED);
            }
        }
    }

    /**
     * Runs again after returning from the settings page, so grants made there move entries to
     * GRANTED and update then offers success.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionMap == null) return;

        checkState();
        update();
    }

    @Override
    protected void onDestroy() {
        // The callback is static and shared, so it is cleared here to drop the reference once this
        // screen closes; a screen recreated (e.g. rotated) still needs it.
        if (isFinishing() && PermissionUtil.callback != null) {
            PermissionUtil.callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION) {
            if (permissionMap == null) return;

            // grantResults runs parallel to permissions. A denial for which the system would show
            // no rationale is taken as never-ask-again. Other denials stay ASK_OR_DENY, so
            // continue requests them again. An interrupted request can deliver empty arrays, which
            // leaves every state as it was.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionMap.get(permissions[i]).setState(State.GRANTED);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionMap.get(permissions[i]).setState(State.DENY_NEVER_ASK);
                }
            }
            update();
        }

    }
}
