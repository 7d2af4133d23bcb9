// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.network;

/** Which network event loops a connection runs on; the stand-in opens no sockets, so it only names them. */
public final class EventLoopGroupHolder {
    private static final EventLoopGroupHolder NIO = new EventLoopGroupHolder("NIO");
    private static final EventLoopGroupHolder NATIVE = new EventLoopGroupHolder("Native");

    private final String type;

    private EventLoopGroupHolder(String type) {
        this.type = type;
    }

    /** The loops for connections to other machines, native ones when asked for. */
    public static EventLoopGroupHolder remote(boolean useNativeTransport) {
        return useNativeTransport ? NATIVE : NIO;
    }

    public String type() {
        return type;
    }
}
