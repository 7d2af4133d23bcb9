package net.lannetra.glazedmenu.internal.source;

/**
 * How a config can be used from this side, as returned by ConfigSource.access.
 */
public enum Access {
    /** Read and written on this machine. */
    LOCAL,
    /** Read and written on the connected server. */
    REMOTE,
    /** Visible but not editable here. */
    READ_ONLY,
    /** Not available here at all. */
    UNAVAILABLE
}
