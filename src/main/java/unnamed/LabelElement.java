/*
 * A text label placed inside a stored box. execute keeps the bounds as read in box, reads a font
 * and string, and snapshots them. measure sizes bounds to the text with the owner's font metrics.
 * updateLayout and paintElement consult linked children, found by indexOfFlag and chosen by flag
 * bits, for replacement text, hiding, pulsing, position offsets and text color. updateLayout
 * reports the changed areas through notifyBoundsChanged, while paintElement applies the children's
 * effects and then paints.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class LabelElement extends DiagramElement {
    public TextFormat font = null;
    public TextFormat savedFont = null;
    public Bounds box;
    public boolean measured = false;

    public LabelElement() { font = new TextFormat(); }

    @Override
    public void restoreSnapshot()
    {
        // Needs saveSnapshot to have run first, as execute does; until then savedFont is null.
        super.restoreSnapshot();
        setText(label);
        setFont(savedFont);
    }

    @Override
    public void saveSnapshot()
    {
        super.saveSnapshot();
        label = text;
        savedFont = new TextFormat(font);
    }

    public TextFormat getFont() { return font; }

    public void setFont(TextFormat font) { this.font = font; }

    public void setText(String text) { this.text = text; }

    public void measure() {
        final Graphics graphics = getEditor().getOwner().getGraphics();
        // Without a Graphics, measured stays false, so paintSelf will try measuring again.
        if (graphics == null) return;

        final Font smallFont = new Font(font.fontName, font.alignment, font.height);
        final FontMetrics smallFontMetrics = graphics.getFontMetrics(smallFont);

        Point text = new Point();
        text.x = smallFontMetrics.stringWidth(this.text);
        text.y = smallFontMetrics.getHeight();
        // Takes the absolute value of the width.
        text.x = text.x > 0 ? text.x : -text.x;

        // 0 aligns right, 2 centers inside the box
        int left = box.left;
        if (pen.width == 0) {
            // Example: box width 100 and text width 40 shift the text 60 right when pen.width is
            // 0, or 30 when it is 2; other widths leave it at box.left.
            left += box.getWidth() - text.x;
        } else if (pen.width == 2) {
            left += (box.getWidth() - text.x) / 2;
        }

        bounds = null;
        final int top = box.getTop();
        // The new bounds are only as wide as the text but keep the box's full height.
        bounds = new Bounds(left, top, left + text.x, box.getBottom());
        onMove(text.x + 1, text.y + 1);
        final Object o = null;
        measured = true;
    }

    @Override
    public void updateLayout()
    {
        Bounds b2 = new Bounds();
        Bounds b1 = new Bounds();
        int differentText = 0;
        int x = 0;
        int y = 0;
        measure();
        // b2 keeps the area covered before any text change and b1 the area after, so both can be
        // repainted.
        copyInflatedBounds(b2);
        String newText = null;
        // Bit 0x40 marks a linked text source; bits 0x18 pick its kind, where 8, 16 and 24 select
        // the three child types.
        if ((flags & 0x40) != 0) {
            int index = indexOfFlag(64);
            switch (flags & 0x18) {
                case 8:
                    newText = ((ConditionalTextLabel) children[index]).getText();
                    break;
                case 16:
                    newText = ((TextOutput) children[index]).getText();
                    break;
                case 24:
                    newText = ((AnalogOutput) children[index]).getText();
                    break;
                default: break;
            }
            if (text.compareTo(newText) != 0) {
                setText(newText);
                differentText = 1;
            }
        }
        measure();
        copyInflatedBounds(b1);
        // When the text changed, b2 grows to cover both the old and the new text.
        if (differentText != 0) b2.union(b1, b2);
        final Bounds none = new Bounds();
        // Without position links, a repaint is reported as soon as a hide, pulse or text color
        // link reports a change; otherwise one is reported only if the text changed.
        if ((flags & 0x2000) == 0 && (flags & 0x1000) == 0) {
            if ((flags & 0x8000) != 0) {
                int index = indexOfFlag(32768);
                if (((HideLink) children[index]).hasStateChanged()) {
                    notifyBoundsChanged(b2);
                    return;
                }
            }
            if ((flags & 0x4000) != 0) {
                int index = indexOfFlag(16384);
                PulseFlagTimer timer = ((PulseFlagTimer) children[index]);
                // A repaint is reported when the timer's high word drops to 0 after a previous
                // flag of 1, or when the high word is 1.
                if (timer.getPreviousFlag() == 1 && highWord(timer.getStateValue()) == 0) {
                    notifyBoundsChanged(b2);
                    return;
                }
                if (highWord(timer.getStateValue()) == 1) {
                    notifyBoundsChanged(b2);
                    return;
                }
            }
            if ((flags & 0x400) != 0) {
                int index = indexOfFlag(1024);
                if (((TextColorLink) children[index]).hasLevelChanged()) {
                    notifyBoundsChanged(b2);
                    return;
                }
            }
            if (differentText == 0) return;
            notifyBoundsChanged(b2);
        } else {
            int prevX = 0;
            int prevY = 0;
            x = y = 0;
            if ((flags & 0x2000) != 0) {
                int index = indexOfFlag(8192);
                prevX = ((LinearPositionScaler)children[index]).getPreviousPosition();
                x = ((LinearPositionScaler)children[index]).getPosition();
            }
            if ((flags & 0x1000) != 0) {
                int index = indexOfFlag(4096);
                prevY = ((VerticalPositionScaler)children[index]).getPreviousState();
                y = ((VerticalPositionScaler)children[index]).getState();
            }
            if (differentText != 0 && prevY == y && prevX == x && 12288 == flags) return;
            // repaint both the old and the new position
            b2.offset(prevX, prevY);
            notifyBoundsChanged(new Bounds(b2));
            // The previous offset is undone before the new one is applied. Example: previous (5,0)
            // and new (9,0) repaint the area shifted by 5 and then by 9.
            b2.offset(-prevX, -prevY);
            b2.offset(x, y);
            notifyBoundsChanged(b2);
        }
    }

    @Override
    public void paintElement(PaintCanvas canvas) {
        int x = 0;
        int y = 0;
        int index = 0;
        int spare = 0;
        if ((flags & 0x40) != 0) {
            switch (flags & 0x18) {
                case 8:
                    index = indexOfFlag(64);
                    setText(((ConditionalTextLabel)children[index]).getText());
                    break;
                case 16:
                    index = indexOfFlag(64);
                    setText(((TextOutput)children[index]).getText());
                    break;
                case 24:
                    index = indexOfFlag(64);
                    setText(((AnalogOutput)children[index]).getText());
                    break;
                default: break;
            }
        }
        if ((flags & 0x8000) != 0) {
            index = indexOfFlag(32768);
            // A hide link state of 0 marks the label as not needing paint and skips drawing;
            // lastBounds then stays unchanged.
            boolean newState = ((HideLink)children[index++]).getState() != 0;
            if (!newState) {
                setNeedsPaint(false);
                return;
            }
            setNeedsPaint(true);
        }
        if ((flags & 0x4000) != 0) {
            index = indexOfFlag(16384);
            int numericValue = ((PulseFlagTimer)children[index++]).getStateValue();
            // Painting is skipped while the pulse value has low word 0 and high word 1.
            if (lowWord(numericValue) == 0 && highWord(numericValue) == 1)
                return;
        }
        if ((flags & 0x2000) != 0 || (flags & 0x1000) != 0) {
            x = y = 0;
            if ((flags & 0x2000) != 0) {
                index = indexOfFlag(8192);
                x = ((LinearPositionScaler)children[index]).getPosition();
            }
            if ((flags & 0x1000) != 0) {
                index = indexOfFlag(4096);
                y = ((VerticalPositionScaler)children[index]).getState();
            }
            // The offset is applied only for this paint and undone right after it, so the stored
            // bounds keep their unshifted place.
            translate(x, y);
        }
        if ((flags & 0x400) != 0) {
            index = indexOfFlag(1024);
            Highlight hl = ((TextColorLink)children[index]).getThreshold();
            if (hl != null) getFont().setColor(hl.color);
        }
        paintSelf(canvas, true);
        if ((flags & 0x2000) != 0 || (flags & 0x1000) != 0)
            translate(-x, -y);
        lastBounds.copyFrom(bounds);
    }

    public void paintSelf(PaintCanvas canvas, boolean transparent) {
        // Measuring lazily covers a label painted before it was ever measured.
        if (!measured) measure();
        int x = bounds.left;
        canvas.setAntialiasing(false);

        final Font oldFont = canvas.getFont();
        int newFontType = 0;
        // A nonzero font.bold adds Font.ITALIC, and font.offsetY equal to 700 adds Font.BOLD; a
        // negative height is used as its absolute value.
        if (font.bold != 0) newFontType |= Font.ITALIC;
        if (font.offsetY == 700) newFontType |= Font.BOLD;
        final Font smallFont = new Font(font.fontName, newFontType, font.height > 0 ? font.height : -font.height);
        canvas.setFont(smallFont);

        final Color oldForeground = canvas.getColor();
        canvas.setTextColor(font.color);
        final FontMetrics smallFontMetrics = canvas.getFontMetrics(smallFont);
        final int baseline = smallFontMetrics.getAscent();
        final int height = smallFontMetrics.getHeight();
        final int leading = smallFontMetrics.getLeading();
        final int descent = smallFontMetrics.getDescent();

        box.normalize();
        if (pen.width == 0) {
            final Point text = canvas.measureText(this.text);
            x += bounds.getWidth() - text.x;
        } else if (pen.width == 2) {
            final Point text = canvas.measureText(this.text);
            x += (bounds.getWidth() - text.x) / 2;
        }

        // The text is drawn at 78 percent of the ascent below the top. Example: ascent 20 gives
        // bounds.top + 15.
        final int y = bounds.top + baseline * 78 / 100;
        canvas.drawText(text, x, y);
        canvas.setFont(oldFont);
        canvas.setTextColor(oldForeground);
    }

    @Override
    public void execute(DataReader reader) throws Exception {
        super.execute(reader);
        // box keeps the bounds as read, because measure later replaces bounds with text-sized
        // bounds placed inside box.
        box = new Bounds(bounds);
        font.read(reader);
        text = reader.readString();
        saveSnapshot();
    }
}
