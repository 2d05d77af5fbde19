/*
 * Holds one text-input update for a UnityPlayer; a() applies it either through
 * UnityPlayer.access$6100 or by setting the native input string, then may signal that the soft
 * keyboard closed.
 */
package com.unity3d.player;

final class UnityPlayer$11 extends UnityPlayer.d {
    final UnityPlayer unityPlayer;
    final boolean clearInput;
    final String inputString;
    final int softInputState;

    UnityPlayer$11(UnityPlayer paramUnityPlayer, boolean paramBoolean, String paramString, int paramInt) {
        paramUnityPlayer.super((byte) 0);
        this.unityPlayer = paramUnityPlayer;
        this.clearInput = paramBoolean;
        this.inputString = paramString;
        this.softInputState = paramInt;
    }

    @Override
    public final void a() {
        // clearInput takes priority over inputString; when it is false and inputString is null,
        // the input is left untouched and only the soft-input check below runs.
        if (this.clearInput) {
            UnityPlayer.access$6100(unityPlayer);
        } else if (this.inputString != null) {
            unityPlayer.nativeSetInputString(this.inputString);
        }
        // A state of 1 means the soft keyboard was closed
        if (this.softInputState == 1) {
            unityPlayer.nativeSoftInputClosed();
        }
    }
}
