import javax.microedition.lcdui.Graphics;

/** An animated cursor drawn from a sprite sheet. */
public final class Indicator {

	public SpriteSheet sheet;

	public int frame;

	public int variant;

	/** x and y are where it starts; draw is given the place each time. */
	public Indicator(SpriteSheet sheet, int x, int y) {
		this.sheet = sheet;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void draw(Graphics g, int variant, int x, int y) {
		this.variant = variant;
		sheet.drawFrame(frame % sheet.frameCount(variant), variant, x, y, 0);
	}

	public void advance() {
		frame = (frame + 1) % sheet.frameCount(variant);
	}
}
