// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
