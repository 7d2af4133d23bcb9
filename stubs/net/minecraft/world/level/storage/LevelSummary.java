// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;

import org.jetbrains.annotations.Nullable;

/** What the world list shows of a world: read from its folder without opening it. */
public class LevelSummary implements Comparable<LevelSummary> {
    public static final Component PLAY_WORLD = Component.translatable("selectWorld.select");

    /** The data packs that turn on experimental features. */
    public static final List<String> EXPERIMENTAL_PACKS = List.of("trade_rebalance", "redstone_experiments", "minecart_improvements");

    private final LevelSettings settings;
    private final String versionName;
    private final int dataVersion;
    private final long lastPlayed;
    private final String levelId;
    private final boolean locked;
    private final Path icon;
    private @Nullable Component info;

    public LevelSummary(LevelSettings settings, String versionName, int dataVersion, long lastPlayed, String levelId,
                        boolean locked, Path icon) {
        this.settings = settings;
        this.versionName = versionName;
        this.dataVersion = dataVersion;
        this.lastPlayed = lastPlayed;
        this.levelId = levelId;
        this.locked = locked;
        this.icon = icon;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return settings.levelName().isBlank() ? levelId : settings.levelName();
    }

    public Path getIcon() {
        return icon;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public LevelSettings getSettings() {
        return settings;
    }

    public GameType getGameMode() {
        return settings.gameType();
    }

    public boolean isHardcore() {
        return settings.hardcore();
    }

    public boolean hasCommands() {
        return settings.allowCommands();
    }

    public boolean isExperimental() {
        return settings.getDataConfiguration().dataPacks().getEnabled().stream().anyMatch(EXPERIMENTAL_PACKS::contains);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean requiresManualConversion() {
        // Always false in this stub; the game reads this from the world's stored data.
        return false;
    }

    public boolean isCompatible() {
        // Always true here; the game checks the world's saved version against its own.
        return true;
    }

    /** Saved by a newer version of the game than this one. */
    public boolean isDowngrade() {
        return dataVersion > SharedConstants.getCurrentVersion().dataVersion().version();
    }

    /** Opening it changes it in a way an older game cannot undo: a backup is offered first. */
    public boolean shouldBackup() {
        return isDowngrade()
                || (!SharedConstants.getCurrentVersion().stable() && dataVersion < SharedConstants.getCurrentVersion().dataVersion().version());
    }

    public boolean requiresFileFixing() {
        return false;
    }

    public boolean isDisabled() {
        return isLocked() || requiresManualConversion() || !isCompatible();
    }

    public boolean primaryActionActive() {
        return !isDisabled();
    }

    public Component primaryActionMessage() {
        return PLAY_WORLD;
    }

    public boolean canEdit() {
        return !isDisabled();
    }

    public boolean canRecreate() {
        return !isDisabled();
    }

    public boolean canDelete() {
        return !isLocked();
    }

    public Component getWorldVersionName() {
        return Component.literal(versionName);
    }

    public Component getInfo() {
        if (info == null) info = createInfo();
        return info;
    }

    protected Component createInfo() {
        if (isLocked()) return Component.translatable("selectWorld.locked").withStyle(ChatFormatting.RED);
        if (!isCompatible()) return Component.translatable("selectWorld.incompatible.info", getWorldVersionName()).withStyle(ChatFormatting.RED);
        MutableComponent text = isHardcore()
                ? Component.empty().append(Component.translatable("gameMode.hardcore").withStyle(ChatFormatting.DARK_RED))
                : Component.translatable("gameMode." + getGameMode().getName());
        if (hasCommands()) text.append(", ").append(Component.translatable("selectWorld.commands"));
        if (isExperimental()) text.append(", ").append(Component.translatable("selectWorld.experimental").withStyle(ChatFormatting.YELLOW));
        MutableComponent version = Component.empty().append(getWorldVersionName());
        if (isDowngrade()) version.withStyle(ChatFormatting.RED);
        return text.append(", ").append(Component.translatable("selectWorld.version")).append(CommonComponents.SPACE).append(version);
    }

    /** Played last first, then by folder name. */
    @Override
    public int compareTo(LevelSummary other) {
        if (lastPlayed != other.lastPlayed) return lastPlayed < other.lastPlayed ? 1 : -1;
        return levelId.compareTo(other.levelId);
    }

    /** The settings a world whose own can't be read is shown with. */
    private static LevelSettings unread(String levelId) {
        return new LevelSettings(levelId, GameType.SURVIVAL, false,
                new LevelSettings.DifficultySettings(net.minecraft.world.Difficulty.NORMAL, false), false,
                new net.minecraft.world.level.gamerules.GameRules(), net.minecraft.world.level.WorldDataConfiguration.DEFAULT);
    }

    /** A world whose folder is a symbolic link: only its warning is offered. */
    public static class SymlinkLevelSummary extends LevelSummary {
        public SymlinkLevelSummary(String levelId, Path icon) {
            super(unread(levelId),
                    "", 0, -1L, levelId, false, icon);
        }

        @Override
        public String getLevelName() {
            return getLevelId();
        }

        @Override
        protected Component createInfo() {
            return Component.translatable("symlink_warning.title").withStyle(ChatFormatting.RED);
        }

        @Override
        public boolean canEdit() {
            return false;
        }

        @Override
        public boolean canRecreate() {
            return false;
        }
    }

    /** A world whose data could not be read. */
    public static class CorruptedLevelSummary extends LevelSummary {
        public CorruptedLevelSummary(String levelId, Path icon, long lastPlayed) {
            super(unread(levelId),
                    "", 0, lastPlayed, levelId, false, icon);
        }

        @Override
        public String getLevelName() {
            return getLevelId();
        }

        @Override
        protected Component createInfo() {
            return Component.translatable("recover_world.warning").withStyle(ChatFormatting.RED);
        }

        @Override
        public boolean primaryActionActive() {
            return false;
        }

        @Override
        public boolean canEdit() {
            return false;
        }

        @Override
        public boolean canRecreate() {
            return false;
        }
    }
}
