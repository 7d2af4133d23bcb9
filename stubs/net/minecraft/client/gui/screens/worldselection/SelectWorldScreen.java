// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ErrorScreen;
import net.minecraft.client.gui.screens.NoticeWithLinkScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.validation.ContentValidationException;

import org.jetbrains.annotations.Nullable;

/**
 * The game's world list: a search box, one button per world (played last first; a click chooses it), and
 * Play, Edit, Delete, Re-Create, Create New World and Back. With no worlds it goes straight to Create.
 */
public class SelectWorldScreen extends Screen {
    private static final int SHOWN = 6;
    protected final Screen lastScreen;
    @Nullable
    private CompletableFuture<List<LevelSummary>> pending;
    @Nullable
    private List<LevelSummary> levels;
    @Nullable
    private String chosen;
    private String query = "";
    private EditBox searchBox;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void added() {
        reload();
    }

    private void reload() {
        levels = null;
        try {
            LevelStorageSource.LevelCandidates candidates = minecraft.getLevelSource().findLevelCandidates();
            pending = minecraft.getLevelSource().loadLevelSummaries(candidates).exceptionally(failure -> List.of());
        } catch (LevelStorageException exception) {
            pending = null;
            minecraft.gui.setScreen(new ErrorScreen(Component.translatable("selectWorld.unable_to_load"), exception.getMessageComponent()));
        }
    }

    /** Takes the scan's result once it is there; true when it arrived just now. */
    private boolean pollLevels() {
        if (levels != null || pending == null || !pending.isDone()) return false;
        levels = pending.join();
        return true;
    }

    @Override
    public void tick() {
        boolean arrived = pollLevels();
        if (levels != null && levels.isEmpty() && minecraft.gui.screen() == this) {
            CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(lastScreen));
            return;
        }
        if (arrived) rebuildWidgets();
    }

    @Override
    protected void init() {
        pollLevels();
        searchBox = new EditBox(font, width / 2 - 100, 22, 200, 20, Component.translatable("selectWorld.search"));
        searchBox.setValue(query);
        searchBox.setResponder(value -> {
            if (!value.equals(query)) {
                query = value;
                rebuildWidgets();
            }
        });
        addRenderableWidget(searchBox);

        int y = 48;
        for (LevelSummary level : visible().stream().limit(SHOWN).toList()) {
            String mark = level.getLevelId().equals(chosen) ? "> " : "";
            addRenderableWidget(Button.builder(Component.literal(mark + level.getLevelName()), button -> {
                chosen = level.getLevelId();
                rebuildWidgets();
            }).bounds(width / 2 - 110, y, 220, 18).build());
            y += 20;
        }

        LevelSummary level = chosenLevel();
        int bottom = height - 52;
        Button play = addRenderableWidget(Button.builder(LevelSummary.PLAY_WORLD, button -> play()).bounds(width / 2 - 154, bottom, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"),
                button -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(this))).bounds(width / 2 + 4, bottom, 150, 20).build());
        Button edit = addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit"), button -> edit())
                .bounds(width / 2 - 154, bottom + 24, 72, 20).build());
        Button delete = addRenderableWidget(Button.builder(Component.translatable("selectWorld.delete"), button -> delete())
                .bounds(width / 2 - 76, bottom + 24, 72, 20).build());
        Button recreate = addRenderableWidget(Button.builder(Component.translatable("selectWorld.recreate"), button -> recreate())
                .bounds(width / 2 + 4, bottom + 24, 72, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(width / 2 + 82, bottom + 24, 72, 20).build());
        play.active = level != null && level.primaryActionActive();
        edit.active = level != null && level.canEdit();
        delete.active = level != null && level.canDelete();
        recreate.active = level != null && level.canRecreate();
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(searchBox);
    }

    private List<LevelSummary> visible() {
        if (levels == null) return List.of();
        String wanted = query.toLowerCase(Locale.ROOT);
        return levels.stream().filter(level -> level.getLevelName().toLowerCase(Locale.ROOT).contains(wanted)
                || level.getLevelId().toLowerCase(Locale.ROOT).contains(wanted)).toList();
    }

    @Nullable
    private LevelSummary chosenLevel() {
        if (levels == null || chosen == null) return null;
        for (LevelSummary level : levels) if (level.getLevelId().equals(chosen)) return level;
        return null;
    }

    private void returnHere() {
        reload();
        minecraft.gui.setScreen(this);
    }

    private void play() {
        LevelSummary level = chosenLevel();
        if (level == null || !level.primaryActionActive()) return;
        if (level instanceof LevelSummary.SymlinkLevelSummary) {
            minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> minecraft.gui.setScreen(this)));
            return;
        }
        minecraft.createWorldOpenFlows().openWorld(level.getLevelId(), this::returnHere);
    }

    private void edit() {
        LevelSummary level = chosenLevel();
        if (level == null) return;
        try {
            LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(level.getLevelId());
            try {
                minecraft.gui.setScreen(EditWorldScreen.create(minecraft, access, renamed -> {
                    access.safeClose();
                    returnHere();
                }));
            } catch (IOException | RuntimeException exception) {
                access.safeClose();
                SystemToast.onWorldAccessFailure(minecraft, level.getLevelId());
                returnHere();
            }
        } catch (ContentValidationException exception) {
            minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> minecraft.gui.setScreen(this)));
        } catch (IOException exception) {
            SystemToast.onWorldAccessFailure(minecraft, level.getLevelId());
            returnHere();
        }
    }

    private void delete() {
        LevelSummary level = chosenLevel();
        if (level == null) return;
        minecraft.gui.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                minecraft.gui.setScreen(new ProgressScreen(true));
                try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().createAccess(level.getLevelId())) {
                    access.deleteLevel();
                } catch (IOException exception) {
                    SystemToast.onWorldDeleteFailure(minecraft, level.getLevelId());
                }
                chosen = null;
            }
            returnHere();
        }, Component.translatable("selectWorld.deleteQuestion"), Component.translatable("selectWorld.deleteWarning", level.getLevelName()),
                Component.translatable("selectWorld.deleteButton"), CommonComponents.GUI_CANCEL));
    }

    private void recreate() {
        LevelSummary level = chosenLevel();
        if (level == null) return;
        try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().validateAndCreateAccess(level.getLevelId())) {
            Pair<LevelSettings, WorldCreationContext> data = minecraft.createWorldOpenFlows().recreateWorldData(access);
            Path packs = CreateWorldScreen.createTempDataPackDirFromExistingWorld(access.getLevelPath(LevelResource.DATAPACK_DIR), minecraft);
            minecraft.gui.setScreen(CreateWorldScreen.createFromExisting(minecraft, this::returnHere, data.getFirst(), data.getSecond(), packs));
        } catch (ContentValidationException exception) {
            minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> minecraft.gui.setScreen(this)));
        } catch (IOException | RuntimeException exception) {
            SystemToast.onWorldAccessFailure(minecraft, level.getLevelId());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        LevelSummary level = chosenLevel();
        if (level != null) {
            String played = level.getLastPlayed() == -1L ? "" : " · " + WorldSelectionList.DATE_FORMAT.format(Instant.ofEpochMilli(level.getLastPlayed()));
            graphics.centeredText(font, Component.literal(level.getLevelId() + played), width / 2, height - 64, 0xFF808080);
        } else if (levels == null) {
            graphics.centeredText(font, Component.translatable("selectWorld.loading_list"), width / 2, 60, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
