// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.social;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import standin.friends.FriendsService;

/** The players this client hides or blocks, and the friends list from the friends service. */
public class PlayerSocialManager {
    private final Set<UUID> hiddenPlayers = new HashSet<>();
    /**
     * No method adds to this set, so isBlocked is always false and getBlockedPlayers always empty
     * in this stub, unlike Minecraft, which takes blocked players from the online user service.
     */
    private final Set<UUID> blockedPlayers = new HashSet<>();
    private final FriendsService friends = new FriendsService();
    private boolean friendListEnabled = true;

    public void hidePlayer(UUID id) {
        hiddenPlayers.add(id);
    }

    public void showPlayer(UUID id) {
        hiddenPlayers.remove(id);
    }

    public boolean isHidden(UUID id) {
        return hiddenPlayers.contains(id);
    }

    public Set<UUID> getHiddenPlayers() {
        return Set.copyOf(hiddenPlayers);
    }

    public boolean isBlocked(UUID id) {
        return blockedPlayers.contains(id);
    }

    public Set<UUID> getBlockedPlayers() {
        return Set.copyOf(blockedPlayers);
    }

    public boolean shouldHideMessageFrom(UUID id) {
        return isHidden(id) || isBlocked(id);
    }

    // Friends

    public FriendsService friendsService() {
        return friends;
    }

    public boolean isFriendListEnabled() {
        return friendListEnabled;
    }

    public RemoteFriendListUpdateHandler.State getFriendListState() {
        return friendListEnabled ? RemoteFriendListUpdateHandler.State.SUCCESS : RemoteFriendListUpdateHandler.State.FAILED;
    }

    public List<String> getFriends() {
        return friends.friends();
    }

    public List<String> getIncomingRequests() {
        return friends.incoming();
    }

    public void addFriendListUpdateListener(Runnable listener) {
        friends.addListener(listener);
    }

    public void removeFriendListUpdateListener(Runnable listener) {
        friends.removeListener(listener);
    }
}
