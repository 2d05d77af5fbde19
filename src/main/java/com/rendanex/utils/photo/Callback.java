package com.rendanex.utils.photo;

/**
 * Implementations receive exactly one call per attempt at most; some failure paths report nothing.
 */
public interface Callback {
    /**
     * Call for taking photo or select photo success.
     *
     * @param photoPath the path of photo file.
     */
    void onSuccess(String photoPath);

    /**
     * Call for taking photo or select photo failed.
     *
     * @param desc description.
     */
    void onFailure(String desc);
}
