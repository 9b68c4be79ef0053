/*
 * Starts the game and keeps its records. The first startApp reads the saved scores, builds the
 * MainCanvas, starts its loop on a new thread and shows it; later starts only show it again.
 * notifyState(3) packs the total score, each high score and the shortest battle into the one
 * record of the "scores" store, and load reads them back in the same order. destroyApp ends the
 * loop by clearing MainCanvas.running.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public MainCanvas canvas;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp also runs after a pause, so this check keeps load and the loop thread to a
		// single run.
		if (canvas == null) {
			load();
			canvas = new MainCanvas();
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		MainCanvas.running = false;
	}

	/** 3: the user leaves a scored battle; the scores and the shortest battle time are saved. */
	public void notifyState(int state) {
		if (state != 3) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The write order (an int, one int per high score, then a long) must match the reads
			// in load.
			out.writeInt(BattleCanvas.totalScore);
			for (int i = 0; i < BattleCanvas.highScores.length; i++) {
				out.writeInt(BattleCanvas.highScores[i]);
			}
			out.writeLong(MainCanvas.shortestBattle);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("scores", true);
			// The store keeps one record: the first save adds it and later saves overwrite record
			// 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void load() {
		try {
			RecordStore rs = RecordStore.openRecordStore("scores", true);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				BattleCanvas.totalScore = in.readInt();
				for (int i = 0; i < BattleCanvas.highScores.length; i++) {
					BattleCanvas.highScores[i] = in.readInt();
				}
				MainCanvas.shortestBattle = in.readLong();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
