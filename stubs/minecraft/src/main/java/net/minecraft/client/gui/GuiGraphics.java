// Stand-in for the game's drawing context: it records the text and the textures it is asked to
// draw, noting whether each texture exists on the classpath. Fills and outlines draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<String> textures = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        texts.add(text.getString());
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        texts.add(text.text());
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        String resource = "assets/" + texture.namespace() + "/" + texture.path();
        boolean found = GuiGraphics.class.getClassLoader().getResource(resource) != null;
        textures.add(texture + (found ? " (found)" : " (missing)"));
    }
}
