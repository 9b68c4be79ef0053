import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests, which extend it: MicroEmulator's device (Seats load images) with the
 * game's own loop stopped, a table of chosen seats, hands of chosen cards, and ticks driven here.
 */
abstract class Play {

	static final int UP = 0x400, RIGHT = 0x2000, FIRE = 0x4000, BACK = 0x10000, STAR = 0x40000;

	/** Generals whose skills stay out of the paths tested: 关羽, 黄盖, 甘宁, 周瑜. */
	static final int[] KINDS = { 3, 17, 0, 18 };

	/** Seat 0 the lord, 1 the rebel, 2 the loyalist, 3 the traitor. */
	static final int[] LORD_FIRST = { 0, 3, 1, 2 };

	static final BattleScreen b = BattleScreen.getInstance();

	static final Seat[] s = BattleScreen.seats;

	static void boot() throws Exception {
		if (GameMidlet.instance == null) {
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" });
			for (int i = 0; i < 200 && (GameMidlet.instance == null || GameMidlet.instance.canvas == null || MainCanvas.gameTime < 2); i++) {
				Thread.sleep(50);
			}
			MainCanvas.running = false;
			Thread.sleep(200);
		}
		assertNotNull(GameMidlet.instance.canvas);
		if (s[0] != null) {
			b.exitBattle();
		}
		Tools.random = new Random(7);
		BattleScreen.difficulty = 0;
		BattleScreen.victory = false;
		BattleScreen.turnCounter = 0;
		BattleScreen.skipCount = 0;
		BattleScreen.actionStep = 0;
		BattleScreen.allowAction = true;
		Seat.skipPending = false;
		MainCanvas.changeState(MainCanvas.MENU);
	}

	/**
	 * A battle with seat i of general kinds[i] and camp camps[i]; the hands go back under the
	 * deck, every seat waits (phase 6) and the test gives the turn with turn().
	 */
	static void table(int[] kinds, int[] camps) throws Exception {
		boot();
		BattleScreen.playerCamp = (byte) camps[0];
		b.startBattle(kinds[0]);
		MainCanvas.changeState(MainCanvas.BATTLE);
		for (byte i = 0; i < 4; i++) {
			BattleScreen.deck.addAll(s[i].handCards);
		}
		for (byte i = 1; i < 4; i++) {
			s[i] = new Seat(camps[i], kinds[i], i, BattleCanvas.seatKinds[kinds[i]], BattleCanvas.generalNames[kinds[i]]);
		}
		for (int i = 0; i < 4; i++) {
			s[i].phase = 6;
		}
		hand(0);
	}

	static void turn(int seat, int phase) {
		BattleScreen.currentSeat = (byte) seat;
		s[seat].setPhase((byte) phase);
	}

	/** Takes from the deck the first card of the type (and suit, unless -1). */
	static Card card(int type, int suit) {
		for (int i = 0; i < BattleScreen.deck.size(); i++) {
			Card c = (Card) BattleScreen.deck.elementAt(i);
			if (c.type == type && (suit < 0 || c.suit == suit)) {
				BattleScreen.deck.removeElementAt(i);
				return c;
			}
		}
		throw new AssertionError("no card of type " + type);
	}

	/** Seat's hand becomes one card of each type, in that order. */
	static Card[] hand(int seat, int... types) {
		s[seat].handCards.removeAllElements();
		Card[] h = new Card[types.length];
		for (int i = 0; i < h.length; i++) {
			s[seat].handCards.addElement(h[i] = card(types[i], -1));
		}
		return h;
	}

	/** An attack (杀) from one seat at another, pushed and opened as a turn's play opens it. */
	static void attack(int from, int to) {
		BattleScreen.activeSeats.removeAllElements();
		BattleScreen.activeSeats.addElement(s[to]);
		Vector played = new Vector();
		played.addElement(card(0, -1));
		b.pushStage(0, from, null, played);
		BattleScreen.setPhase((byte) 1);
		BattleScreen.setSubPhase((byte) 0);
	}

	/** Puts the cards on top of the deck, the first on top. */
	static void top(Card... cards) {
		for (int i = cards.length - 1; i >= 0; i--) {
			BattleScreen.deck.insertElementAt(cards[i], 0);
		}
	}

	/** One tick of the game's loop; seat 0's phase title is skipped, not waited for. */
	static void tick(int key) {
		if (s[0].phase == 10) {
			s[0].phase = s[0].nextPhase;
		}
		b.tick(key);
		MainCanvas.gameTime++;
	}

	static void keys(int... keys) {
		for (int k : keys) {
			tick(k);
		}
	}

	static void until(BooleanSupplier done) {
		for (int i = 0; i < 3000; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			tick(0);
		}
		fail("the game did not get there");
	}

	/** Waits until the stack is worked off and the seats step again with nothing pending. */
	static void settled() {
		until(() -> BattleScreen.phase == 0 && BattleScreen.stages.size() == 0 && BattleScreen.stepMode == 0);
	}

	/** "camp:weight" of each entry, as isAlly/isFoe and rollWeighted read them. */
	static String w(Vector list) {
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			byte[] e = (byte[]) list.elementAt(i);
			t.append(i > 0 ? " " : "").append(e[0]).append(':').append(e[1]);
		}
		return t.toString();
	}
}
