/*
 * Callback with a single method, which receives the adapter position of the tapped photo.
 */
package com.mivorio.dev623845.app670831;

/**
 * Told when a photo of an index is tapped.
 */
public interface PhotoClickListener {
    void openPhoto(int position);
}
