// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.Util;

/** The game's pack screen: packs in use on the left (top first), the others on the right. */
public class PackSelectionScreen extends Screen {
    private static final Identifier DEFAULT_ICON = Identifier.withDefaultNamespace("textures/misc/unknown_pack.png");

    private final PackSelectionModel model;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.model = new PackSelectionModel(entry -> this.rebuildWidgets(), PackSelectionScreen::getPackIcon, repository, output);
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        int column = Math.min(200, this.width / 2 - 12);
        int y = 32;
        for (PackSelectionModel.Entry entry : this.model.getSelected().toList()) {
            Button button = Button.builder(Component.literal("- ").append(entry.getTitle()), pressed -> entry.unselect())
                    .bounds(this.width / 2 - 4 - column, y, column, 20).build();
            button.active = entry.canUnselect();
            this.addRenderableWidget(button);
            y += 22;
        }
        y = 32;
        for (PackSelectionModel.Entry entry : this.model.getUnselected().toList()) {
            this.addRenderableWidget(Button.builder(Component.literal("+ ").append(entry.getTitle()), pressed -> entry.select())
                    .bounds(this.width / 2 + 4, y, column, 20).build());
            y += 22;
        }
        this.addRenderableWidget(Button.builder(Component.translatableWithFallback("pack.openFolder", "Open Pack Folder"), pressed -> Util.getPlatform().openPath(this.packDir))
                .bounds(this.width / 2 - 154, this.height - 28, 150, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, pressed -> this.onClose())
                .bounds(this.width / 2 + 4, this.height - 28, 150, 20).build());
    }

    /** Commits the selection; the output decides the next screen. */
    @Override
    public void onClose() {
        this.model.commit();
    }

    private static Identifier getPackIcon(Pack pack) {
        try (PackResources resources = pack.open()) {
            if (resources.getRootResource("pack.png") == null) return DEFAULT_ICON;
        } catch (RuntimeException e) {
            return DEFAULT_ICON;
        }
        String id = pack.getId().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
        return Identifier.withDefaultNamespace("pack/" + id + "/icon");
    }

    /** Copies dropped files or folders into the pack folder; throws when any of them could not be copied. */
    protected static void copyPacks(Minecraft minecraft, List<Path> files, Path packDir) {
        IOException failure = null;
        for (Path file : files) {
            Path parent = file.toAbsolutePath().getParent();
            try (Stream<Path> walk = Files.walk(file)) {
                for (Path source : walk.toList()) {
                    Path target = packDir.resolve(parent.relativize(source.toAbsolutePath()).toString());
                    if (Files.isDirectory(source)) Files.createDirectories(target);
                    else {
                        Files.createDirectories(target.getParent());
                        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                org.slf4j.LoggerFactory.getLogger(PackSelectionScreen.class).warn("Failed to copy datapack file from {} to {}", file, packDir, e);
                failure = e;
            }
        }
        if (failure != null) throw new UncheckedIOException("Couldn't copy packs into " + packDir, failure);
    }
}
