// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.NoticeWithLinkScreen;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.validation.ContentValidationException;

import org.jetbrains.annotations.Nullable;

import standin.game.Session;

/**
 * Opening and creating worlds: the warnings and backup prompt a world may need first, then its data is
 * read, the integrated server started on it and the loading screen shown until the player is in.
 */
public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    /** Opens the world in {@code saves/<levelId>}; {@code onCancel} runs when the player backs out or it fails. */
    public void openWorld(String levelId, Runnable onCancel) {
        minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
        LevelSummary summary;
        try (LevelStorageSource.LevelStorageAccess access = levelSource.validateAndCreateAccess(levelId)) {
            summary = access.getSummary();
        } catch (ContentValidationException exception) {
            minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(onCancel));
            return;
        } catch (IOException | RuntimeException exception) {
            SystemToast.onWorldAccessFailure(minecraft, levelId);
            minecraft.gui.setScreen(new AlertScreen(onCancel, Component.translatable("selectWorld.access_failure"),
                    Component.literal(String.valueOf(exception.getMessage()))));
            return;
        }
        if (summary.isExperimental()) {
            minecraft.gui.setScreen(new ConfirmScreen(proceed -> {
                if (proceed) askForBackupThenLoad(levelId, summary, onCancel);
                else onCancel.run();
            }, Component.translatable("selectWorld.warning.experimental.title"),
                    Component.translatable("selectWorld.warning.experimental.question")));
            return;
        }
        askForBackupThenLoad(levelId, summary, onCancel);
    }

    private void askForBackupThenLoad(String levelId, LevelSummary summary, Runnable onCancel) {
        if (!summary.shouldBackup()) {
            loadLevel(levelId, onCancel);
            return;
        }
        String kind = summary.isDowngrade() ? "downgrade" : "snapshot";
        minecraft.gui.setScreen(new BackupConfirmScreen(onCancel, (backup, eraseCache) -> {
            if (backup) {
                try (LevelStorageSource.LevelStorageAccess access = levelSource.createAccess(levelId)) {
                    EditWorldScreen.makeBackupAndShowToast(access);
                } catch (IOException exception) {
                    SystemToast.onWorldAccessFailure(minecraft, levelId);
                }
            }
            loadLevel(levelId, onCancel);
        }, Component.translatable("selectWorld.backupQuestion." + kind), Component.translatable("selectWorld.backupWarning." + kind,
                summary.getWorldVersionName(), net.minecraft.SharedConstants.getCurrentVersion().name()), false));
    }

    /** Marks the world played, starts the integrated server on it and shows the loading screen until the player is in. */
    private void loadLevel(String levelId, Runnable onCancel) {
        minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.resource_load")));
        String levelName;
        try (LevelStorageSource.LevelStorageAccess access = levelSource.createAccess(levelId)) {
            PrimaryLevelData data = access.getDataTag();
            data.markPlayed();
            access.saveDataTag(data);
            levelName = data.getLevelName();
        } catch (IOException | RuntimeException exception) {
            SystemToast.onWorldAccessFailure(minecraft, levelId);
            minecraft.gui.setScreen(new AlertScreen(onCancel, Component.translatable("selectWorld.access_failure"),
                    Component.literal(String.valueOf(exception.getMessage()))));
            return;
        }
        LevelLoadTracker tracker = new LevelLoadTracker();
        minecraft.gui.setScreen(new LevelLoadingScreen(tracker, LevelLoadingScreen.Reason.OTHER));
        IntegratedServer server = Session.startIntegrated(levelId, levelName);
        tracker.markServerStarted();
        if (minecraft.player != null && minecraft.level != null) tracker.startClientLoad(minecraft.player, minecraft.level);
    }

    /**
     * Writes a new world into {@code saves/<levelId>} (its {@code level.json}, and the data packs copied from
     * {@code dataPacks} if given), then opens it.
     */
    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options, String worldType,
                                 @Nullable Path dataPacks, Runnable onCancel) {
        minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("createWorld.preparing")));
        try (LevelStorageSource.LevelStorageAccess access = levelSource.createAccess(levelId)) {
            Files.createDirectories(access.getLevelPath(LevelResource.ROOT));
            if (dataPacks != null && Files.isDirectory(dataPacks)) copyTree(dataPacks, access.getLevelPath(LevelResource.DATAPACK_DIR));
            access.saveDataTag(new PrimaryLevelData(settings, options, worldType));
        } catch (IOException | RuntimeException exception) {
            minecraft.gui.setScreen(new AlertScreen(onCancel, Component.translatable("selectWorld.create"),
                    Component.literal(String.valueOf(exception.getMessage()))));
            return;
        }
        loadLevel(levelId, onCancel);
    }

    /** The settings and generation context a world was made with, to make another like it. */
    public Pair<LevelSettings, WorldCreationContext> recreateWorldData(LevelStorageSource.LevelStorageAccess access) throws IOException {
        PrimaryLevelData data = access.getDataTag();
        return Pair.of(data.getLevelSettings(), new WorldCreationContext(data.worldGenOptions(), data.worldType(), data.getDataConfiguration()));
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
