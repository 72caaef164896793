/*
 * Replaces KJFrameForAndroid's I_BroadcastReg (org.kymjs.kjframe), written from this app's calls:
 * the register and unregister hooks a screen gives for its broadcast receivers.
 */
package org.kymjs.kjframe.ui;

public interface I_BroadcastReg {
    void registerBroadcast();

    void unRegisterBroadcast();
}
