// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * The saved servers, kept in {@code servers.dat} in the game directory. The stand-in writes it as JSON:
 * {@code {"servers":[{"name","ip","hidden","acceptTextures"?,"icon"?}]}}; hidden entries are the ones direct
 * connect remembered without listing them.
 */
public class ServerList {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Minecraft minecraft;
    private final List<ServerData> serverList = new ArrayList<>();
    private final List<ServerData> hiddenServerList = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private Path file() {
        return minecraft.gameDirectory.toPath().resolve("servers.dat");
    }

    /** Reads the file again; a missing file is an empty list. */
    public void load() {
        serverList.clear();
        hiddenServerList.clear();
        Path file = file();
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray servers = root.has("servers") ? root.getAsJsonArray("servers") : new JsonArray();
            for (JsonElement element : servers) {
                JsonObject entry = element.getAsJsonObject();
                ServerData server = new ServerData(text(entry, "name"), text(entry, "ip"), ServerData.Type.OTHER);
                if (entry.has("icon")) {
                    try {
                        server.setIconBytes(Base64.getDecoder().decode(entry.get("icon").getAsString()));
                    } catch (IllegalArgumentException ignored) {
                        // A broken icon is dropped, as the game does.
                    }
                }
                if (entry.has("acceptTextures")) {
                    server.setResourcePackStatus(entry.get("acceptTextures").getAsBoolean()
                            ? ServerData.ServerPackStatus.ENABLED : ServerData.ServerPackStatus.DISABLED);
                }
                boolean hidden = entry.has("hidden") && entry.get("hidden").getAsBoolean();
                (hidden ? hiddenServerList : serverList).add(server);
            }
        } catch (IOException | RuntimeException e) {
            // The error only goes to standard error here, while the game reports it through its
            // logger.
            System.err.println("Couldn't load server list " + file + ": " + e);
        }
    }

    private static String text(JsonObject entry, String key) {
        return entry.has(key) ? entry.get(key).getAsString() : "";
    }

    /** Writes the list (visible entries first, then hidden ones) through a temporary file. */
    public void save() {
        JsonArray servers = new JsonArray();
        for (ServerData server : serverList) servers.add(write(server, false));
        for (ServerData server : hiddenServerList) servers.add(write(server, true));
        JsonObject root = new JsonObject();
        root.add("servers", servers);
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Path temp = Files.createTempFile(file.getParent(), "servers", ".dat");
            Files.writeString(temp, GSON.toJson(root), StandardCharsets.UTF_8);
            // The stub only writes a temporary file and moves it over servers.dat, while the game
            // also keeps the previous file as servers.dat_old when it replaces it.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("Couldn't save server list " + file + ": " + e);
        }
    }

    private static JsonObject write(ServerData server, boolean hidden) {
        JsonObject entry = new JsonObject();
        entry.addProperty("name", server.name);
        entry.addProperty("ip", server.ip);
        entry.addProperty("hidden", hidden);
        switch (server.getResourcePackStatus()) {
            case ENABLED -> entry.addProperty("acceptTextures", true);
            case DISABLED -> entry.addProperty("acceptTextures", false);
            case PROMPT -> { }
        }
        byte[] icon = server.getIconBytes();
        if (icon != null) entry.addProperty("icon", Base64.getEncoder().encodeToString(icon));
        return entry;
    }

    public ServerData get(int index) {
        return serverList.get(index);
    }

    /** The entry, listed or hidden, with this address. */
    public @Nullable ServerData get(String ip) {
        for (ServerData server : serverList) if (server.ip.equals(ip)) return server;
        for (ServerData server : hiddenServerList) if (server.ip.equals(ip)) return server;
        return null;
    }

    /** Moves a hidden entry with this address into the list and returns it, or null if there is none. */
    public @Nullable ServerData unhide(String ip) {
        for (int i = 0; i < hiddenServerList.size(); i++) {
            ServerData server = hiddenServerList.get(i);
            if (server.ip.equals(ip)) {
                hiddenServerList.remove(i);
                serverList.add(server);
                return server;
            }
        }
        return null;
    }

    public void remove(ServerData server) {
        if (!serverList.remove(server)) hiddenServerList.remove(server);
    }

    public void add(ServerData server, boolean hidden) {
        if (hidden) {
            hiddenServerList.addFirst(server);
            while (hiddenServerList.size() > 16) hiddenServerList.removeLast();
        } else {
            serverList.add(server);
        }
    }

    public int size() {
        return serverList.size();
    }

    /** Swaps two listed entries and saves. */
    public void swap(int first, int second) {
        ServerData server = get(first);
        serverList.set(first, get(second));
        serverList.set(second, server);
        save();
    }
}
