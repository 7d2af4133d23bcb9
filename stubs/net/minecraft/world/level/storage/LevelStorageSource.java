// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.level.validation.ContentValidationException;

/**
 * The worlds under the game's {@code saves/} folder: each sub-folder holding a {@code level.json}
 * ({@link PrimaryLevelData}) is a world, its folder name the world's id.
 */
public class LevelStorageSource {
    private static final DateTimeFormatter BACKUP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    /** The world folders an open access holds, as the game's session lock does. */
    private static final Set<Path> LOCKED = Collections.synchronizedSet(new HashSet<>());

    private final Path baseDir;
    private final Path backupDir;

    public LevelStorageSource(Path baseDir, Path backupDir) {
        this.baseDir = baseDir.toAbsolutePath().normalize();
        this.backupDir = backupDir.toAbsolutePath().normalize();
    }

    /** The worlds in {@code savesDir}, their backups in {@code backups/} beside it. */
    public static LevelStorageSource createDefault(Path savesDir) {
        Path saves = savesDir.toAbsolutePath().normalize();
        return new LevelStorageSource(saves, saves.resolveSibling("backups"));
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public Path getBackupPath() {
        return backupDir;
    }

    public LevelCandidates findLevelCandidates() throws LevelStorageException {
        if (!Files.isDirectory(baseDir)) {
            try {
                Files.createDirectories(baseDir);
            } catch (IOException exception) {
                throw new LevelStorageException(Component.translatable("selectWorld.load_folder_access"));
            }
        }
        try (Stream<Path> children = Files.list(baseDir)) {
            List<LevelDirectory> found = children
                    .filter(Files::isDirectory)
                    .map(LevelDirectory::new)
                    .filter(dir -> Files.isRegularFile(dir.dataFile()) || Files.isRegularFile(dir.oldDataFile()))
                    .sorted((a, b) -> a.directoryName().compareTo(b.directoryName()))
                    .toList();
            return new LevelCandidates(found);
        } catch (IOException exception) {
            throw new LevelStorageException(Component.translatable("selectWorld.load_folder_access"));
        }
    }

    /** Reads every candidate's summary in the background, played last first. */
    public CompletableFuture<List<LevelSummary>> loadLevelSummaries(LevelCandidates candidates) {
        List<CompletableFuture<LevelSummary>> reads = new ArrayList<>();
        for (LevelDirectory directory : candidates.levels()) {
            reads.add(CompletableFuture.supplyAsync(() -> readSummary(directory), Util.backgroundExecutor()));
        }
        return CompletableFuture.allOf(reads.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<LevelSummary> summaries = new ArrayList<>();
            for (CompletableFuture<LevelSummary> read : reads) summaries.add(read.join());
            Collections.sort(summaries);
            return summaries;
        });
    }

    private LevelSummary readSummary(LevelDirectory directory) {
        Path path = directory.path();
        String id = directory.directoryName();
        if (Files.isSymbolicLink(path)) return new LevelSummary.SymlinkLevelSummary(id, directory.iconFile());
        try {
            PrimaryLevelData data = PrimaryLevelData.read(path);
            // The locked flag only sees accesses opened in this process; the game instead checks
            // the folder's session.lock file, so it also sees other running games.
            return new LevelSummary(data.getLevelSettings(), data.getVersionName(), data.getDataVersion(),
                    data.getLastPlayed(), id, LOCKED.contains(path), directory.iconFile());
        } catch (IOException | RuntimeException exception) {
            long modified;
            try {
                modified = Files.getLastModifiedTime(directory.dataFile()).toMillis();
            } catch (IOException ignored) {
                modified = -1L;
            }
            return new LevelSummary.CorruptedLevelSummary(id, directory.iconFile(), modified);
        }
    }

    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(levelId, new LevelDirectory(baseDir.resolve(levelId)));
    }

    /** Opens a world after checking that neither its folder nor anything in it is a symbolic link. */
    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException, ContentValidationException {
        Path dir = baseDir.resolve(levelId);
        List<Path> links = new ArrayList<>();
        if (Files.isSymbolicLink(dir)) {
            links.add(dir);
        } else if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(Files::isSymbolicLink).forEach(links::add);
            }
        }
        // Any symbolic link rejects the world here; the game checks links against its
        // allowed_symlinks.txt list and lets matching ones through.
        if (!links.isEmpty()) throw new ContentValidationException(dir, links);
        return createAccess(levelId);
    }

    public record LevelCandidates(List<LevelDirectory> levels) implements Iterable<LevelDirectory> {

        @Override
        public Iterator<LevelDirectory> iterator() {
            return levels.iterator();
        }
    }

    public record LevelDirectory(Path path) {
        public String directoryName() {
            return path.getFileName().toString();
        }

        public Path dataFile() {
            return path.resolve(PrimaryLevelData.FILE);
        }

        /** The game's own data file name, also taken as a world (it then reads as unreadable). */
        public Path oldDataFile() {
            return path.resolve("level.dat");
        }

        public Path iconFile() {
            return path.resolve(LevelResource.ICON_FILE.getId());
        }

        public Path resourcePath(LevelResource resource) {
            return path.resolve(resource.getId()).normalize();
        }
    }

    /** One world opened for reading and changing; it holds the world's lock until closed. */
    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final LevelDirectory levelDirectory;
        private boolean closed;

        LevelStorageAccess(String levelId, LevelDirectory levelDirectory) throws IOException {
            Path key = levelDirectory.path();
            // A held world fails here with a plain IOException and no lock file is written; the
            // game creates and locks a session.lock file in the folder, which also keeps out other
            // processes.
            if (!LOCKED.add(key)) throw new IOException("The world " + levelId + " is being used by another access");
            this.levelId = levelId;
            this.levelDirectory = levelDirectory;
        }

        public String getLevelId() {
            return levelId;
        }

        public Path getLevelPath(LevelResource resource) {
            return levelDirectory.resourcePath(resource);
        }

        public Optional<Path> getIconFile() {
            return closed ? Optional.empty() : Optional.of(levelDirectory.iconFile());
        }

        public PrimaryLevelData getDataTag() throws IOException {
            checkOpen();
            return PrimaryLevelData.read(levelDirectory.path());
        }

        public LevelSummary getSummary() throws IOException {
            checkOpen();
            PrimaryLevelData data = getDataTag();
            return new LevelSummary(data.getLevelSettings(), data.getVersionName(), data.getDataVersion(),
                    data.getLastPlayed(), levelId, false, levelDirectory.iconFile());
        }

        public void saveDataTag(PrimaryLevelData data) throws IOException {
            checkOpen();
            data.write(levelDirectory.path());
        }

        public void renameLevel(String name) throws IOException {
            checkOpen();
            PrimaryLevelData data = getDataTag();
            data.setLevelName(name.trim());
            data.write(levelDirectory.path());
        }

        /** Zips the world folder into the backups folder; returns the zip's size in bytes. */
        public long makeWorldBackup() throws IOException {
            checkOpen();
            Files.createDirectories(backupDir);
            String stamp = LocalDateTime.now().format(BACKUP_FORMAT);
            Path zip = backupDir.resolve(stamp + "_" + levelId + ".zip");
            for (int i = 1; Files.exists(zip); i++) zip = backupDir.resolve(stamp + "_" + levelId + "_" + i + ".zip");
            Path root = levelDirectory.path();
            try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out)) {
                Files.walkFileTree(root, new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
                        if (file.getFileName().toString().equals("session.lock")) return FileVisitResult.CONTINUE;
                        String name = levelId + "/" + root.relativize(file).toString().replace('\\', '/');
                        zipOut.putNextEntry(new ZipEntry(name));
                        Files.copy(file, zipOut);
                        zipOut.closeEntry();
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
            return Files.size(zip);
        }

        /** Removes the world's folder and everything in it (links are removed, not followed). */
        public void deleteLevel() throws IOException {
            checkOpen();
            Path root = levelDirectory.path();
            if (Files.isSymbolicLink(root)) {
                Files.delete(root);
            } else if (Files.exists(root, LinkOption.NOFOLLOW_LINKS)) {
                // Deletion runs once and any failure ends it; the game retries several times with
                // a short pause between tries.
                Files.walkFileTree(root, new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
                        Files.delete(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException failure) throws IOException {
                        if (failure != null) throw failure;
                        Files.delete(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
            close();
        }

        private void checkOpen() {
            if (closed) throw new IllegalStateException("Access to " + levelId + " is closed");
        }

        @Override
        public void close() throws IOException {
            if (closed) return;
            closed = true;
            LOCKED.remove(levelDirectory.path());
        }

        public void safeClose() {
            try {
                close();
            } catch (IOException exception) {
                System.err.println("Failed to unlock access to level " + levelId + ": " + exception);
            }
        }
    }
}
