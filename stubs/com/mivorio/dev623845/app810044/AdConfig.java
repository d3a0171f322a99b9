/*
 * Stand-in for the ad service's settings, which are not part of this project: only the banner
 * type that the screens ask for.
 */
package com.mivorio.dev623845.app810044;

public final class AdConfig {
    public enum BannerType {
        CONTENT
    }

    private AdConfig() {
    }
}
