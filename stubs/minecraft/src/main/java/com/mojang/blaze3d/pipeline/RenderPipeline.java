// Stand-in for a render pipeline: the stand-in host renders nothing, so it only names one.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
