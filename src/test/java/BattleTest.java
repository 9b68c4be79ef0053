import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The jobs of a battle, each driven through BattleScreen.tick and Seat as the game runs them. */
public class BattleTest extends Play {

	/** Job 1: the chosen general and camp, a shuffled 108-card deck, four cards each. */
	@Test
	public void aBattleStartsWithFourSeatsFourCardsEachAndTheLordToPlay() throws Exception {
		boot();
		BattleScreen.playerCamp = 2;
		b.startBattle(5);
		assertEquals(5, s[0].kind);
		assertEquals(2, s[0].camp);
		Set<Integer> camps = new HashSet<>(), kinds = new HashSet<>(), cards = new HashSet<>(), data = new HashSet<>();
		Vector all = new Vector(BattleScreen.deck);
		for (int i = 0; i < 4; i++) {
			camps.add((int) s[i].camp);
			kinds.add((int) s[i].kind);
			assertEquals(4, s[i].handCards.size());
			assertEquals(BattleCanvas.seatKinds[s[i].kind][1], s[i].lifePoints);
			all.addAll(s[i].handCards);
			assertEquals(s[i].camp == 0 ? 0 : 6, s[i].phase);
			if (s[i].camp == 0) {
				assertEquals(i, BattleScreen.currentSeat);
			}
		}
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), camps);
		assertEquals(4, kinds.size());
		assertEquals(92, BattleScreen.deck.size());
		for (Object o : all) {
			Card c = (Card) o;
			cards.add(c.suit * 10000 + c.rank * 100 + c.type);
		}
		for (byte[] row : BattleCanvas.cardData) {
			data.add(row[1] * 10000 + row[2] * 100 + row[3]);
		}
		assertEquals(data, cards);
	}

	/** The menus start a battle; the left soft key's menu goes on with it, or quits for a new one. */
	@Test
	public void theBattleMenuGoesOnOrQuitsAndANewBattleStartsCleanly() throws Exception {
		boot();
		for (int round = 0; round < 2; round++) {
			keysOf(MainCanvas.MENU, FIRE, 0x800, FIRE, FIRE, 0x800, FIRE);
			assertEquals(MainCanvas.BATTLE, MainCanvas.state);
			assertEquals(1, s[0].camp);
			assertEquals(1, BattleScreen.difficulty);
			assertEquals(92, BattleScreen.deck.size());
			keysOf(MainCanvas.BATTLE, 0x8000, FIRE);
			assertEquals(MainCanvas.BATTLE, MainCanvas.state);
			keysOf(MainCanvas.BATTLE, 0x8000, 0x800, FIRE);
			assertEquals(MainCanvas.MENU, MainCanvas.state);
			assertNull(s[0]);
			assertEquals(0, BattleScreen.deck.size() + BattleScreen.stages.size());
		}
	}

	/** The keys as the game's loop hands them on, from the given state. */
	static void keysOf(int state, int... keys) {
		assertEquals(state, MainCanvas.state);
		for (int k : keys) {
			MainCanvas.step(k);
		}
	}

	/** Job 2: seat 0's turn from its start to the next seat's. */
	@Test
	public void seat0DrawsAttacksDiscardsDownToLifeAndPassesTheTurn() throws Exception {
		table(KINDS, LORD_FIRST);
		Card kill = hand(0, 0)[0], d1 = card(1, -1), d2 = card(1, -1);
		top(d1, d2);
		s[0].lifePoints = 1;
		turn(0, 0);
		until(() -> s[0].phase == 3 && BattleScreen.phase == 0);
		assertEquals(Arrays.asList(kill, d1, d2), s[0].handCards);
		// choose the 杀 (the cursor's first card), confirm, move to seat 1 and pick it
		keys(UP, FIRE, RIGHT, FIRE);
		settled();
		assertEquals(3, s[1].lifePoints);
		assertTrue(BattleScreen.backupDeck.contains(kill));
		// back with nothing chosen offers the discard step; the one card over life goes
		keys(BACK, FIRE, UP, FIRE);
		until(() -> s[0].phase == 6);
		assertEquals(Arrays.asList(d2), s[0].handCards);
		assertEquals(1, BattleScreen.currentSeat);
		assertEquals(0, s[1].phase);
	}

	/** Job 2: the other plays of the turn (the cursor is back on the first card after each). */
	@Test
	public void seat0PlaysAnAnsweredAttackAHealAndEquipment() throws Exception {
		table(KINDS, LORD_FIRST);
		Card[] h = hand(0, 0, 2, 26, 17);
		Card dodge = hand(1, 1)[0];
		s[0].lifePoints = 3;
		turn(0, 3);
		keys(UP, FIRE, RIGHT, FIRE);
		settled();
		assertEquals(4, s[1].lifePoints);
		assertEquals(0, s[1].handCards.size());
		assertTrue(BattleScreen.backupDeck.contains(dodge));
		keys(UP, FIRE);
		settled();
		assertEquals(4, s[0].lifePoints);
		keys(UP, FIRE);
		settled();
		assertSame(h[2], s[0].armorSlots[2]);
		keys(UP, FIRE);
		settled();
		assertSame(h[3], s[0].armorSlots[0]);
		assertEquals(0, s[0].handCards.size());
	}

	/** Job 3: seat 0 asked for a 闪. */
	@Test
	public void seat0AnswersAnAttackWithTheAskedCardOrDeclinesIt() throws Exception {
		table(KINDS, LORD_FIRST);
		Card[] h = hand(0, 0, 1);
		attack(1, 0);
		keys(UP);
		assertFalse("a 杀 does not answer a 杀", h[0].chosen);
		keys(RIGHT, UP, FIRE);
		settled();
		assertEquals(4, s[0].lifePoints);
		assertEquals(Arrays.asList(h[0]), s[0].handCards);
		assertTrue(BattleScreen.backupDeck.contains(h[1]));
		attack(1, 0);
		keys(BACK);
		settled();
		assertEquals(3, s[0].lifePoints);
	}

	/** Job 4: 甄姬's skills, one by its key and one by its prompt. */
	@Test
	public void seat0UsesQingguoByItsKeyAndLuoshenWhenItsPromptIsAnswered() throws Exception {
		table(new int[] { 14, 17, 0, 18 }, LORD_FIRST);
		// 倾国 (* key): a black card answers an attack as a 闪
		Card club = card(3, 2);
		s[0].addCard(club);
		attack(1, 0);
		keys(STAR, UP, FIRE);
		settled();
		assertEquals(3, s[0].lifePoints);
		assertTrue(s[0].handCards.isEmpty());
		assertTrue(BattleScreen.backupDeck.contains(club));
		// 洛神 at the turn's start: no judges nothing; yes keeps black cards up to a red one
		int deck = BattleScreen.deck.size();
		turn(0, 0);
		keys(0, BACK);
		assertEquals(1, s[0].nextPhase);
		assertEquals(deck, BattleScreen.deck.size());
		Card black = card(0, 0), red = card(0, 1);
		top(black, red);
		turn(0, 0);
		keys(0, FIRE, 0, FIRE);
		assertEquals(Arrays.asList(black), s[0].handCards);
		assertEquals(1, s[0].nextPhase);
	}

	/** Job 5: an AI turn that draws, plays and passes on; another AI seat answers. */
	@Test
	public void anAiSeatDrawsAttacksASeatOfACampItAttacksAndIsAnswered() throws Exception {
		// seat 1 the rebel; seat 0 the traitor, whom it does not attack
		table(KINDS, new int[] { 2, 3, 0, 1 });
		Card kill = hand(1, 0)[0], d1 = card(1, -1), d2 = card(1, -1);
		s[1].armorSlots[0] = card(18, -1); // reach 2: the lord and the loyalist are both in range
		hand(2, 1);
		hand(3, 1);
		top(d1, d2);
		turn(1, 0);
		until(() -> BattleScreen.currentSeat == 2);
		assertEquals(Arrays.asList(d1, d2), s[1].handCards);
		assertTrue(BattleScreen.backupDeck.contains(kill));
		assertEquals("one of them answered with its 闪", 1, s[2].handCards.size() + s[3].handCards.size());
		assertEquals(4, s[2].lifePoints);
		assertEquals(3, s[3].lifePoints);
	}

	/** Job 6: 乐不思蜀 in seat 0's judgement area. */
	@Test
	public void aJudgementFollowsTheRoundOfCounters() throws Exception {
		table(KINDS, LORD_FIRST);
		// a heart lets 乐不思蜀 pass: seat 0 gets its play phase
		s[0].pushCard(card(13, -1));
		Card heart = card(1, 1);
		top(heart);
		turn(0, 0);
		until(() -> s[0].phase == 3 && BattleScreen.phase == 0 && BattleScreen.stages.isEmpty());
		assertNull(s[0].judgeSlots[0]);
		assertTrue(BattleScreen.backupDeck.contains(heart));
		// the loyalist's 无懈可击 in the round before it cancels it: no card is judged
		Card counter = hand(2, 12)[0], t1 = card(1, -1), t2 = card(1, -1);
		hand(0);
		s[0].pushCard(card(13, -1));
		top(t1, t2);
		turn(0, 0);
		until(() -> s[0].phase == 3 && BattleScreen.phase == 0 && BattleScreen.stages.isEmpty());
		assertEquals(Arrays.asList(t1, t2), s[0].handCards);
		assertTrue(BattleScreen.backupDeck.contains(counter));
		// a spade makes it land: the play phase is skipped and the turn passes on
		s[0].pushCard(card(13, -1));
		top(card(0, 0));
		turn(0, 0);
		until(() -> s[0].phase == 6);
		assertEquals(1, BattleScreen.currentSeat);
	}

	/** Job 6: 闪电 lands for 3 on 曹操, whose 奸雄 has no card to gain from a judgement. */
	@Test
	public void lightningDealsThreeDamage() throws Exception {
		table(new int[] { 3, 9, 0, 18 }, LORD_FIRST);
		s[1].pushCard(card(14, -1));
		Card spade = null;
		for (int i = 0; spade == null || spade.suit != 0 || spade.rank < 2 || spade.rank > 9; i++) {
			spade = (Card) BattleScreen.deck.elementAt(i);
		}
		BattleScreen.deck.removeElement(spade);
		top(spade);
		turn(1, 0);
		until(() -> s[1].phase == 3);
		assertEquals(1, s[1].lifePoints);
		assertNull(s[1].judgeSlots[0]);
	}

	/** Job 7: a seat brought to 0 life, saved once, then falling. */
	@Test
	public void aDyingSeatIsAskedForPeachesAndFallsWhenNoneComes() throws Exception {
		// seat 0 the rebel 张飞 (any number of 杀), seat 1 the loyalist, 2 the lord, 3 the traitor
		table(new int[] { 4, 17, 0, 18 }, new int[] { 3, 1, 0, 2 });
		hand(0, 0, 0);
		Card peach = hand(2, 2)[0];
		Card duel = hand(1, 3)[0], sword = s[1].armorSlots[0] = card(18, -1);
		s[1].lifePoints = 1;
		turn(0, 3);
		keys(UP, FIRE, RIGHT, FIRE);
		settled();
		assertEquals("the lord, who protects the loyalist, gave its 桃", 1, s[1].lifePoints);
		assertTrue(BattleScreen.backupDeck.contains(peach));
		keys(UP, FIRE, RIGHT, FIRE);
		settled();
		assertTrue(s[1].eliminated);
		assertTrue(s[1].handCards.isEmpty() && s[1].armorSlots[0] == null);
		assertTrue(BattleScreen.backupDeck.contains(duel) && BattleScreen.backupDeck.contains(sword));
		assertEquals("0:70 2:30", w(s[0].friendList));
		assertEquals("the next battle's rebels still attack the loyalist", 1, BattleCanvas.friendTemplates[3][1][0]);
		assertEquals("", w(s[2].foeList));
		assertEquals("3:100", w(s[3].friendList));
		assertEquals("0:100", w(s[3].foeList));
		assertEquals("a loyalist's fall does not end the battle", 0, BattleScreen.phase);
	}

	/** Job 7: a seat saved by a 桃 stays in play, with a skill that acts on damage too (奸雄). */
	@Test
	public void aSavedSeatIsNotAskedForMorePeaches() throws Exception {
		table(new int[] { 4, 9, 0, 18 }, new int[] { 3, 1, 0, 2 });
		hand(0, 0);
		hand(2, 2);
		hand(3, 2);
		s[1].lifePoints = 1;
		turn(0, 3);
		keys(UP, FIRE, RIGHT, FIRE);
		settled();
		assertFalse(s[1].eliminated);
		assertEquals(1, s[1].lifePoints);
		assertEquals("only the lord's 桃 was asked for", 1, s[3].handCards.size());
	}

	/** Job 7: 郭嘉 saved by a 桃 draws two by 遗计, then is offered them to hand out. */
	@Test
	public void aSavedYijiSeatIsOfferedTheCardsItDrew() throws Exception {
		table(new int[] { 1, 4, 0, 18 }, new int[] { 1, 3, 0, 2 });
		hand(0);
		hand(2, 2);
		s[0].lifePoints = 1;
		attack(1, 0);
		tick(BACK);
		until(() -> BattleScreen.promptKind == 0);
		assertEquals(14, BattleScreen.promptSub);
		assertEquals(2, BattleScreen.extraCards.size());
		assertEquals(BattleScreen.extraCards, s[0].handCards);
		Card given = (Card) BattleScreen.extraCards.elementAt(0), kept = (Card) BattleScreen.extraCards.elementAt(1);
		// yes: the first card to seat 1; the prompt comes back for the one left, and no keeps it
		keys(FIRE, 0, UP, FIRE, RIGHT, FIRE);
		until(() -> BattleScreen.promptKind == 0);
		assertTrue(s[1].handCards.contains(given));
		assertEquals(Arrays.asList(kept), BattleScreen.extraCards);
		// yes again, then back out of the pick and decline: the round ends with nothing handed out
		keys(FIRE, 0, BACK, BACK);
		MainCanvas.graphics = Image.createImage(128, 160).getGraphics();
		until(() -> {
			b.paintBattle(MainCanvas.graphics);
			return BattleScreen.phase == 0 && BattleScreen.stages.isEmpty();
		});
		assertEquals(Arrays.asList(kept), s[0].handCards);
		assertEquals(1, s[0].lifePoints);
	}

	/** Job 4: 观星 declined leaves the deck as it was. */
	@Test
	public void declinedGuanxingPutsNoCardAside() throws Exception {
		table(new int[] { 5, 17, 0, 18 }, LORD_FIRST);
		Vector deck = new Vector(BattleScreen.deck);
		turn(0, 0);
		keys(0, BACK);
		assertEquals(1, s[0].nextPhase);
		assertEquals(deck, BattleScreen.deck);
	}

	/** Job 8: the rebel falls after the traitor; seat 0, the lord, has won. Job 9: the records. */
	@Test
	public void theEndShowsTheBannerScoresRanksSavesAndReturnsToTheMenuWhichShowsTheRecords() throws Exception {
		table(KINDS, LORD_FIRST);
		MainCanvas.shortestBattle = Long.MAX_VALUE;
		MainCanvas.changeState(MainCanvas.MENU);
		keysOf(MainCanvas.MENU, 0x800, FIRE);
		assertEquals("最短时间：-", MainCanvas.menus[6][6]);
		keysOf(MainCanvas.RECORDS, BACK);
		MainCanvas.changeState(MainCanvas.BATTLE);
		s[3].lifePoints = 0;
		s[3].eliminate();
		s[1].lifePoints = 1;
		hand(0, 0);
		BattleCanvas.totalScore = 1000;
		int[] ranks = { 150, 120, 90, 60, 30 };
		System.arraycopy(ranks, 0, BattleCanvas.highScores, 0, 5);
		BattleScreen.battleStart = System.currentTimeMillis() - 250100;
		turn(0, 3);
		keys(UP, FIRE, RIGHT, FIRE);
		until(() -> BattleScreen.phase == 3);
		assertTrue(BattleScreen.victory);
		// the end screen: the banner covers the middle of the table
		Image screen = Image.createImage(128, 160);
		MainCanvas.graphics = screen.getGraphics();
		b.paintBattle(MainCanvas.graphics);
		int[] banner = new int[1];
		screen.getRGB(banner, 0, 1, 64, 80, 1, 1);
		assertNotEquals(0x07405a, banner[0] & 0xffffff);
		until(() -> BattleScreen.phase == 4);
		// won as lord in 250 s (or 251) on 简单: 125, and a tenth more for the rebel seat 0 killed
		assertEquals(137, BattleScreen.turnScore);
		assertEquals(1137, BattleCanvas.totalScore);
		int[] ranked = { 150, 137, 120, 90, 60 };
		assertArrayEquals(ranked, BattleCanvas.highScores);
		tick(FIRE);
		assertEquals(MainCanvas.MENU, MainCanvas.state);
		assertNull(s[0]);
		BattleCanvas.totalScore = 0;
		System.arraycopy(ranks, 0, BattleCanvas.highScores, 0, 5);
		MainCanvas.shortestBattle = Long.MAX_VALUE;
		GameMidlet.load();
		// the records screen, from the main menu's second entry, after a restart's load
		keysOf(MainCanvas.MENU, 0x800, FIRE);
		String[] lines = MainCanvas.menus[6];
		assertEquals(Arrays.asList("总战功：1137", "1. 150", "2. 137", "3. 120", "4. 90", "5. 60"),
				Arrays.asList(lines).subList(0, 6));
		assertTrue(lines[6], lines[6].matches("最短时间：25[01]秒"));
		keysOf(MainCanvas.RECORDS, FIRE);
		assertEquals(MainCanvas.MENU, MainCanvas.state);
	}
}
