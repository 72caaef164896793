/*
 * Stand-in for the Umeng update service's answer (com.umeng.update.UpdateResponse), which no
 * registry serves. The update service is not rebuilt and finds no update, so no answer carries
 * one.
 */
package com.umeng.update;

public class UpdateResponse {

    /** Whether a newer version was found. */
    public final boolean hasUpdate;

    public UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
