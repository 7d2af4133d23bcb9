// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
