import javax.microedition.lcdui.Graphics;

/** An animated cursor drawn from a sprite sheet. */
public final class Indicator {

	public SpriteSheet sheet;

	public int x;

	public int y;

	public int frame;

	public int variant;

	public Indicator(SpriteSheet sheet, int x, int y) {
		this.sheet = sheet;
		this.x = x;
		this.y = y;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void draw(Graphics g, int variant, int x, int y) {
		this.variant = variant;
		this.x = x;
		this.y = y;
		sheet.drawFrame(frame % sheet.frameCount(variant), variant, x, y, 0);
	}

	public void advance() {
		frame = (frame + 1) % sheet.frameCount(variant);
	}
}
