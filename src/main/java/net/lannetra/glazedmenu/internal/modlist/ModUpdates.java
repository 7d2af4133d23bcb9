package net.lannetra.glazedmenu.internal.modlist;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Newer releases of the installed mods. The first question starts one check in the background, once a
 * run, against the update service named by the system property {@value #SERVICE_PROPERTY}; without it
 * nothing is asked and no update is known.
 *
 * <p>The service is asked {@code GET <service>/latest?mods=<id>,<id>,...} and answers a JSON object of
 * each mod id it knows with its latest release's version, e.g. {@code {"sodium": "0.6.2"}}.</p>
 */
public final class ModUpdates {
    /** The system property holding the update service's address. */
    public static final String SERVICE_PROPERTY = "glazedmenu.updateService";

    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    @Nullable
    private static CompletableFuture<Map<String, String>> check;

    private ModUpdates() {
    }

    /** The check of this run, started on first use; it completes with no releases when it can't be made. */
    public static synchronized CompletableFuture<Map<String, String>> checked() {
        // Being synchronized with this null check means only one check starts per run. Later calls
        // get the same future, even when it ended empty.
        if (check == null) {
            // A property that is blank or only whitespace counts as unset.
            String service = System.getProperty(SERVICE_PROPERTY, "").strip();
            check = service.isEmpty()
                    ? CompletableFuture.completedFuture(Map.of())
                    : CompletableFuture.supplyAsync(() -> ask(service), runnable -> {
                        Thread thread = new Thread(runnable, "Glazed Menu Update Check");
                        thread.setDaemon(true);
                        thread.start();
                    });
            // check is set before this line. When the future is already complete, count() runs
            // here at once and re-enters checked(), and it gets this same future instead of
            // starting a second check.
            check.thenRun(() -> {
                // Minecraft.execute hands the refresh to the client thread, since the check
                // finishes on its own thread.
                if (count() > 0) Minecraft.getInstance().execute(ModUpdates::refreshScreen);
            });
        }
        return check;
    }

    /** Lays out Glazed Menu's screen being shown again, so its badges count the updates just found. */
    private static void refreshScreen() {
        Screen screen = Minecraft.getInstance().gui.screen();
        // Only Glazed Menu's own screens are laid out again. Other mods' screens are left as they
        // are.
        if (screen != null && screen.getClass().getName().startsWith("net.lannetra.glazedmenu.")) {
            screen.resize(screen.width, screen.height);
        }
    }

    /** How many installed mods have a newer release the player hasn't chosen to ignore. */
    public static long count() {
        return ModCatalog.all().stream().filter(mod -> update(mod) != null).count();
    }

    /** The version of the mod's newer release, unless the player ignores it; {@code null} when there is none (yet). */
    public static @Nullable String update(ModCatalog.Mod mod) {
        // getNow never blocks. Until the check finishes, the map is empty and no mod shows an
        // update.
        String latest = checked().getNow(Map.of()).get(mod.id());
        // Only a strictly newer version counts. The ignore mark is looked up for this exact
        // version.
        if (latest == null || compare(latest, mod.version()) <= 0 || ModMarks.isIgnored(mod.id(), latest)) {
            return null;
        }
        return latest;
    }

    private static Map<String, String> ask(String service) {
        // Each id is URL-encoded, but the commas between them stay literal as separators. With no
        // mods the query ends in "mods=".
        String ids = ModCatalog.all().stream()
                .map(mod -> URLEncoder.encode(mod.id(), StandardCharsets.UTF_8))
                .collect(Collectors.joining(","));
        String base = service.endsWith("/") ? service.substring(0, service.length() - 1) : service;
        try (HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build()) {
            HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/latest?mods=" + ids))
                    .timeout(TIMEOUT).header("Accept", "application/json").GET().build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != 200) {
                GlazedMenu.LOGGER.warn("The update service {} answered {}; no updates are shown", base, response.statusCode());
                return Map.of();
            }
            Map<String, String> latest = new LinkedHashMap<>();
            // A body that isn't a JSON object throws here, and the RuntimeException catch turns
            // that into no updates.
            JsonObject answer = JsonParser.parseString(response.body()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
                // Objects, arrays and JSON null are skipped. Numbers are kept as their text, e.g.
                // 2 becomes "2".
                if (entry.getValue().isJsonPrimitive()) latest.put(entry.getKey(), entry.getValue().getAsString());
            }
            return Map.copyOf(latest);
        } catch (IOException | RuntimeException e) {
            GlazedMenu.LOGGER.warn("Couldn't check {} for mod updates", base, e);
            return Map.of();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the thread's owner still sees it.
            Thread.currentThread().interrupt();
            return Map.of();
        }
    }

    /**
     * Orders two versions: their dot-separated numbers one by one (numbers by value, other parts as
     * text), a release above its own pre-releases ({@code 1.2.0-beta.1}), build data ({@code +...}) ignored.
     */
    static int compare(String a, String b) {
        // "1.2.0-beta.1+42" gives core "1.2.0" and pre-release "beta.1". Only the first '-'
        // splits, so "1.0-rc-2" has pre-release "rc-2".
        String[] coreA = a.split("\\+", 2)[0].split("-", 2), coreB = b.split("\\+", 2)[0].split("-", 2);
        int byCore = compareParts(coreA[0], coreB[0]);
        if (byCore != 0) return byCore;
        // The side without a pre-release is higher: 1.2.0 > 1.2.0-beta.1.
        if (coreA.length != coreB.length) return coreA.length == 1 ? 1 : -1;
        return coreA.length == 1 ? 0 : compareParts(coreA[1], coreB[1]);
    }

    private static int compareParts(String a, String b) {
        String[] partsA = a.split("\\."), partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Missing parts count as 0, so 1.2 equals 1.2.0.
            String partA = i < partsA.length ? partsA[i] : "0", partB = i < partsB.length ? partsB[i] : "0";
            // Up to 18 digits always fits a long. Longer digit runs are compared as text. A number
            // ranks above text, so 1.2.0 > 1.2.x.
            boolean numberA = partA.matches("\\d{1,18}"), numberB = partB.matches("\\d{1,18}");
            int order = numberA && numberB ? Long.compare(Long.parseLong(partA), Long.parseLong(partB))
                    : numberA != numberB ? (numberA ? 1 : -1) : partA.compareTo(partB);
            if (order != 0) return order;
        }
        return 0;
    }
}
