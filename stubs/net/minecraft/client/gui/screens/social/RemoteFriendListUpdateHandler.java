// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.social;

/** Follows the friends list kept by the online friends service. */
public class RemoteFriendListUpdateHandler {
    /** How far the list has come from the service. */
    public enum State {
        LOADING,
        SUCCESS,
        FAILED
    }
}
