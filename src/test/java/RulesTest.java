import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The rules the battle's jobs rest on, related cases grouped. */
public class RulesTest extends Play {

	static int d(int from, int to) {
		return BattleScreen.seatDistance(s[from], s[to]);
	}

	@Test
	public void seatDistanceCountsSeatsInPlayAndTheHorses() throws Exception {
		table(new int[] { 3, 17, 0, 7 }, LORD_FIRST); // seat 3 马超 (马术)
		assertEquals(1, d(0, 1));
		assertEquals(2, d(0, 2));
		assertEquals(1, d(0, 3));
		assertEquals(2, d(1, 3));
		assertEquals(1, d(3, 1)); // 马术 takes one off
		s[1].eliminated = true; // a seat out is not counted, either way round
		assertEquals(1, d(0, 2));
		assertEquals(1, d(2, 0));
		s[1].eliminated = false;
		s[3].eliminated = true;
		assertEquals(1, d(0, 2));
		s[3].eliminated = false;
		s[2].armorSlots[2] = card(26, -1); // 防御马: one more to reach its holder
		assertEquals(3, d(0, 2));
		assertEquals(2, d(2, 0));
		s[0].armorSlots[3] = card(27, -1); // 进攻马: one less from its holder
		assertEquals(2, d(0, 2));
	}

	static String ready() {
		String r = "";
		for (Seat t : s) {
			r += t.ready ? 1 : 0;
		}
		return r;
	}

	@Test
	public void updateTargetsReadiesTheSeatsInReach() throws Exception {
		table(new int[] { 3, 17, 8, 18 }, LORD_FIRST); // seat 2 黄月英 (奇才)
		BattleScreen.updateTargets(s[0], 0);
		assertEquals("0101", ready());
		s[0].armorSlots[0] = card(17, -1); // reach 2
		BattleScreen.updateTargets(s[0], 0);
		assertEquals("0111", ready());
		BattleScreen.updateTargets(s[0], 5); // 顺手牵羊 takes no weapon's reach
		assertEquals("0101", ready());
		BattleScreen.updateTargets(s[0], 3); // 决斗 reaches anyone
		assertEquals("1111", ready());
		BattleScreen.updateTargets(s[2], 5); // 奇才 reaches anyone with 顺手牵羊
		assertEquals("1101", ready());
	}

	@Test
	public void seat0CannotPickItselfWhereItsRuleLeavesItOut() throws Exception {
		table(KINDS, LORD_FIRST);
		hand(0, 11);
		s[2].armorSlots[0] = card(17, -1);
		s[0].shielded = true; // as a pick by rule 0 (any seat) leaves it
		turn(0, 3);
		keys(UP, FIRE, FIRE);
		assertFalse("借刀杀人's holder is another seat with a weapon", s[0].confirmed);
		keys(RIGHT, RIGHT, FIRE);
		assertTrue(s[2].confirmed);
	}

	static String on(Card... cards) {
		String r = "";
		for (Card c : cards) {
			r += c.enabled ? 1 : 0;
		}
		return r;
	}

	@Test
	public void markCardsEnablesWhatMayBePlayedOrAnswered() throws Exception {
		table(KINDS, LORD_FIRST);
		Card[] h = hand(0, 0, 1, 2, 12, 14, 3);
		b.markCards((byte) -1, s[0].handCards, 0);
		assertEquals("100011", on(h)); // no 闪, 无懈可击, nor 桃 at full life on the turn
		s[0].lifePoints = 3;
		s[0].pendingCount = 1;
		s[0].pushCard(card(14, -1));
		b.markCards((byte) -1, s[0].handCards, 0);
		assertEquals("001001", on(h)); // hurt: 桃; one 杀 a turn; one 闪电 hanging at a time
		s[0].armorSlots[0] = card(15, -1);
		b.markCards((byte) -1, s[0].handCards, 0);
		assertEquals("101001", on(h)); // 诸葛连弩: more 杀
		Card heart = card(9, 1), club = card(9, 2);
		s[0].handCards.addElement(heart);
		s[0].handCards.addElement(club);
		b.markCards((byte) 2, s[0].handCards, 0);
		assertEquals("10", on(heart, club)); // 武圣 plays red cards
		attack(1, 0);
		b.markCards((byte) -1, s[0].handCards, 0);
		assertEquals("010000", on(h)); // asked for 闪
		b.markCards((byte) 4, s[0].handCards, 0);
		assertEquals("100000", on(h)); // 龙胆 answers it with a 杀
		s[0].phase = 4;
		b.markCards((byte) -1, s[0].handCards, 0);
		assertEquals("111111", on(h)); // any card is discarded
		// another seat's hand is shown face down, its equipment face up
		Card hidden = hand(1, 0)[0], shown = s[1].armorSlots[1] = card(24, -1);
		BattleScreen.selectSeatCards((byte) 3, (byte) 1);
		b.markCards((byte) -1, BattleScreen.discardPile, 1);
		assertFalse(hidden.faceUp);
		assertTrue(shown.faceUp);
	}

	/** Seat 0 of camp me (seat i of (me + i) % 4): the camps out are out, then fallen falls. */
	static String end(int me, int fallen, int... out) {
		Seat[] byCamp = new Seat[4];
		for (int i = 0; i < 4; i++) {
			s[i].camp = (byte) ((me + i) % 4);
			s[i].eliminated = false;
			byCamp[s[i].camp] = s[i];
		}
		for (int c : out) {
			byCamp[c].eliminated = true;
		}
		byCamp[fallen].eliminated = true;
		BattleScreen.seatsInPlay = (byte) (3 - out.length);
		BattleScreen.setPhase((byte) 0);
		BattleScreen.victory = false;
		BattleScreen.checkVictory(byCamp[fallen]);
		return BattleScreen.phase != 3 ? "on" : BattleScreen.victory ? "won" : "lost";
	}

	@Test
	public void checkVictoryEndsTheBattleForEachCamp() throws Exception {
		table(KINDS, LORD_FIRST);
		assertEquals("on", end(0, 1));
		assertEquals("on", end(0, 3));
		assertEquals("on", end(1, 2));
		assertEquals("won", end(0, 3, 2));
		assertEquals("lost", end(1, 0));
		assertEquals("won", end(1, 2, 3));
		assertEquals("won", end(3, 0));
		assertEquals("lost", end(3, 0, 3));
		assertEquals("lost", end(3, 2, 3));
		assertEquals("lost", end(2, 0, 1));
		assertEquals("won", end(2, 0, 1, 3));
		assertEquals("lost", end(2, 2));
	}

	static int score(int camp, boolean won, int seconds) {
		s[0].camp = (byte) camp;
		BattleScreen.victory = won;
		BattleScreen.elapsedMillis = seconds * 1000L + 999; // the seconds are truncated
		BattleScreen.setPhase((byte) 4);
		return BattleScreen.turnScore;
	}

	@Test
	public void theScoreStepsByTimeRoleLevelAndBonusAndIsRanked() throws Exception {
		table(KINDS, new int[] { 2, 1, 3, 0 });
		System.arraycopy(new int[] { 150, 120, 90, 60, 30 }, 0, BattleCanvas.highScores, 0, 5);
		// a score goes in below the higher ones, the last drops out; a 0 stays out
		assertEquals(104, score(0, true, 300));
		assertEquals(104, score(0, true, 300));
		assertEquals(0, score(0, false, 200));
		assertArrayEquals(new int[] { 150, 120, 104, 104, 90 }, BattleCanvas.highScores);
		// time: 7 up to 300 s, 8 below 600, 9 below 1200, then 10
		assertEquals(91, score(0, true, 301));
		assertEquals(40, score(0, true, 600));
		assertEquals(18, score(0, true, 1200));
		// role: 11 for 主公, 12 for 忠臣 and 反贼, 15 for 内奸; level 困难 14 for 10
		assertEquals(157, score(0, true, 200));
		assertEquals(171, score(1, true, 200));
		assertEquals(214, score(2, true, 200));
		assertEquals(171, score(3, true, 200));
		BattleScreen.difficulty = 1;
		assertEquals(220, score(0, true, 200));
		BattleScreen.difficulty = 0;
		// bonus steps, each a tenth of the base
		BattleScreen.hitByLoyal = BattleScreen.hitByTraitor = true;
		assertEquals(157 - 15, score(0, true, 200));
		BattleScreen.rebelRevealed = BattleScreen.spyRevealed = true;
		assertEquals(171 + 34, score(1, true, 200));
		BattleScreen.rebelStolen = BattleScreen.traitorStolen = true;
		assertEquals(214 + 42, score(2, true, 200));
		BattleScreen.traitorRevealed = true;
		assertEquals(171 + 51, score(3, true, 200));
		// a loss scores only for the traitor left with the lord (seat 3) alone
		BattleScreen.rebelStolen = BattleScreen.traitorStolen = false;
		s[2].eliminated = true;
		assertEquals(0, score(2, false, 200));
		s[1].eliminated = true;
		assertEquals(53, score(2, false, 200));
		assertEquals(0, score(3, false, 200));
		s[2].eliminated = false;
		s[3].eliminated = true;
		assertEquals(0, score(2, false, 200));
	}

	@Test
	public void pickCardsTakesHorsesWeaponsPairsAndTricksFirstAndDiscardsThem() throws Exception {
		table(new int[] { 3, 17, 4, 21 }, LORD_FIRST); // seat 2 张飞 (咆哮), seat 3 孙尚香 (枭姬)
		Card[] h = hand(1, 0, 1, 1, 19, 27, 11);
		assertEquals(Arrays.asList(h[4], h[3], h[2]), s[1].pickCards(3));
		assertEquals(Arrays.asList(h[5]), s[1].pickCards(1));
		assertEquals(Arrays.asList(h[0], h[1]), s[1].pickCards(5));
		assertEquals(0, s[1].pickCards(-1).size());
		assertTrue(s[1].handCards.isEmpty());
		assertTrue(BattleScreen.backupDeck.containsAll(Arrays.asList(h)));
		Card[] z = hand(2, 0, 0, 11);
		assertEquals("咆哮 keeps its pair of 杀", Arrays.asList(z[2]), s[2].pickCards(1));
		z = hand(3, 27, 9);
		assertEquals("枭姬 keeps equipment to the last", Arrays.asList(z[1], z[0]), s[3].pickCards(2));
	}

	/** The seat before seat 0 ends its turn, so a round reaches the lord. */
	static void round() {
		s[0].phase = 6;
		turn(s[3].eliminated ? 2 : 3, 5);
		tick(0);
	}

	@Test
	public void relationWeightsShiftEachRoundAndMoveWhenASeatFalls() throws Exception {
		table(KINDS, LORD_FIRST);
		// each round the lord trusts the traitor less and the rebel turns more on the lord
		round();
		assertEquals("1:70 2:30", w(s[0].foeList));
		assertEquals("0:72 1:28", w(s[1].friendList));
		assertEquals("3:70 2:30", w(s[2].friendList));
		// the traitor falls: its weights go to the camps left
		s[3].lifePoints = 0;
		s[3].eliminate();
		assertEquals("3:100", w(s[0].friendList));
		assertEquals("1:100", w(s[0].foeList));
		assertEquals("3:100", w(s[2].friendList));
		assertEquals("", w(s[1].foeList));
		// a lone entry cannot move (the total must stay 100); one at 0 is dropped
		for (int i = 0; i < 14; i++) {
			round();
		}
		assertEquals("1:100", w(s[0].foeList));
		assertEquals("0:100", w(s[1].friendList));
	}
}
