/** One card of the deck, built from a cardData row {number, suit, rank, type}. */
public final class Card {

	public byte type;

	public byte suit;

	public byte rank;

	public byte zone;

	public boolean chosen;

	public boolean enabled = true;

	public boolean faceUp;

	public String name;

	public Card(byte[] row, String name) {
		this.suit = row[1];
		this.rank = row[2];
		this.type = row[3];
		this.name = name;
	}

	/** Paints the card as BattleScreen.drawCard does: its face, or its back when not face up. */
	public void draw(int x, int y) {
		if (!faceUp) {
			drawBack(x, y);
			return;
		}
		MainCanvas.sprites[4].drawFrame(0, type, x, y, 0);
		MainCanvas.sprites[4].drawFrame(2 + suit, 0, x + 2, y + 2, 0);
		MainCanvas.sprites[4].drawFrame((suit % 2 == 0 ? 19 : 6) + rank - 1, 0, x + 9, y + 2, 0);
	}

	public static void drawBack(int x, int y) {
		MainCanvas.sprites[4].drawFrame(1, 0, x, y, 0);
	}
}
