// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer.resolver;

import java.net.IDN;

import org.jetbrains.annotations.Nullable;

/** A server's host and port, as typed in the server list ({@code host}, {@code host:port}, {@code [v6]:port}). */
public final class ServerAddress {
    public static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The address, or an invalid placeholder ({@code server.invalid}) when the text is not one. */
    public static ServerAddress parseString(String text) {
        ServerAddress address = parse(text);
        return address == null ? INVALID : address;
    }

    public static boolean isValidAddress(String text) {
        return parse(text) != null;
    }

    private static @Nullable ServerAddress parse(@Nullable String text) {
        if (text == null) return null;
        String value = text.trim();
        if (value.isEmpty()) return null;
        String host;
        String port = null;
        if (value.startsWith("[")) {
            int close = value.indexOf(']');
            if (close < 0) return null;
            host = value.substring(1, close);
            String rest = value.substring(close + 1);
            if (!rest.isEmpty()) {
                if (!rest.startsWith(":")) return null;
                port = rest.substring(1);
            }
        } else {
            int colon = value.indexOf(':');
            if (colon >= 0 && value.indexOf(':', colon + 1) >= 0) {
                host = value; // a bare IPv6 address, no port
            } else if (colon >= 0) {
                host = value.substring(0, colon);
                port = value.substring(colon + 1);
            } else {
                host = value;
            }
        }
        if (host.isEmpty() || host.chars().anyMatch(Character::isWhitespace)) return null;
        int number = DEFAULT_PORT;
        if (port != null) {
            try {
                number = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                return null;
            }
            // Port 0 is refused in this stub, unlike the game, which parses the text with Guava's
            // HostAndPort and accepts ports 0 to 65535.
            if (number < 1 || number > 65535) return null;
        }
        try {
            IDN.toASCII(host);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new ServerAddress(host, number);
    }

    @Override
    public String toString() {
        return host.contains(":") ? "[" + host + "]:" + port : host + ":" + port;
    }
}
