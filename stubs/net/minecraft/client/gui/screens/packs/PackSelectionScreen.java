// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;

/** The game's pack screen; the stand-in holds only its title and Done, which hands the selection on. */
public class PackSelectionScreen extends Screen {
    private static final Identifier DEFAULT_ICON = Identifier.withDefaultNamespace("textures/misc/unknown_pack.png");

    private final PackSelectionModel model;
    private final Path packDir;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        // Every pack gets the unknown-pack icon here; the game loads each pack's own icon and
        // falls back to this one.
        this.model = new PackSelectionModel(entry -> this.rebuildWidgets(), pack -> DEFAULT_ICON, repository, output);
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, pressed -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
    }

    /** Commits the selection; the output decides the next screen. */
    @Override
    public void onClose() {
        this.model.commit();
    }

    /** Copies dropped files or folders into the pack folder; throws when any of them could not be copied. */
    protected static void copyPacks(Minecraft minecraft, List<Path> files, Path packDir) {
        IOException failure = null;
        for (Path file : files) {
            Path parent = file.toAbsolutePath().getParent();
            try (Stream<Path> walk = Files.walk(file)) {
                // A failing entry stops the rest of its dropped folder; the game keeps copying the
                // other entries.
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
        // The game reports a failed copy with a toast and does not throw; here the failure reaches
        // the caller, and the minecraft argument goes unused.
        if (failure != null) throw new UncheckedIOException("Couldn't copy packs into " + packDir, failure);
    }
}
