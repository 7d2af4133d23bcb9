// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

/**
 * Edits one world: its name (Save), its icon (Reset Icon), its folder, a backup zip, the backups folder,
 * and optimizing (bringing its data to this version). The callback gets true when the world was renamed.
 */
public class EditWorldScreen extends Screen {
    private static final Component NAME_LABEL = Component.translatable("selectWorld.enterName");

    private final BooleanConsumer callback;
    private final LevelStorageSource.LevelStorageAccess levelAccess;
    private final String initialName;
    private EditBox nameEdit;

    private EditWorldScreen(Minecraft minecraft, LevelStorageSource.LevelStorageAccess levelAccess, String name, BooleanConsumer callback) {
        super(Component.translatable("selectWorld.edit.title"));
        this.callback = callback;
        this.levelAccess = levelAccess;
        this.initialName = name;
    }

    public static EditWorldScreen create(Minecraft minecraft, LevelStorageSource.LevelStorageAccess access, BooleanConsumer callback) throws IOException {
        return new EditWorldScreen(minecraft, access, access.getSummary().getLevelName(), callback);
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        int y = 24;
        String typed = nameEdit != null ? nameEdit.getValue() : initialName;
        nameEdit = new EditBox(font, x, y + 12, 200, 20, NAME_LABEL);
        nameEdit.setValue(typed);
        addRenderableWidget(nameEdit);
        y += 36;

        Button resetIcon = addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.resetIcon"), button -> {
            levelAccess.getIconFile().ifPresent(icon -> {
                try {
                    Files.deleteIfExists(icon);
                } catch (IOException exception) {
                    SystemToast.onWorldAccessFailure(minecraft, levelAccess.getLevelId());
                }
            });
            button.active = false;
        }).bounds(x, y, 200, 20).build());
        resetIcon.active = levelAccess.getIconFile().filter(Files::isRegularFile).isPresent();
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.openFolder"),
                button -> Util.getPlatform().openPath(levelAccess.getLevelPath(LevelResource.ROOT))).bounds(x, y, 200, 20).build());
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.backup"), button -> {
            boolean made = makeBackupAndShowToast(levelAccess);
            callback.accept(!made);
        }).bounds(x, y, 200, 20).build());
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.backupFolder"), button -> {
            Path backups = minecraft.getLevelSource().getBackupPath();
            try {
                Files.createDirectories(backups);
            } catch (IOException exception) {
                SystemToast.onWorldAccessFailure(minecraft, levelAccess.getLevelId());
                return;
            }
            Util.getPlatform().openPath(backups);
        }).bounds(x, y, 200, 20).build());
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.optimize"),
                button -> minecraft.gui.setScreen(new BackupConfirmScreen(() -> minecraft.gui.setScreen(this), (backup, eraseCache) -> {
                    if (backup) makeBackupAndShowToast(levelAccess);
                    optimize(eraseCache);
                    minecraft.gui.setScreen(this);
                }, Component.translatable("optimizeWorld.confirm.title"), Component.translatable("optimizeWorld.confirm.description"),
                        Component.translatable("optimizeWorld.confirm.proceed"), true))).bounds(x, y, 200, 20).build());
        y += 28;

        Button save = addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.save"), button -> onRename(nameEdit.getValue()))
                .bounds(width / 2 - 100, y, 98, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).bounds(width / 2 + 2, y, 98, 20).build());
        save.active = !typed.isBlank();
        nameEdit.setResponder(value -> save.active = !value.isBlank());
        setInitialFocus(nameEdit);
    }

    private void onRename(String name) {
        try {
            levelAccess.renameLevel(name);
        } catch (IOException | RuntimeException exception) {
            SystemToast.onWorldAccessFailure(minecraft, levelAccess.getLevelId());
        }
        callback.accept(true);
    }

    /** Brings the world's data to this version; {@code eraseCache} also drops its cached data folder. */
    private void optimize(boolean eraseCache) {
        // Unlike the game, whose optimize button opens a progress screen that upgrades every chunk
        // of the world, this stub only upgrades and saves the level data, and with eraseCache
        // deletes data/cache in place, then returns straight to this screen, reporting any failure
        // as a toast.
        try {
            PrimaryLevelData data = levelAccess.getDataTag();
            data.upgrade();
            levelAccess.saveDataTag(data);
            if (eraseCache) {
                Path cache = levelAccess.getLevelPath(LevelResource.ROOT).resolve("data").resolve("cache");
                if (Files.isDirectory(cache)) {
                    try (var files = Files.walk(cache)) {
                        for (Path file : files.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(file);
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            SystemToast.onWorldAccessFailure(minecraft, levelAccess.getLevelId());
        }
    }

    /** Zips the world into the backups folder and says how it went in a toast. */
    public static boolean makeBackupAndShowToast(LevelStorageSource.LevelStorageAccess access) {
        Minecraft minecraft = Minecraft.getInstance();
        try {
            long size = access.makeWorldBackup();
            SystemToast.add(minecraft.getToastManager(), SystemToast.SystemToastId.WORLD_BACKUP,
                    Component.translatable("selectWorld.edit.backupCreated", access.getLevelId()),
                    Component.translatable("selectWorld.edit.backupSize", (int) Math.ceil(size / 1048576.0)));
            return true;
        } catch (IOException exception) {
            SystemToast.add(minecraft.getToastManager(), SystemToast.SystemToastId.WORLD_BACKUP,
                    Component.translatable("selectWorld.edit.backupFailed"), Component.literal(exception.getMessage()));
            return false;
        }
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
        graphics.text(font, NAME_LABEL, width / 2 - 100, 26, 0xFFA0A0A0);
    }
}
