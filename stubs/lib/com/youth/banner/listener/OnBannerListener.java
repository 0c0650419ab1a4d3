package com.youth.banner.listener;

/**
 * Stand-in for Banner's OnBannerListener (com.youth.banner, not served by Maven Central): told
 * which banner page was tapped.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
