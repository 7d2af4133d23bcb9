// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.jetbrains.annotations.Nullable;

/** The players of one social interactions page, filtered by the search text and sorted by name. */
public class SocialInteractionsPlayerList extends ContainerObjectSelectionList<PlayerEntry> {
    private final SocialInteractionsScreen socialInteractionsScreen;
    private final List<PlayerEntry> players = new ArrayList<>();
    /** Every player seen while the screen was open, so those who left can still be listed (greyed). */
    private final Map<UUID, PlayerEntry> known = new HashMap<>();
    private @Nullable String filter;

    public SocialInteractionsPlayerList(SocialInteractionsScreen screen, Minecraft minecraft, int width, int height, int y,
                                        int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.socialInteractionsScreen = screen;
    }

    /** Lists these players: the online ones from the connection, the others as they were last seen. */
    public void updatePlayerList(Collection<UUID> ids, double scrollAmount) {
        Map<UUID, PlayerEntry> entries = new LinkedHashMap<>();
        ClientPacketListener connection = minecraft.getConnection();
        for (UUID id : ids) {
            PlayerInfo info = connection == null ? null : connection.getPlayerInfo(id);
            PlayerEntry entry;
            if (info != null) {
                entry = known.get(id);
                if (entry == null || entry.isRemoved()) {
                    entry = new PlayerEntry(minecraft, socialInteractionsScreen, id, info.getProfile().name(), info::getSkin,
                            false);
                    known.put(id, entry);
                }
            } else {
                entry = known.get(id);
                if (entry == null) continue;
                entry.setRemoved(true);
            }
            entries.put(id, entry);
        }
        players.clear();
        players.addAll(entries.values());
        players.sort(Comparator.comparing(entry -> entry.getPlayerName().toLowerCase(Locale.ROOT)));
        updateFiltersAndScroll(scrollAmount);
    }

    private void updateFiltersAndScroll(double scrollAmount) {
        List<PlayerEntry> shown = new ArrayList<>();
        for (PlayerEntry entry : players) {
            if (filter == null || filter.isEmpty() || entry.getPlayerName().toLowerCase(Locale.ROOT).contains(filter)) {
                shown.add(entry);
            }
        }
        replaceEntries(shown);
        setScrollAmount(scrollAmount);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isEmpty() {
        return children().isEmpty();
    }
}
