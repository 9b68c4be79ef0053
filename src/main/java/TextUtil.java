import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's text drawer. Anchors may hold VCENTER (2), which is placed here by hand. */
public final class TextUtil {

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int fontHeight = font.getHeight();

	public static int width(String text) {
		return font.stringWidth(text);
	}

	/** Draws in the current colour. */
	public static void drawText(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= fontHeight / 2;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	/** colour -1 is white; the outline is drawn at the 4 neighbouring pixels first. */
	public void drawText(Graphics g, String text, int x, int y, int anchor, int colour, int outlineColour) {
		g.setColor(outlineColour);
		drawText(g, text, x - 1, y, anchor);
		drawText(g, text, x + 1, y, anchor);
		drawText(g, text, x, y - 1, anchor);
		drawText(g, text, x, y + 1, anchor);
		g.setColor(colour == -1 ? 0xffffff : colour);
		drawText(g, text, x, y, anchor);
	}
}
