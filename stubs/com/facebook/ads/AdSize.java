// Stand-in for Audience Network's banner size (an ad service is not rebuilt).
package com.facebook.ads;

public final class AdSize {
    /**
     * Keeps only the height, while the real size also carries a width.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** The banner height in dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
