package com.sku.photosuit.failure;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** Why an image load failed. */
public class LoadFailReason {
    private final FailReason reason;

    public LoadFailReason(FailReason reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason.getType() + ": " + reason.getCause();
    }
}
