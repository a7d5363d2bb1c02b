/*
 * Host callbacks to show or hide a progress bar.
 */
package com.welrovik.ray.profile;

public interface ProfileViewListener {

    void showProgressBar();
    void hideProgressBar();
}
