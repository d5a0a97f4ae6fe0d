/*
 * Stand-in for the ad network's configuration, which can't be had here. It names the one
 * placement that the app asks for; nothing is fetched.
 */
package com.mivorio.dev623845.app670831;

public final class AdConfig {

    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
