// Stand-in for a list of selectable rows: it lays its rows out one under another, draws each row
// with the row's own code and keeps the selected row. It does not scroll.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() {
        return entries;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public void updateSizeAndPosition(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int scrollBarX() {
        return x + width - 6;
    }

    protected void renderListBackground(GuiGraphics guiGraphics) {
    }

    protected void renderListSeparators(GuiGraphics guiGraphics) {
    }

    protected void renderSelection(GuiGraphics guiGraphics, E entry, int color) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderListBackground(guiGraphics);
        int rowWidth = getRowWidth();
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            entry.x = x + width / 2 - rowWidth / 2;
            entry.y = y + i * itemHeight;
            entry.width = rowWidth;
            entry.height = itemHeight;
            if (entry == selected) {
                renderSelection(guiGraphics, entry, 0xFFFFFFFF);
            }
            // The hovered flag is always false here, whatever the mouse position; the game passes
            // true for the row under the mouse.
            entry.renderContent(guiGraphics, mouseX, mouseY, false, partialTick);
        }
        renderListSeparators(guiGraphics);
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x;
        int y;
        int width;
        int height;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public abstract void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }

        public abstract Component getNarration();
    }
}
