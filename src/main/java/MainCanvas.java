/*
 * Runs the game: run repeats a tick of about 60 ms that takes the key bits keyPressed gathered,
 * hands them to step, then repaints and sleeps for the rest of the tick. Outside a battle, step
 * moves menuIndex through the current menu, and choose walks from the main menu through camp,
 * general and difficulty, storing each pick in BattleScreen before startBattle. In the battle
 * state both step and paint hand over to BattleScreen. State, keys, menus and sprites are static
 * and shared with the other classes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen and its one loop thread. States: 10 main menu, 11 camp, 12 general, 13
 * difficulty, 14 battle menu, 15 battle, 16 records.
 */
public final class MainCanvas extends Canvas implements Runnable {

	public static final int TICK_MS = 60;

	/**
	 * States run from 10, so state - MENU indexes menus and titles; BATTLE (index 5) has no menu
	 * because step and paint return before reading it.
	 */
	public static final int MENU = 10, CAMP = 11, GENERAL = 12, LEVEL = 13, PAUSE = 14, BATTLE = 15, RECORDS = 16;

	public static int state = MENU;

	public static boolean running;

	/** Ticks since start; BattleScreen also sets it to 0. */
	public static int gameTime;

	/** The key bits of this tick. */
	public static int pressedKeys;

	/** Key bits pressed since the last tick. */
	public static int pressed;

	public static int menuIndex;

	public static long hintTime;

	/** The shortest battle in ms. */
	public static long shortestBattle = Long.MAX_VALUE;

	public static TextUtil font = new TextUtil();

	public static int lineHeight = TextUtil.fontHeight;

	/** The Graphics of the paint under way. */
	public static Graphics graphics;

	public static SpriteSheet[] sprites = new SpriteSheet[43];

	public static int general;

	public static String[][] menus = { { "开始游戏", "战绩", "退出" }, { "主公", "忠臣", "内奸", "反贼" }, null,
			{ "简单", "困难" }, { "继续", "退出" }, null, null };

	public static String[] titles = { "主菜单", "选择身份", "选择武将", "选择难度", "菜单", null, "战绩" };

	public MainCanvas() {
		setFullScreenMode(true);
		// One entry per seat kind, so the picked menuIndex is the kind number that choose passes
		// to startBattle.
		menus[2] = new String[BattleCanvas.seatKinds.length];
		System.arraycopy(BattleCanvas.generalNames, 0, menus[2], 0, menus[2].length);
		// frames[variant][frame] = {x, y, w, h, dx, dy}; each sheet is one flat colour. Sheets: 1 marks
		// and card cursor, 4 cards, 5 fallen marks and banners, 6 dialog, 7 icons, 8 seat cursor, 42 digits.
		short[][] f = frames(6, 5, 8, 0, 0);
		f[0] = frame(30, 34, 0, 0);
		short[][] arrow = frames(1, 7, 8, -3, 0);
		sprites[1] = load(1, new short[][][] { f, arrow, arrow, arrow });
		short[][][] cards = new short[28][][];
		for (int i = 1; i < cards.length; i++) {
			cards[i] = frames(1, 30, 40, 0, 0);
		}
		// Variant 0 of the card sheet holds frame 0 (the face of type 0), frame 1 (the back),
		// frames 2-5 (suit glyphs), 6-18 (red ranks) and 19-31 (black ranks); Card.draw finds a
		// black 13 at 19 + 13 - 1 = 31.
		cards[0] = frames(32, 6, 7, 0, 0);
		cards[0][0] = cards[0][1] = frame(30, 40, 0, 0);
		sprites[4] = load(4, cards);
		f = frames(6, 30, 34, 0, 0);
		// The two 80x30 banners are offset by half their size, so they are centred on the drawing
		// point.
		f[4] = f[5] = frame(80, 30, -40, -15);
		sprites[5] = load(5, new short[][][] { f });
		// The dialog is offset by -60, so its drawing point is its bottom left corner.
		sprites[6] = load(6, new short[][][] { frames(1, 128, 60, 0, -60) });
		f = frames(24, 10, 10, 0, 0);
		f[13] = f[14] = frame(8, 8, 0, 0);
		f[15] = f[16] = f[17] = f[18] = frame(4, 4, 0, 0);
		f[19] = frame(6, 8, 0, 0);
		sprites[7] = load(7, new short[][][] { f });
		// Both variants share the two frames; the 4x4 one, offset by 1, sits inside the 6x6 one.
		f = new short[][] { frame(6, 6, 0, 0), frame(4, 4, 1, 1) };
		sprites[8] = load(8, new short[][][] { f, f });
		sprites[42] = load(42, new short[][][] { frames(10, 4, 6, 0, 0) });
	}

	static SpriteSheet load(int n, short[][][] frames) {
		return new SpriteSheet(Tools.loadImage("/sprite" + n + ".png"), frames);
	}

	static short[] frame(int w, int h, int dx, int dy) {
		return new short[] { 0, 0, (short) w, (short) h, (short) dx, (short) dy };
	}

	static short[][] frames(int n, int w, int h, int dx, int dy) {
		short[][] f = new short[n][];
		for (int i = 0; i < n; i++) {
			f[i] = frame(w, h, dx, dy);
		}
		return f;
	}

	public void run() {
		running = true;
		while (running) {
			long start = System.currentTimeMillis();
			// Same lock as keyPressed, so a key that arrives during the copy is neither lost nor
			// taken twice.
			synchronized (this) {
				pressedKeys = pressed;
				pressed = 0;
			}
			try {
				// An exception in a tick is printed and the loop goes on with the next tick.
				step(pressedKeys);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared after step, so the key bits only count during the tick that took them.
			clearKeys();
			gameTime++;
			repaint();
			serviceRepaints();
			try {
				// The sleep fills up the tick: a tick that took 20 ms sleeps 40 ms; one that took
				// 58 ms or more still sleeps 5 ms.
				Thread.sleep(Math.max(5, TICK_MS - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	static void step(int key) {
		if (state == BATTLE) {
			BattleScreen.getInstance().tick(key);
			return;
		}
		if (state == RECORDS) {
			// 0x14020 is the -7 soft key, FIRE or key 5.
			if ((key & 0x14020) != 0) {
				changeState(MENU);
			}
			return;
		}
		int n = menus[state - MENU].length;
		// Key 2 (0x4) or UP; adding n - 1 keeps the index from going negative: with 3 items, 0
		// becomes 2.
		if ((key & 0x404) != 0) {
			menuIndex = (menuIndex + n - 1) % n;
		}
		// Key 8 (0x100) or DOWN.
		if ((key & 0x900) != 0) {
			menuIndex = (menuIndex + 1) % n;
		}
		// The -7 soft key goes back one state, or resumes the battle from the pause menu; on the
		// main menu it is ignored.
		if ((key & 0x10000) != 0 && state != MENU) {
			changeState(state == PAUSE ? BATTLE : state - 1);
		} else if ((key & 0x4020) != 0) {
			choose();
		}
	}

	static void choose() {
		switch (state) {
		case MENU:
			if (menuIndex == 0) {
				changeState(CAMP);
			} else if (menuIndex == 1) {
				showRecords();
			} else {
				GameMidlet.instance.destroyApp(true);
				GameMidlet.instance.notifyDestroyed();
			}
			break;

		case CAMP:
			// Menu order matches the camp numbers 0-3.
			BattleScreen.playerCamp = (byte) menuIndex;
			changeState(GENERAL);
			break;

		case GENERAL:
			general = menuIndex;
			changeState(LEVEL);
			break;

		case LEVEL:
			BattleScreen.difficulty = (byte) menuIndex;
			BattleScreen.getInstance().startBattle(general);
			changeState(BATTLE);
			break;

		case PAUSE:
			if (menuIndex == 0) {
				changeState(BATTLE);
			} else {
				changeState(MENU);
				BattleScreen.getInstance().exitBattle();
			}
			break;
		}
	}

	/** The records screen: the total, the five best scores and the shortest battle, none picked. */
	static void showRecords() {
		String[] lines = new String[7];
		lines[0] = "总战功：" + BattleCanvas.totalScore;
		for (int i = 0; i < 5; i++) {
			lines[i + 1] = (i + 1) + ". " + BattleCanvas.highScores[i];
		}
		// Long.MAX_VALUE means no battle time was saved; otherwise milliseconds are shown as whole
		// seconds, so 95400 reads 95秒.
		lines[6] = "最短时间：" + (shortestBattle == Long.MAX_VALUE ? "-" : shortestBattle / 1000 + "秒");
		menus[RECORDS - MENU] = lines;
		changeState(RECORDS);
		// Set after changeState, which resets it to 0, so no line is highlighted.
		menuIndex = -1;
	}

	protected void paint(Graphics g) {
		graphics = g;
		g.setFont(TextUtil.font);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (state == BATTLE) {
			BattleScreen.getInstance().paintBattle(g);
			return;
		}
		g.setColor(0x203048);
		g.fillRect(0, 0, 128, 160);
		g.setColor(0xffff00);
		TextUtil.drawText(g, titles[state - MENU], 64, 4, Graphics.HCENTER | Graphics.TOP);
		String[] items = menus[state - MENU];
		// Rows that fit below the title; when menuIndex passes the last row the list scrolls so it
		// is shown last. With 13-pixel lines, rows is 10 and index 12 shows items 3-12.
		int rows = (160 - 24) / lineHeight;
		int first = Math.max(0, menuIndex - rows + 1);
		for (int i = first; i < items.length && i < first + rows; i++) {
			g.setColor(i == menuIndex ? 0xffff00 : 0xffffff);
			TextUtil.drawText(g, i == menuIndex ? "> " + items[i] + " <" : items[i], 64, 24 + (i - first) * lineHeight, Graphics.HCENTER | Graphics.TOP);
		}
	}

	protected synchronized void keyPressed(int code) {
		int bit = 0;
		if (code >= KEY_NUM0 && code <= KEY_NUM9) {
			// Digits become 1 << digit, so key 2 is 0x4, key 5 0x20 and key 8 0x100, matching the
			// masks in step.
			bit = 1 << (code - KEY_NUM0);
		} else if (code == KEY_STAR) {
			bit = 0x40000;
		} else if (code == KEY_POUND) {
			bit = 0x80000;
		} else if (code == -6) {
			bit = 0x8000;
		} else if (code == -7) {
			bit = 0x10000;
		} else {
			int a = getGameAction(code);
			bit = a == UP ? 0x400 : a == DOWN ? 0x800 : a == LEFT ? 0x1000 : a == RIGHT ? 0x2000 : a == FIRE ? 0x4000 : 0;
		}
		// Bits add up until run copies and clears them at the next tick.
		pressed |= bit;
	}

	public static void clearKeys() {
		pressedKeys = 0;
	}

	public static void changeState(int s) {
		state = s;
		menuIndex = 0;
	}

	/** Holds the loop (the caller's thread) for ms; the screen keeps its last frame. */
	public static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		if (image != null) {
			// Anchor 0 stands for top left, as in SpriteSheet.drawFrame; a null image is skipped.
			g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}
}
