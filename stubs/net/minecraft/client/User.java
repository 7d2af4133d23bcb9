// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

/** The signed-in account. */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
