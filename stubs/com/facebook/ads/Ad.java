// Stand-in for Audience Network's ad type (an ad service is not rebuilt).
package com.facebook.ads;

/**
 * Declares no methods, while the real Ad interface has destroy() and getPlacementId().
 */
public interface Ad {
}
