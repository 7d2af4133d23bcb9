// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** One server entry: what the player saved, and what the last ping learnt. */
public class ServerData {
    public String name;
    public String ip;
    public Component status = CommonComponents.EMPTY;
    public Component motd = CommonComponents.EMPTY;
    public long ping;
    public int protocol = SharedConstants.getCurrentVersion().protocolVersion();
    public Component version = Component.literal(SharedConstants.getCurrentVersion().name());
    public List<Component> playerList = List.of();
    private ServerPackStatus packStatus = ServerPackStatus.PROMPT;
    private byte @Nullable [] iconBytes;
    private Type type;
    private volatile State state = State.INITIAL;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public ServerPackStatus getResourcePackStatus() {
        return packStatus;
    }

    public void setResourcePackStatus(ServerPackStatus status) {
        this.packStatus = status;
    }

    public byte @Nullable [] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte @Nullable [] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** Takes the other entry's address, name, icon, pack setting and type. */
    public void copyFrom(ServerData other) {
        copyNameIconFrom(other);
        this.packStatus = other.packStatus;
        this.type = other.type;
    }

    /** Takes the other entry's address, name and icon. */
    public void copyNameIconFrom(ServerData other) {
        this.ip = other.ip;
        this.name = other.name;
        this.iconBytes = other.iconBytes;
    }

    /** Whether the server's resource pack is taken without asking, refused, or asked about. */
    public enum ServerPackStatus {
        ENABLED("enabled"),
        DISABLED("disabled"),
        PROMPT("prompt");

        private final Component name;

        ServerPackStatus(String name) {
            this.name = Component.translatable("manageServer.resourcePack." + name);
        }

        public Component getName() {
            return name;
        }
    }

    public enum State {
        INITIAL,
        PINGING,
        UNREACHABLE,
        INCOMPATIBLE,
        SUCCESSFUL
    }

    public enum Type {
        LAN,
        OTHER
    }
}
