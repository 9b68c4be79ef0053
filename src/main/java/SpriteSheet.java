import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: one image cut into frames. frames[variant][frame] = {x, y, w, h, dx, dy}: the
 * region of the image and the offset from the drawing point to its top left corner.
 */
public final class SpriteSheet {

	public Image image;

	public short[][][] frames;

	public SpriteSheet(Image image, short[][][] frames) {
		this.image = image;
		this.frames = frames;
	}

	public int frameCount(int variant) {
		return frames[variant].length;
	}

	/** Draws on the Graphics MainCanvas is painting with; anchor is the Graphics anchor. */
	public void drawFrame(int frame, int variant, int x, int y, int anchor) {
		short[] f = frames[variant][frame];
		MainCanvas.graphics.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
