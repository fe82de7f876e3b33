// Stand-in for Minecraft: a named render pipeline (only its name matters here).
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) {
        this.location = location;
    }

    public String getLocation() { return location; }

    @Override
    public String toString() { return location; }
}
