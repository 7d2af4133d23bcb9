// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PathPackResources;

/** The packs in a folder: sub-folders and zip files holding a {@code pack.mcmeta}, named {@code file/<name>}. */
public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackSource packSource;

    public FolderRepositorySource(Path folder, PackSource packSource) {
        this.folder = folder;
        this.packSource = packSource;
    }

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        try {
            Files.createDirectories(folder);
            List<Path> entries;
            try (Stream<Path> listed = Files.list(folder)) {
                entries = listed.sorted().toList();
            }
            // This stub checks no symbolic links against the game's allowed-path rules before
            // reading an entry, and Files.isDirectory and Files.isRegularFile follow any link they
            // meet.
            for (Path entry : entries) {
                String name = entry.getFileName().toString();
                String id = "file/" + name;
                Pack pack;
                if (Files.isDirectory(entry)) {
                    pack = Pack.readMetaAndCreate(id, Component.literal(name), packSource, () -> new PathPackResources(entry), Pack.Position.TOP);
                } else if (Files.isRegularFile(entry) && name.endsWith(".zip")) {
                    pack = Pack.readMetaAndCreate(id, Component.literal(name), packSource, () -> new FilePackResources(entry), Pack.Position.TOP);
                } else continue;
                if (pack != null) onLoad.accept(pack);
            }
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(FolderRepositorySource.class).warn("Failed to list packs in {}", folder, e);
        }
    }
}
