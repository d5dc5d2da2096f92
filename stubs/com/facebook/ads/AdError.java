// Stand-in for Audience Network's load error (an ad service is not rebuilt).
package com.facebook.ads;

/**
 * Holds only a message, while the real AdError also carries a numeric error code.
 */
public final class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
