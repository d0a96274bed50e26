/*
 * Reports a share's outcome only as success or failure, with no further detail.
 */
package com.rentetor.sdk.callback;

public interface ShareCallback {
    void shareSuccess();

    void shareFailed();
}
