import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the game in MicroEmulator's headless host (images need its device) and drives it with keys. */
public class GameTest {

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "GameMidlet" });
		for (int i = 0; i < 100 && (GameMidlet.instance == null || GameMidlet.instance.canvas == null); i++) {
			Thread.sleep(100);
		}
		assertNotNull(GameMidlet.instance.canvas);
	}

	static void press(int code) throws Exception {
		GameMidlet.instance.canvas.keyPressed(code);
		Thread.sleep(200);
	}

	static void waitFor(int state) throws Exception {
		for (int i = 0; i < 100 && MainCanvas.state != state; i++) {
			Thread.sleep(100);
		}
		assertEquals(state, MainCanvas.state);
	}

	@Test
	public void menusStartAndQuitABattle() throws Exception {
		waitFor(10);
		for (int round = 0; round < 2; round++) {
			press(MainCanvas.KEY_NUM5);
			waitFor(11);
			press(MainCanvas.KEY_NUM8);
			press(MainCanvas.KEY_NUM5);
			waitFor(12);
			assertEquals(1, BattleScreen.seedIndex);
			press(-7);
			waitFor(11);
			press(MainCanvas.KEY_NUM5);
			waitFor(12);
			press(MainCanvas.KEY_NUM5);
			waitFor(13);
			press(MainCanvas.KEY_NUM5);
			waitFor(15);
			assertNotNull(BattleScreen.seats[0]);
			press(-6);
			waitFor(14);
			press(MainCanvas.KEY_NUM8);
			press(MainCanvas.KEY_NUM5);
			waitFor(10);
			assertNull(BattleScreen.seats[0]);
			assertEquals(0, BattleScreen.deck.size());
		}
	}

	@Test
	public void scoresAreSaved() {
		BattleCanvas.totalScore = 1234;
		GameMidlet.instance.notifyState(3);
		BattleCanvas.totalScore = 0;
		GameMidlet.load();
		assertEquals(1234, BattleCanvas.totalScore);
	}
}
