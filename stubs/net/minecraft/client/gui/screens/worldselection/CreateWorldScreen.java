// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalLong;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.DataPackConfig;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelSummary;

import org.jetbrains.annotations.Nullable;

/**
 * Making a new world, in three tabs: Game (name, mode, difficulty, commands), World (type, seed, structures,
 * bonus chest) and More (game rules, experiments, data packs). Create writes the world's folder and opens it.
 */
public class CreateWorldScreen extends Screen {
    private static final Component GAME_MODE_LABEL = Component.translatable("selectWorld.gameMode");
    private static final Component NAME_LABEL = Component.translatable("selectWorld.enterName");
    private static final Component SEED_LABEL = Component.translatable("selectWorld.enterSeed");
    private static final int TAB_COLUMN = 210;

    private final WorldCreationUiState uiState;
    private final Runnable onClose;
    private final TabManager tabManager = new TabManager(this::addTabWidget, this::removeWidget);
    @Nullable
    private TabNavigationBar tabNavigationBar;
    @Nullable
    private Path tempDataPackDir;
    private final List<Runnable> refreshers = new ArrayList<>();

    private CreateWorldScreen(Minecraft minecraft, Runnable onClose, WorldCreationContext context, OptionalLong seed, @Nullable Path tempDataPackDir) {
        super(Component.translatable("selectWorld.create"));
        this.onClose = onClose;
        this.tempDataPackDir = tempDataPackDir;
        this.uiState = new WorldCreationUiState(minecraft.getLevelSource().getBaseDir(), context, seed);
        this.uiState.addListener(state -> refreshWidgets());
    }

    /** Opens a blank create-world screen; {@code onClose} runs when the player backs out. */
    public static void openFresh(Minecraft minecraft, Runnable onClose) {
        // This stub builds the context at once from a random seed and the default data
        // configuration, whereas Minecraft first loads the vanilla packs and world presets behind
        // a loading screen and only then opens this screen.
        WorldCreationContext context = new WorldCreationContext(WorldOptions.defaultWithRandomSeed(), "normal", WorldDataConfiguration.DEFAULT);
        minecraft.gui.setScreen(new CreateWorldScreen(minecraft, onClose, context, OptionalLong.empty(), null));
    }

    /** A create-world screen filled in from an existing world, to make a copy of it. */
    public static CreateWorldScreen createFromExisting(Minecraft minecraft, Runnable onClose, LevelSettings settings,
                                                       WorldCreationContext context, @Nullable Path tempDataPackDir) {
        CreateWorldScreen screen = new CreateWorldScreen(minecraft, onClose, context, OptionalLong.of(context.options().seed()), tempDataPackDir);
        WorldCreationUiState state = screen.getUiState();
        state.setName(settings.levelName());
        state.setAllowCommands(settings.allowCommands());
        state.setDifficulty(settings.difficultySettings().difficulty());
        state.setGameRules(copy(settings.gameRules()));
        if (settings.hardcore()) {
            state.setGameMode(WorldCreationUiState.SelectedGameMode.HARDCORE);
        } else if (settings.gameType().isSurvival()) {
            state.setGameMode(WorldCreationUiState.SelectedGameMode.SURVIVAL);
        } else if (settings.gameType().isCreative()) {
            state.setGameMode(WorldCreationUiState.SelectedGameMode.CREATIVE);
        }
        return screen;
    }

    /** Copies an existing world's data packs to a temporary folder; null when it has none. */
    @Nullable
    public static Path createTempDataPackDirFromExistingWorld(Path datapackDir, Minecraft minecraft) {
        if (!Files.isDirectory(datapackDir)) return null;
        try {
            Path temp = Files.createTempDirectory("mcworld-");
            temp.toFile().deleteOnExit();
            WorldOpenFlows.copyTree(datapackDir, temp);
            return temp;
        } catch (IOException exception) {
            return null;
        }
    }

    private static GameRules copy(GameRules rules) {
        GameRules copy = new GameRules();
        rules.availableRules().forEach(rule -> copyRule(rules, copy, rule));
        return copy;
    }

    private static <T> void copyRule(GameRules from, GameRules to, GameRule<T> rule) {
        to.set(rule, from.get(rule), null);
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        refreshers.clear();
        Tab current = tabManager.getCurrentTab();
        int index = current instanceof ListTab tab ? tab.index : 0;
        tabNavigationBar = TabNavigationBar.builder(tabManager, width).addTabs(new GameTab(), new WorldTab(), new MoreTab()).build();
        addRenderableWidget(tabNavigationBar);
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> onCreate())
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> popScreen())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
        tabManager.setTabArea(new ScreenRectangle(0, 24, width, height - 24 - 36));
        tabNavigationBar.selectTab(index, false);
        refreshWidgets();
    }

    private void addTabWidget(AbstractWidget widget) {
        addRenderableWidget(widget);
    }

    /** Brings every widget in line with the state after a change made elsewhere. */
    private void refreshWidgets() {
        for (Runnable refresher : refreshers) refresher.run();
    }

    /** Writes the new world into {@code saves/} and opens it, after the experimental-features warning if it needs one. */
    private void onCreate() {
        if (uiState.getSettings().dataConfiguration().dataPacks().getEnabled().stream().anyMatch(LevelSummary.EXPERIMENTAL_PACKS::contains)) {
            minecraft.gui.setScreen(new ConfirmScreen(proceed -> {
                if (proceed) createNewWorld();
                else minecraft.gui.setScreen(this);
            }, Component.translatable("selectWorld.warning.experimental.title"), Component.translatable("selectWorld.warning.experimental.question")));
            return;
        }
        createNewWorld();
    }

    private void createNewWorld() {
        WorldCreationUiState state = uiState;
        String name = state.getName().isBlank() ? state.getTargetFolder() : state.getName().trim();
        LevelSettings settings = new LevelSettings(name, state.getGameMode().gameType, state.isHardcore(),
                new LevelSettings.DifficultySettings(state.getDifficulty(), false), state.isAllowCommands(),
                state.getGameRules(), state.getSettings().dataConfiguration());
        WorldOptions options = new WorldOptions(state.getSettings().options().seed(), state.isGenerateStructures(), state.isBonusChest());
        String worldType = state.getWorldType().preset() != null ? state.getWorldType().preset() : state.getSettings().worldType();
        minecraft.createWorldOpenFlows().createFreshLevel(state.getTargetFolder(), settings, options, worldType, tempDataPackDir,
                () -> minecraft.gui.setScreen(this));
    }

    /** Leaves without making a world. */
    public void popScreen() {
        // Only the callback runs in this stub, whereas Minecraft also deletes the temporary
        // data-pack folder here; deleteOnExit cannot remove that folder once packs were copied
        // into it, since a directory is deleted only when empty.
        onClose.run();
    }

    @Override
    public void onClose() {
        popScreen();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (tabManager.getCurrentTab() instanceof ListTab tab) tab.extractLabels(graphics);
    }

    private void openDataPacks() {
        try {
            Path dir = tempDataPackDir;
            if (dir == null) {
                dir = Files.createTempDirectory("mcworld-");
                dir.toFile().deleteOnExit();
                tempDataPackDir = dir;
            }
            // In this stub the repository reads only the temporary folder, so built-in packs are
            // not offered, unlike Minecraft's pack screen, which lists them too; enabled ids that
            // this folder lacks are carried over unchanged in the callback below.
            PackRepository repository = new PackRepository(new FolderRepositorySource(dir, PackSource.WORLD));
            repository.reload();
            List<String> enabled = uiState.getSettings().dataConfiguration().dataPacks().getEnabled();
            repository.setSelected(enabled.stream().filter(repository::isAvailable).toList());
            minecraft.gui.setScreen(new PackSelectionScreen(repository, chosen -> {
                List<String> packs = new ArrayList<>();
                for (String id : enabled) if (!repository.isAvailable(id)) packs.add(id);
                packs.addAll(chosen.getSelectedIds());
                // In this stub the new selection is stored without reloading anything and the
                // disabled list is left empty, whereas Minecraft reloads the data with the chosen
                // packs and shows an error instead when that reload fails.
                uiState.setSettings(uiState.getSettings().withDataConfiguration(new WorldDataConfiguration(new DataPackConfig(packs, List.of()))));
                minecraft.gui.setScreen(this);
            }, dir, Component.translatable("dataPack.title")));
        } catch (IOException exception) {
            minecraft.gui.setScreen(this);
        }
    }

    /** A tab whose widgets stand in one centred column, each under its label. */
    private abstract class ListTab implements Tab {
        final int index;
        private final Component title;
        final List<AbstractWidget> widgets = new ArrayList<>();
        final List<Component> labels = new ArrayList<>();

        ListTab(int index, Component title) {
            this.index = index;
            this.title = title;
        }

        <T extends AbstractWidget> T add(@Nullable Component label, T widget) {
            widgets.add(widget);
            labels.add(label);
            return widget;
        }

        @Override
        public Component getTabTitle() {
            return title;
        }

        @Override
        public void visitChildren(Consumer<AbstractWidget> visitor) {
            widgets.forEach(visitor);
        }

        @Override
        public void doLayout(ScreenRectangle area) {
            int y = area.top() + 8;
            for (int i = 0; i < widgets.size(); i++) {
                if (labels.get(i) != null) y += 11;
                AbstractWidget widget = widgets.get(i);
                widget.setPosition(area.left() + (area.width() - TAB_COLUMN) / 2, y);
                widget.setWidth(TAB_COLUMN);
                y += widget.getHeight() + 4;
            }
        }

        void extractLabels(GuiGraphicsExtractor graphics) {
            for (int i = 0; i < widgets.size(); i++) {
                Component label = labels.get(i);
                if (label != null) graphics.text(font, label, widgets.get(i).getX(), widgets.get(i).getY() - 10, 0xFFA0A0A0);
            }
        }
    }

    private final class GameTab extends ListTab {
        GameTab() {
            super(0, Component.translatable("createWorld.tab.game.title"));
            EditBox name = add(NAME_LABEL, new EditBox(font, 0, 0, TAB_COLUMN, 20, NAME_LABEL));
            name.setValue(uiState.getName());
            name.setResponder(value -> {
                if (!value.equals(uiState.getName())) uiState.setName(value);
            });
            CycleButton<WorldCreationUiState.SelectedGameMode> mode = add(null, CycleButton
                    .<WorldCreationUiState.SelectedGameMode>builder(value -> value.displayName)
                    .withValues(WorldCreationUiState.SelectedGameMode.SURVIVAL, WorldCreationUiState.SelectedGameMode.HARDCORE,
                            WorldCreationUiState.SelectedGameMode.CREATIVE)
                    .withInitialValue(uiState.getGameMode())
                    .create(0, 0, TAB_COLUMN, 20, GAME_MODE_LABEL, (button, value) -> uiState.setGameMode(value)));
            CycleButton<Difficulty> difficulty = add(null, CycleButton.<Difficulty>builder(Difficulty::getDisplayName)
                    .withValues(Difficulty.values())
                    .withInitialValue(uiState.getDifficulty())
                    .create(0, 0, TAB_COLUMN, 20, Component.translatable("options.difficulty"), (button, value) -> uiState.setDifficulty(value)));
            CycleButton<Boolean> commands = add(null, CycleButton.onOffBuilder(uiState.isAllowCommands())
                    .create(0, 0, TAB_COLUMN, 20, Component.translatable("selectWorld.allowCommands"), (button, value) -> uiState.setAllowCommands(value)));
            refreshers.add(() -> {
                if (!name.getValue().equals(uiState.getName())) name.setValue(uiState.getName());
                mode.setValue(uiState.getGameMode());
                mode.active = !uiState.isDebug();
                difficulty.setValue(uiState.getDifficulty());
                difficulty.active = !uiState.isHardcore();
                commands.setValue(uiState.isAllowCommands());
                commands.active = !uiState.isDebug() && !uiState.isHardcore();
            });
        }
    }

    private final class WorldTab extends ListTab {
        WorldTab() {
            super(1, Component.translatable("createWorld.tab.world.title"));
            List<WorldCreationUiState.WorldTypeEntry> types = new ArrayList<>(uiState.getNormalPresetList());
            types.addAll(uiState.getAltPresetList());
            if (!types.contains(uiState.getWorldType())) types.add(uiState.getWorldType());
            CycleButton<WorldCreationUiState.WorldTypeEntry> type = add(null, CycleButton
                    .<WorldCreationUiState.WorldTypeEntry>builder(WorldCreationUiState.WorldTypeEntry::describePreset)
                    .withValues(types)
                    .withInitialValue(uiState.getWorldType())
                    .create(0, 0, TAB_COLUMN, 20, Component.translatable("selectWorld.mapType"), (button, value) -> uiState.setWorldType(value)));
            Button customize = add(null, Button.builder(Component.translatable("selectWorld.customizeType"), button -> {
                PresetEditor editor = uiState.getPresetEditor();
                if (editor != null) minecraft.gui.setScreen(editor.createEditScreen(CreateWorldScreen.this, uiState.getSettings()));
            }).bounds(0, 0, TAB_COLUMN, 20).build());
            EditBox seed = add(SEED_LABEL, new EditBox(font, 0, 0, TAB_COLUMN, 20, SEED_LABEL));
            seed.setHint(Component.translatable("selectWorld.seedInfo"));
            seed.setValue(uiState.getSeed());
            seed.setResponder(value -> {
                if (!value.equals(uiState.getSeed())) uiState.setSeed(value);
            });
            CycleButton<Boolean> structures = add(null, CycleButton.onOffBuilder(uiState.isGenerateStructures())
                    .create(0, 0, TAB_COLUMN, 20, Component.translatable("selectWorld.mapFeatures"), (button, value) -> uiState.setGenerateStructures(value)));
            CycleButton<Boolean> bonus = add(null, CycleButton.onOffBuilder(uiState.isBonusChest())
                    .create(0, 0, TAB_COLUMN, 20, Component.translatable("selectWorld.bonusItems"), (button, value) -> uiState.setBonusChest(value)));
            refreshers.add(() -> {
                type.setValue(uiState.getWorldType());
                customize.active = !uiState.isDebug() && uiState.getPresetEditor() != null;
                customize.visible = customize.active;
                if (!seed.getValue().equals(uiState.getSeed())) seed.setValue(uiState.getSeed());
                structures.setValue(uiState.isGenerateStructures());
                structures.active = !uiState.isDebug();
                bonus.setValue(uiState.isBonusChest());
                bonus.active = !uiState.isDebug() && !uiState.isHardcore();
            });
        }
    }

    private final class MoreTab extends ListTab {
        MoreTab() {
            super(2, Component.translatable("createWorld.tab.more.title"));
            add(null, Button.builder(Component.translatable("selectWorld.gameRules"), button -> minecraft.gui.setScreen(
                    new WorldCreationGameRulesScreen(copy(uiState.getGameRules()), rules -> {
                        minecraft.gui.setScreen(CreateWorldScreen.this);
                        rules.ifPresent(uiState::setGameRules);
                    }))).bounds(0, 0, TAB_COLUMN, 20).build());
            add(null, Button.builder(Component.translatable("selectWorld.experiments"),
                    button -> minecraft.gui.setScreen(new ExperimentsScreen(CreateWorldScreen.this))).bounds(0, 0, TAB_COLUMN, 20).build());
            add(null, Button.builder(Component.translatable("selectWorld.dataPacks"), button -> openDataPacks())
                    .bounds(0, 0, TAB_COLUMN, 20).build());
        }
    }
}
