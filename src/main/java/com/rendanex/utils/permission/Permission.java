/*
 * Holds one requested permission for PermissionActivity: its name, the group label resolved once
 * from the name at construction, and a mutable State that the activity moves as checks and results
 * arrive.
 */
package com.rendanex.utils.permission;

import android.content.Context;

public class Permission {
    private String name;
    private String group;
    private State state;

    public Permission(Context context, String permission, State state) {
        this.name = permission;
        this.group = PermissionUtil.getGroup(context, permission);
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
