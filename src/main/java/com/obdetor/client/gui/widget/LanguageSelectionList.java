/*
 * Shows every SupportedLanguage as a 30-pixel row in a scrollable selection list and reports left
 * clicks to a callback from the caller. The constructor adds one Entry per enum constant in
 * declaration order. The owning screen then places the list through updateBounds and can preselect
 * a row with setSelectedLanguage, which does not fire the callback. Each Entry draws its own
 * background, accent bar, flag and two text lines, so the list's default background, separators
 * and selection highlight are overridden to draw nothing.
 */
package com.obdetor.client.gui.widget;

import com.obdetor.language.SupportedLanguage;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public final class LanguageSelectionList extends ObjectSelectionList<LanguageSelectionList.Entry> {
    private final Consumer<SupportedLanguage> onSelected;
    private int left;
    private int top;
    private int listWidth;
    private int listHeight;

    /**
     * The superclass receives height, top and an item height of 30; bottom only feeds listHeight.
     * left stays 0 until updateBounds runs, so until then scrollBarX is measured from the screen's
     * left edge.
     */
    public LanguageSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, Consumer<SupportedLanguage> onSelected) {
        super(minecraft, width, height, top, 30);
        this.onSelected = onSelected;
        this.listWidth = width;
        this.listHeight = bottom - top;
        this.top = top;

        for (SupportedLanguage language : SupportedLanguage.values()) {
            addEntry(new Entry(language));
        }
    }

    /**
     * Keeps local copies because scrollBarX and getRowWidth read left and listWidth rather than
     * the superclass bounds. Without this call they keep the constructor width and a left of 0.
     */
    public void updateBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.listWidth = width;
        this.listHeight = height;
        this.updateSizeAndPosition(width, height, left, top);
    }

    @Override
    protected void renderListBackground(GuiGraphics guiGraphics) {
    }

    @Override
    protected void renderListSeparators(GuiGraphics guiGraphics) {
    }

    @Override
    protected int scrollBarX() {
        // Places the scroll bar 6 pixels inside the list's right edge: with left 20 and width 200
        // it starts at x 214.
        return left + listWidth - 6;
    }

    @Override
    public int getRowWidth() {
        // Leaves 22 pixels for the scroll bar and margins, so a list 200 wide has rows 178 wide.
        return listWidth - 22;
    }

    @Override
    protected void renderSelection(GuiGraphics guiGraphics, Entry entry, int color) {
    }

    /**
     * A null language, or one with no entry, leaves the current selection unchanged, and
     * onSelected is not called.
     */
    public void setSelectedLanguage(SupportedLanguage language) {
        if (language == null) {
            return;
        }

        for (Entry entry : children()) {
            if (entry.language == language) {
                setSelected(entry);
                break;
            }
        }
    }

    public final class Entry extends ObjectSelectionList.Entry<Entry> {
        private final SupportedLanguage language;

        private Entry(SupportedLanguage language) {
            this.language = language;
        }

        @Override
        public void renderContent(GuiGraphics guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTicks) {
            Minecraft minecraft = Minecraft.getInstance();
            Font font = minecraft.font;
            // Selection is read from the outer list, so at most one row draws the selected style.
            boolean isSelected = LanguageSelectionList.this.getSelected() == this;
            int entryX = this.getX();
            int entryY = this.getY();
            int entryWidth = this.getWidth();
            int entryHeight = this.getHeight();
            int background;
            if (isSelected) {
                background = 0xCC15191E;
            } else if (hovered) {
                background = 0xBB20262D;
            } else {
                background = 0x99212B36;
            }

            // The fill stops 2 pixels above the row bottom, leaving a gap between rows. The next
            // line draws a 4-pixel accent bar that turns gold when the row is selected.
            guiGraphics.fill(entryX + 1, entryY + 1, entryX + entryWidth - 1, entryY + entryHeight - 2, background);
            guiGraphics.fill(entryX + 1, entryY + 1, entryX + 5, entryY + entryHeight - 2, isSelected ? 0xFFE6C45A : 0xFF72839B);
            if (isSelected) {
                guiGraphics.renderOutline(entryX, entryY, entryWidth, entryHeight - 1, 0xFF252C35);
            }

            // Centres the 15-pixel flag vertically: in a 30-pixel row, (30 - 15) / 2 = 7, so the
            // flag's top is at entryY + 7.
            int flagY = entryY + (entryHeight - 15) / 2;
            // Draws the 18x15 top-left region of a 64x64 flag texture, 12 pixels in from the row's
            // left edge.
            guiGraphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    language.getFlagTexture(),
                    entryX + 12,
                    flagY,
                    0.0F,
                    0.0F,
                    18,
                    15,
                    64,
                    64,
                    64,
                    64
            );

            // The name sits at y + 5 and the upper-cased LibreTranslate code at y + 16, both at x
            // + 40 to clear the flag.
            guiGraphics.drawString(font, language.getDisplayName(), entryX + 40, entryY + 5, 0xFFFFFFFF, false);
            guiGraphics.drawString(
                    font,
                    Component.literal(language.getLibreCode().toUpperCase(Locale.ROOT)),
                    entryX + 40,
                    entryY + 16,
                    0xFFAFC0D4,
                    false
            );
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Other buttons return false, so the click stays unhandled by this entry.
            if (event.button() != InputConstants.MOUSE_BUTTON_LEFT) {
                return false;
            }

            // Selection is updated before the callback runs, so a callback that reads getSelected
            // sees this entry.
            LanguageSelectionList.this.setSelected(this);
            LanguageSelectionList.this.onSelected.accept(language);
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.translatable("narrator.select", language.getDisplayName());
        }
    }
}
