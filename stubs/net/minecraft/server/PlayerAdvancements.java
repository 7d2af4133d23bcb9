// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One player's progress on the server's advancements, kept in the world's
 * {@code advancements/<uuid>.json} ({@code {"minecraft:story/root": {"criteria": {"crafting_table": "<instant>"}, "done": true}}}).
 */
public class PlayerAdvancements {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerAdvancements.class);

    private final ServerAdvancementManager manager;
    @Nullable
    private final Path file;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private final Set<AdvancementHolder> progressChanged = new LinkedHashSet<>();
    private boolean isFirstPacket = true;
    @Nullable
    private AdvancementHolder lastSelectedTab;

    public PlayerAdvancements(ServerAdvancementManager manager, @Nullable Path file) {
        this.manager = manager;
        this.file = file;
        for (AdvancementHolder holder : manager.getAllAdvancements()) getOrStartProgress(holder);
        if (file != null && Files.isRegularFile(file)) load(file);
    }

    /**
     * Only criterion names are read; saved instants, done flags and data fixing are skipped, while
     * the game restores each criterion's saved time.
     */
    private void load(Path file) {
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                AdvancementHolder holder = manager.get(Identifier.parse(entry.getKey()));
                if (holder == null || !entry.getValue().isJsonObject()) continue;
                JsonObject criteria = entry.getValue().getAsJsonObject().getAsJsonObject("criteria");
                if (criteria == null) continue;
                AdvancementProgress progress = getOrStartProgress(holder);
                for (String criterion : criteria.keySet()) progress.grantProgress(criterion);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't parse player advancements in {}", file, e);
        }
    }

    /**
     * Writes no DataVersion field, which the game adds for its data fixer.
     */
    public void save() {
        if (file == null) return;
        JsonObject root = new JsonObject();
        progress.forEach((holder, progress) -> {
            if (!progress.hasProgress()) return;
            JsonObject criteria = new JsonObject();
            for (String criterion : progress.getCompletedCriteria()) {
                Instant obtained = progress.getCriterion(criterion);
                criteria.addProperty(criterion, String.valueOf(obtained));
            }
            JsonObject entry = new JsonObject();
            entry.add("criteria", criteria);
            entry.addProperty("done", progress.isDone());
            root.add(holder.id().toString(), entry);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Couldn't save player advancements to {}", file, e);
        }
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, key -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(key.value().requirements());
            return started;
        });
    }

    /** Marks one criterion done; answers whether that changed anything. */
    public boolean award(AdvancementHolder holder, String criterion) {
        // Unlike the game, finishing an advancement grants no rewards and announces nothing in
        // chat.
        AdvancementProgress progress = getOrStartProgress(holder);
        if (!progress.grantProgress(criterion)) return false;
        progressChanged.add(holder);
        return true;
    }

    /** Something happened that criteria are named after (e.g. "minecraft:zombie" killed): every advancement with that criterion gets it. */
    public void trigger(String criterion) {
        for (AdvancementHolder holder : manager.getAllAdvancements()) {
            if (holder.value().requirements().names().contains(criterion)) award(holder, criterion);
        }
    }

    /** Sends what changed since the last call (everything, the first time) through {@code connection}. */
    public void flushDirty(Consumer<ClientboundUpdateAdvancementsPacket> connection, boolean showAdvancements) {
        // Sends every advancement, hidden ones too; the game sends only those its visibility rules
        // let the player see.
        if (!isFirstPacket && progressChanged.isEmpty()) return;
        Map<Identifier, AdvancementProgress> changed = new LinkedHashMap<>();
        Set<AdvancementHolder> sent = isFirstPacket ? progress.keySet() : progressChanged;
        for (AdvancementHolder holder : sent) changed.put(holder.id(), getOrStartProgress(holder).copy());
        List<AdvancementHolder> added = isFirstPacket ? List.copyOf(manager.getAllAdvancements()) : List.of();
        connection.accept(new ClientboundUpdateAdvancementsPacket(isFirstPacket, added, Set.of(), changed, showAdvancements));
        isFirstPacket = false;
        progressChanged.clear();
    }

    /** The tab the player has open on the client, as the opened-tab packet says. */
    public void setSelectedTab(@Nullable AdvancementHolder holder) {
        // Only stores the tab; the game also tells the client to select it when it changes.
        lastSelectedTab = holder != null && holder.value().isRoot() && holder.value().display().isPresent() ? holder : null;
    }
}
