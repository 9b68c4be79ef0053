import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tools {

	public static Random random = new Random();

	/** As second in findRowWith and findTableWith: any last column. */
	static final int ANY = Integer.MIN_VALUE;

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public static void shuffle(short[] a) {
		for (int i = a.length - 1; i > 0; i--) {
			int j = randomInt(i + 1);
			short t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
	}

	/** k different indices below n, first at index 0, the rest random. */
	public static int[] chooseIndices(int n, int k, int first) {
		int[] r = new int[k];
		r[0] = first;
		for (int i = 1; i < k; i++) {
			r[i] = randomInt(n);
			for (int j = 0; j < i; j++) {
				if (r[j] == r[i]) {
					i--;
					break;
				}
			}
		}
		return r;
	}

	public static void swap(Vector v, int i, int j) {
		Object o = v.elementAt(i);
		v.setElementAt(v.elementAt(j), i);
		v.setElementAt(o, j);
	}

	/** Appends each element of from that to does not hold yet. */
	public static void appendTo(Vector to, Vector from) {
		for (int i = 0; i < from.size(); i++) {
			if (!to.contains(from.elementAt(i))) {
				to.addElement(from.elementAt(i));
			}
		}
	}

	/** Takes the elements of from out of to: what is left of a pile once from was handed on. */
	public static void removeAll(Vector to, Vector from) {
		for (int i = 0; i < from.size(); i++) {
			to.removeElement(from.elementAt(i));
		}
	}

	public static void zeroFrom(byte[] a, int from) {
		for (int i = from; i < a.length; i++) {
			a[i] = 0;
		}
	}

	public static byte[] findRow(byte[][] table, int col, int value) {
		return findRowWith(table, col, value, ANY);
	}

	public static byte[] findRowWith(byte[][] table, int col, int value, int second) {
		for (int i = 0; i < table.length; i++) {
			byte[] row = table[i];
			if (row[col] == value && (second == ANY || row[row.length - 1] == second)) {
				return row;
			}
		}
		return null;
	}

	public static byte[][] findTable(byte[][][] table, int row, int col, int value) {
		return findTableWith(table, row, col, value, ANY);
	}

	public static byte[][] findTableWith(byte[][][] table, int row, int col, int value, int second) {
		for (int i = 0; i < table.length; i++) {
			byte[] r = table[i][row];
			if (r[col] == value && (second == ANY || r[r.length - 1] == second)) {
				return table[i];
			}
		}
		return null;
	}

	public static String[] wrap(String text, int width) {
		return wrapText(MainCanvas.font, text, "^", width);
	}

	/** Lines of text no wider than width pixels, broken anywhere, and always at each brk. */
	public static String[] wrapText(TextUtil font, String text, String brk, int width) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.startsWith(brk, i)) {
				lines.addElement(text.substring(start, i));
				start = i + brk.length();
				i = start - 1;
			} else if (i > start && TextUtil.width(text.substring(start, i + 1)) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		String[] r = new String[lines.size()];
		lines.copyInto(r);
		return r;
	}

	public static String replaceToken(String text, String token, String value) {
		for (int i = text.indexOf(token); i >= 0; i = text.indexOf(token, i + value.length())) {
			text = text.substring(0, i) + value + text.substring(i + token.length());
		}
		return text;
	}

	/** variant is not used: each message has one text. */
	public static String messageText(int id, int variant) {
		return BattleCanvas.messageTexts[id - 130];
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Draws each character c of digits as frame c - first of the sheet's variant, from x to the
	 * right, spacing pixels apart; characters outside the glyphs frames are skipped. g is the
	 * Graphics being painted (MainCanvas.graphics); time is not used.
	 */
	public static void drawDigits(Graphics g, String digits, int x, int y, SpriteSheet sheet, char first, int glyphs,
			int variant, int time, int spacing) {
		for (int i = 0; i < digits.length(); i++) {
			int f = digits.charAt(i) - first;
			if (f >= 0 && f < glyphs) {
				sheet.drawFrame(f, variant, x + i * spacing, y, 0);
			}
		}
	}
}
