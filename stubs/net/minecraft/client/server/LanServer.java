// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.server;

/** A game announced on the local network: its message of the day and its address. */
public class LanServer {
    private final String motd;
    private final String address;

    public LanServer(String motd, String address) {
        this.motd = motd;
        this.address = address;
    }

    public String getMotd() {
        return motd;
    }

    public String getAddress() {
        return address;
    }
}
