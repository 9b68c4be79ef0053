/*
 * Runs a four-seat card battle. startBattle builds the seats and a shuffled deck, tick advances a
 * phase machine once per frame from key bits, and paintBattle draws the same shared state. Plays
 * become Stage objects on the stages stack through pushStage. In phase 1 each stage's targets are
 * asked in turn: seat 0 answers through handleInput, the other seats through resolveStage.
 * applyStage then puts the effect into force and endTurn pops the stages that are finished. Phase
 * 2 runs a counter-play round, phase 5 a judgement card that skill 16 holders may swap, phase 6
 * follow-ups for pendingSeat, and phases 3 and 4 the result and score screens. Nearly all state is
 * static and is timed through Seat.phaseStartTick and Seat.skipPending, so the order of setPhase,
 * setSubPhase and the selection resets matters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends BattleCanvas implements Renderable, Touchable, Tickable, Stateful {

	/**
	 * Single shared screen. getInstance creates it on first use, and static code such as setPhase
	 * and applyStage reaches the instance fields through it.
	 */
	public static BattleScreen instance;

	/**
	 * Top-level state read by tick and paintBattle: 0 turns, 1 stage responses, 2 counter-play
	 * round, 3 result pause, 4 score screen, 5 judgement, 6 follow-ups for pendingSeat. setPhase
	 * also runs the entry work for 2, 3 and 4, so it is the way to change it once a battle runs.
	 */
	public static byte phase;

	public static byte stepMode;

	/**
	 * Set to 1 when a counter round about a judge slot ends, and to 3 when a judgement with
	 * actionKind 4 finishes; resetBattle zeroes it.
	 */
	public static byte moveState;

	/**
	 * Step within phase 1, written through setSubPhase. paintBattle also moves it from 1 to 2 when
	 * nothing is left to animate.
	 */
	public static byte subPhase;

	/**
	 * Set to 1 when a judgement with actionKind 3 hands play back to phase 0.
	 */
	public static byte actionStep;

	/**
	 * Game tick at which phase 3 began; phase 3 moves to the score screen once more than 20 ticks
	 * have passed since it.
	 */
	public long lastTick;

	/**
	 * Two sprite holders built in startBattle from sprites 8 and 1. Element 1 is the cursor that
	 * paintPile and drawPiles draw above the selected card. exitBattle nulls both.
	 */
	public static Indicator[] indicators = new Indicator[2];

	/**
	 * Cards offered for picking in handleInput modes 2, 3, 4, 8 and 9. selectSeatCards refills it
	 * from one seat's hand, slots or judge slots, or from extraCards.
	 */
	public static Vector discardPile = new Vector();

	/**
	 * Seat last confirmed in target mode 1; resetSelection puts it back to 0.
	 */
	public static byte selectedSeat;

	/**
	 * The four seats. The code reads seats[s.position] as s itself, so index and position must
	 * agree. Seat 0 is the one driven by keys through handleInput and the prompts.
	 */
	public static Seat[] seats = new Seat[4];

	/**
	 * Number of cards put into deck at start. shuffleOrder permutes 0 to deckSize-1 as row indices
	 * into cardData, so cardData needs at least this many rows.
	 */
	public static short deckSize = 108;

	/**
	 * Draw pile with its top at index 0: dealCards and dealPendingHand take from the front,
	 * stackCards puts kept cards back at the front, and refillDeck appends at the end.
	 */
	public static Vector deck = new Vector();

	/**
	 * Discards gathered by discardCard, each card at most once. In phase 0, once it holds more
	 * than 50, refillDeck shuffles it onto the end of deck and empties it.
	 */
	public static Vector backupDeck = new Vector();

	/**
	 * Cards seat 0 may hand to others after skill 14. A type 32 stage removes the ones given and
	 * asks again while any are left.
	 */
	public static Vector extraCards = new Vector();

	/**
	 * Cards seat 0 has picked from its hand with selectCards. It is also the pick buffer for the
	 * counter round and for a skill 16 swap. On commit it becomes the stage's played cards.
	 */
	public static Vector selectedCards = new Vector();

	/**
	 * Cards picked from discardPile in the pick modes; settleCard uses it as the played cards when
	 * selectedCards is empty.
	 */
	public static Vector choiceCards = new Vector();

	/**
	 * Seats confirmed as targets in mode 1, in the order picked. settleCard and applyStage read
	 * elements 0 and 1 as the first and second chosen seat.
	 */
	public static Vector activeSeats = new Vector();

	/**
	 * Set by selectCards once a pick is complete. handleInput commits on a confirm key only while
	 * it is set, then clears it.
	 */
	public boolean selectionChanged;

	/**
	 * Copied into extraCards by the skill 14 branch of phase 6 when seat 0 holds the skill;
	 * endTurn empties it.
	 */
	public static Vector drawnCards = new Vector();

	/**
	 * Seat under the target cursor in mode 1; it moves through 0 to 3 and wraps at both ends.
	 */
	public static byte cursorSeat;

	/**
	 * Card cursors by list: 0 for the hand and the counter pick, 1 for discardPile picks, 2 for
	 * pendingHand. drawPiles also rotates its row by element 0.
	 */
	public static byte[] cursors = new byte[3];

	/**
	 * Seat whose turn it is. startBattle gives it to the camp 0 seat; when that seat is eliminated
	 * at a type 28 stage it passes to the next seat round the table that is still in.
	 */
	public static byte currentSeat = 0;

	/**
	 * Rule type of what seat 0 is playing, -1 when nothing is in progress. settleCard picks the
	 * stage by range: below 0 a skill taken from seats[0].cardType, then 0 to 2, 3 to 14 and 15 to
	 * 27.
	 */
	public byte cardType = -1;

	/**
	 * Queue of two-byte rows from loadCards. pendingIndex walks it, each row goes to
	 * Seat.dispatchAction, and advanceQueue settles the play once the index passes the end.
	 */
	public Vector pendingCards = new Vector();

	/**
	 * Row of pendingCards being worked; it goes up by one for each confirmed seat or card pick.
	 */
	public byte pendingIndex;

	/**
	 * True while seat 0 is being asked to answer a stage; cleared when it replies or passes.
	 */
	public boolean awaitingReply;

	/**
	 * Battle length in milliseconds, taken once when phase 3 is entered.
	 */
	public static long elapsedMillis;

	/**
	 * Wall-clock time at startBattle, the base for elapsedMillis.
	 */
	public static long battleStart;

	/**
	 * Score of the finished battle, computed on entering phase 4 and added to
	 * BattleCanvas.totalScore.
	 */
	public static int turnScore;

	/**
	 * Score parts set by computeScore; the score screen shows their sum.
	 */
	public static int baseScore;

	public static int bonusScore;

	/**
	 * These eight flags are set when seat 0 eliminates a seat at a type 28 stage, by the camps of
	 * the two seats. computeScore turns them into bonus steps for seat 0's camp, and startBattle
	 * clears all of them.
	 */
	public static boolean hitByLoyal;

	public static boolean hitByRebel;

	public static boolean hitByTraitor;

	public static boolean rebelRevealed;

	public static boolean spyRevealed;

	public static boolean traitorRevealed;

	public static boolean rebelStolen;

	public static boolean traitorStolen;

	/**
	 * Holder of a type 13 judge card touched by a type 4, 5 or 13 stage.
	 */
	public static byte targetSeat;

	/**
	 * A seat index, negative for none. Stage 28 credits it with the elimination, skills 15 and 17
	 * in phase 6 act against it, and stage 33 takes judgeCard from it.
	 */
	public static byte aimSeat;

	/**
	 * Mode that the response steps pass to handleInput; starts at 0.
	 */
	public static byte actionType = 0;

	/**
	 * 0 gives computeScore a level factor of 10, any other value 14.
	 */
	public static byte difficulty;

	/**
	 * Camp value passed to Tools.chooseIndices when startBattle hands out camps.
	 */
	public static byte playerCamp;

	public static byte spareByte;

	public byte spareCounter = 0;

	/**
	 * Counts type 30, 31 and 40 stages settled with autoRespond clear at their last target. While
	 * above 0, skills 1 and 12 cannot push another such stage; pushStage zeroes it for every other
	 * stage type.
	 */
	public static byte skipCount;

	/**
	 * When set, leaving the score screen also switches MainCanvas to state 31.
	 */
	public boolean started = false;

	/**
	 * 0 while the counter round is about the top stage; any other value makes it about judge slot
	 * selectedSlot of sourceSeat.
	 */
	public static byte targetMode;

	public static byte selectedSlot;

	public static byte sourceSeat;

	/**
	 * Seat that last played in the counter round; the round ends when the turn comes back to it
	 * with no further play.
	 */
	public static byte lastActor;

	/**
	 * Seat asked next in the counter round; it starts at the stage source and steps round the
	 * table.
	 */
	public static byte actorSeat;

	/**
	 * Plays made in the counter round; handleStage and applyStage read its parity to decide
	 * whether the stage stands.
	 */
	public static byte turnCounter;

	public static boolean needsReveal;

	/**
	 * Step of phase 2: 0 asks actorSeat, 1 pauses 20 ticks, 2 lets seat 0 pick, 3 pauses again and
	 * checks skills 9 and 32.
	 */
	public static byte selectState;

	/**
	 * Card played in the counter round, drawn at actorSeat while selectState is 1.
	 */
	public static Card playedCard;

	/**
	 * Judgement rule for phase 5 and, when it finishes, where play resumes.
	 */
	public static byte actionKind;

	/**
	 * Seat that keeps the final judgement card when it has skill 13.
	 */
	public static Seat caster;

	/**
	 * Seat the judgement is about; skill 16 holders decide their swap by being its ally or foe.
	 */
	public static Seat target;

	/**
	 * Step of phase 5: 0 scans for a skill 16 holder, 1 shows the swapped card for 20 ticks, 2
	 * waits for seat 0, 3 finishes.
	 */
	public static byte judgeState;

	/**
	 * Seat 0 has accepted the skill 16 offer and is picking a card; cleared when the judgement
	 * finishes.
	 */
	public static boolean confirmed;

	/**
	 * Seat the skill 16 scan starts from; scanSeat is the seat being looked at and the one whose
	 * swapped card slides to the middle.
	 */
	public static byte startSeat;

	public static byte scanSeat;

	/**
	 * Seat that phase 6 acts for.
	 */
	public static byte pendingSeat;

	/**
	 * Current judgement card; a skill 16 swap replaces it with a card from the holder's hand.
	 */
	public static Card chosenCard;

	/**
	 * Card drawn in the middle of the table, labelled when it is the judgement card.
	 */
	public static Card previewCard;

	/**
	 * Card taken from or aimed at a target by stages 4, 5, 11 and 33 and by skill 15.
	 */
	public static Card judgeCard;

	/**
	 * Number of cards a type 10 stage deals. It also gates the slot 0 type 22 prompt, the choice
	 * in hint action 2 and camp 2's win; startBattle resets it to 4.
	 */
	public static byte seatsInPlay = 4;

	/**
	 * Cursor row of the pile screen: drawPile followed by discardList, rebuilt by refreshPiles
	 * after each move and indexed by pileCursor.
	 */
	public Vector pileCards;

	/**
	 * Cards kept on top of the deck on the pile screen, in their new order.
	 */
	public Vector drawPile;

	/**
	 * Cards the pile screen sends to the bottom of the deck.
	 */
	public Vector discardList;

	/**
	 * Up to two cards marked for swapping on the pile screen.
	 */
	public Vector selectedList;

	public byte pileCursor;

	/**
	 * Face-up cards dealt for a type 10 stage; each target takes one, and pendingPicked holds seat
	 * 0's pick.
	 */
	public Vector pendingHand;

	public Vector pendingPicked;

	/**
	 * Card last taken from pendingHand.
	 */
	public static Card pendingCard;

	/**
	 * Index of the top stage. pushStage and popStage keep it at size minus 1, or 0 on an empty
	 * stack.
	 */
	public static byte stageIndex;

	/**
	 * Stack of Stage objects; the top one is the one being answered.
	 */
	public static Vector stages = new Vector();

	/**
	 * Picks which of the two switches in applyStage runs for the current target; the code deciding
	 * the answer sets it together with stageDone.
	 */
	public boolean autoRespond;

	/**
	 * True once the current target's answer is decided. handleStage and steps 6 to 8 move to pause
	 * step 1 when it is set, and endTurn clears it.
	 */
	public boolean stageDone;

	/**
	 * Prompt line for seat 0 in phase 1, cleared at the start of each phase 1 tick.
	 */
	public String promptText;

	/**
	 * Cleared when a follow-up stage is pushed while an effect is applied. Step 3 then goes
	 * straight back to step 0 and sets it again.
	 */
	public static boolean allowAction = true;

	/**
	 * Set by the type 0 reply paths. applyStage's second switch needs it before offering seat 0
	 * the follow-ups for slot 0 types 21 and 19.
	 */
	public boolean lordAction;

	/**
	 * Short label drawn at Seat.seatPositions[floatSeat] for 20 ticks after floatTime, then
	 * cleared by paintBattle.
	 */
	public static String floatText;

	public static long floatTime;

	public static int floatSeat;

	/**
	 * Overlay prompt kind, -1 for none. While it is 0 or above, tick sends every key to
	 * seats[0].handleKey and nothing else runs; promptSub refines kind 2.
	 */
	public static byte promptKind = -1;

	public static byte promptSub;

	/**
	 * Hint bar text; paintHint blanks it one second after MainCanvas.hintTime.
	 */
	public String hintText;

	/**
	 * Seat titles that setHint puts in place of X and Y.
	 */
	public String leftName;

	public String rightName;

	/**
	 * Stage type whose message, number 130 plus it, forms the phase 0 hint.
	 */
	public int hintCode;

	/**
	 * Battle result, set by checkVictory. It picks the screen on entering phase 3 and the score
	 * formula.
	 */
	public static boolean victory = false;

	/**
	 * Creates the screen on the first call and hands back the same one after that.
	 */
	public static BattleScreen getInstance() {
		if (instance == null) {
			instance = new BattleScreen();
		}
		return instance;
	}

	/**
	 * Gives every instance list its own empty vector and blanks the hint text.
	 */
	public BattleScreen() {
		new Vector();
		pileCards = new Vector();
		drawPile = new Vector();
		discardList = new Vector();
		selectedList = new Vector();
		pendingHand = new Vector();
		pendingPicked = new Vector();
		hintText = "";
		leftName = "";
		rightName = "";
		hintCode = 0;
	}

	/**
	 * Seat kinds are drawn at random with seat 0 forced to general; campChoices come from
	 * playerCamp. The deck gets deckSize cards in shuffled order. deck is only appended to here, so
	 * it must be empty on entry; exitBattle empties it.
	 */
	public final void startBattle(int general) {
		// Score inputs and kill flags start clear so computeScore only counts this battle.
		elapsedMillis = 0L;
		battleStart = System.currentTimeMillis();
		turnScore = 0;
		bonusScore = 0;
		baseScore = 0;
		hitByLoyal = false;
		hitByRebel = false;
		hitByTraitor = false;
		rebelRevealed = false;
		spyRevealed = false;
		traitorRevealed = false;
		traitorStolen = false;
		rebelStolen = false;
		int[] kindChoices = Tools.chooseIndices(seatKinds.length, seats.length, general);
		int[] campChoices = Tools.chooseIndices(4, 4, playerCamp);
		// Seat 0 always gets the chosen general, whatever chooseIndices returned for it.
		kindChoices[0] = general;
		for (byte i = 0; i < seats.length; i++) {
			// Only kind indices inside seatKinds build a seat.
			if (kindChoices[i] < seatKinds.length) {
				seats[i] = new Seat(campChoices[i], kindChoices[i], i, seatKinds[kindChoices[i]], generalNames[kindChoices[i]]);
			}
		}
		short[] deckOrder = shuffleOrder();
		for (int i = 0; i < deckSize; i++) {
			// Each card's label is cardLabels indexed by column 3 of its cardData row.
			deck.addElement(new Card(cardData[deckOrder[i]], cardLabels[cardData[deckOrder[i]][3]]));
		}
		// initSeats calls drawCards(4) on every seat, so it runs only after the deck is filled and
		// all four seats exist.
		initSeats();
		seatsInPlay = 4;
		// The first camp 0 seat starts its turn and becomes currentSeat.
		for (byte i = 0; i < seats.length; i++) {
			if (seats[i].camp == 0) {
				seats[i].setPhase((byte) 0);
				currentSeat = i;
				break;
			}
		}
		indicators[0] = new Indicator(MainCanvas.sprites[8], 0, 0);
		indicators[0].setFrame(0);
		indicators[1] = new Indicator(MainCanvas.sprites[1], 0, 0);
		phase = 0;
		started = false;
	}

	/**
	 * Runs one frame for the given key bits, dispatching on phase; the work reads and writes the
	 * static state shared with Seat.
	 */
	public final void tick(int key) {
		// Bit 0x8000 opens the pause state from any phase except the result pause.
		if ((key & 0x8000) != 0 && phase != 3) {
			MainCanvas.changeState(MainCanvas.PAUSE);
			System.currentTimeMillis();
			MainCanvas.menuIndex = 0;
			return;
		}
		// An open prompt takes all input, and the phase machine waits until it closes.
		if (promptKind >= 0) {
			seats[0].handleKey(key);
			if (MainCanvas.pressedKeys != 0) {
				MainCanvas.clearKeys();
			}
			return;
		}
		phaseSwitch: switch (phase) {
		case 0:
			// Discards come back into play only here, on the turn, and only once more than 50 have
			// built up.
			if (backupDeck.size() > 50) {
				refillDeck(backupDeck);
			}
			// Seat 0 steps with the key bits; the other three advance without them.
			seats[0].stepPhase(key);
			for (int i = 1; i < seats.length; i++) {
				seats[i].runPhase();
			}
			break;

		case 1: {
			promptText = null;
			Stage lc = null;
			if (stages.size() > 0) {
				lc = (Stage) stages.elementAt(stageIndex);
			}
			// Response steps. 0 checks the stage and asks the current target. 1 and 2 are pauses
			// (20 ticks, then 38 ticks unless Seat.skipPending cuts it short). 3 applies the effect.
			// 4 pauses and either asks the next target or unwinds the stack. 5 reruns handleStage
			// after a play round. 6 to 8 act on a judgement result.
			switch (subPhase) {
			case 0:
				if (lc != null && stages.size() > 0) {
					// Stage types 3 to 12 go to the counter round first, with actorSeat and
					// lastActor at the stage source; they come back through step 5.
					if (lc.type >= 3 && lc.type < 15 && lc.type != 13 && lc.type != 14) {
						setPhase((byte) 2);
						lastActor = actorSeat = lc.source.position;
						targetMode = 0;
						break phaseSwitch;
					}
					handleStage(key, lc);
					break phaseSwitch;
				}
				// With no stage, go straight to the pause steps.
				setSubPhase((byte) 1);
				Seat.phaseStartTick = MainCanvas.gameTime;
				break phaseSwitch;

			case 1:
				if (MainCanvas.gameTime - Seat.phaseStartTick >= 20) {
					setSubPhase((byte) 2);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				break phaseSwitch;

			case 2:
				if (MainCanvas.gameTime - Seat.phaseStartTick < 38 && !Seat.skipPending) {
					break phaseSwitch;
				}
				setSubPhase((byte) 3);
				Seat.phaseStartTick = MainCanvas.gameTime;
				break;

			case 3:
				if (lc != null && lc.targets != null) {
					// Applies the effect to the current target, or to null once targetIndex is
					// past the end.
					stageDone = applyStage(lc, lc.targetIndex < lc.targets.size() ? (Seat) lc.targets.elementAt(lc.targetIndex) : null);
					Seat mark = null;
					Stage curStage;
					// The top stage is read again because applyStage may have pushed or popped
					// stages.
					if ((curStage = (Stage) stages.elementAt(stageIndex)) != null) {
						if (curStage.type == 33 && aimSeat > -1) {
							if (seats[aimSeat].checkSkill((byte) 32) >= 0) {
								mark = seats[aimSeat];
							}
						} else if (curStage.type == 68) {
							for (int i = 0; i < curStage.seatList.size(); i++) {
								Seat t = (Seat) curStage.seatList.elementAt(i);
								if (t.checkSkill((byte) 32) >= 0) {
									mark = t;
									break;
								}
							}
						} else {
							Seat t;
							if (curStage.targetIndex < curStage.targets.size()
									&& (t = (Seat) curStage.targets.elementAt(curStage.targetIndex)).checkSkill((byte) 32) >= 0) {
								mark = t;
							}
						}
					}
					lc.done = true;
					// A completed effect pauses in step 4 before the next target of the top stage.
					// Otherwise applyStage pushed a stage or opened a prompt: the old stage moves
					// past its target and step 0 runs the new top at once.
					if (stageDone && allowAction) {
						setSubPhase((byte) 4);
						Seat.phaseStartTick = MainCanvas.gameTime;
						((Stage) stages.elementAt(stageIndex)).targetIndex++;
					} else {
						System.out.println("新建了一个信号，下一帧就从头执行新信号,不跳出响应阶段");
						setSubPhase((byte) 0);
						allowAction = true;
						stageDone = false;
						lc.targetIndex++;
					}
					// A skill 32 holder left with an empty hand reveals one card.
					if (mark != null && mark.handCards.size() == 0) {
						mark.revealCards(1);
						showFloatText(mark.position, cardNames[32]);
						mark.cardType = 32;
					}
					break phaseSwitch;
				}
				setSubPhase((byte) 4);
				Seat.phaseStartTick = MainCanvas.gameTime;
				break phaseSwitch;

			case 4:
				// Step 4 pauses 38 ticks unless skipPending is set.
				if (MainCanvas.gameTime - Seat.phaseStartTick < 38 && !Seat.skipPending
						&& (stages.size() <= 0 || (Stage) stages.elementAt(stageIndex) != null)) {
					break phaseSwitch;
				}
				// More targets on the top stage go back to step 0; otherwise endTurn pops finished
				// stages and either resumes an older stage or ends the chain.
				if (stages.size() > 0 && (Stage) stages.elementAt(stageIndex) != null
						&& ((Stage) stages.elementAt(stageIndex)).targets.size() > 0
						&& ((Stage) stages.elementAt(stageIndex)).targetIndex < ((Stage) stages.elementAt(stageIndex)).targets.size()) {
					stageDone = false;
					setSubPhase((byte) 0);
					break;
				}
				endTurn();
				break;

			case 5:
				handleStage(key, lc);
				break phaseSwitch;

			case 6: {
				Seat mark = null;
				if (lc != null && lc.targetIndex < lc.targets.size()) {
					mark = (Seat) lc.targets.elementAt(lc.targetIndex);
				}
				// Step 6 follows a judgement with actionKind 1. An odd suit makes the effect land
				// with no reply; otherwise seat 0 answers by keys and other seats through
				// resolveStage.
				if (chosenCard.suit % 2 == 1) {
					autoRespond = true;
					stageDone = true;
				} else if (mark != null && mark.position == 0) {
					handleInput(actionType, key);
				} else {
					resolveStage(lc, mark);
				}
				if (stageDone) {
					Seat.phaseStartTick = MainCanvas.gameTime;
					setSubPhase((byte) 1);
				}
				break phaseSwitch;
			}

			case 7: {
				Seat mark = null;
				if (lc != null && lc.targetIndex < lc.targets.size()) {
					mark = (Seat) lc.targets.elementAt(lc.targetIndex);
				}
				// Step 7 follows actionKind 0. An odd suit settles the stage with autoRespond
				// clear and lordAction set, without a reply card.
				if (chosenCard.suit % 2 == 1) {
					lordAction = true;
					autoRespond = false;
					stageDone = true;
				} else if (mark != null && mark.position == 0) {
					promptText = promptNames[promptTable[((Stage) stages.elementAt(stageIndex)).type][1]];
					handleInput(actionType, key);
				} else {
					resolveStage(lc, mark);
				}
				if (stageDone) {
					Seat.phaseStartTick = MainCanvas.gameTime;
					setSubPhase((byte) 1);
				}
				break phaseSwitch;
			}

			case 8:
				if (lc != null && lc.targetIndex < lc.targets.size()) {
					lc.targets.elementAt(lc.targetIndex);
				}
				// Step 8 follows actionKind 2: any suit but 1 makes the effect land.
				if (chosenCard.suit != 1) {
					autoRespond = true;
				} else {
					autoRespond = false;
				}
				stageDone = true;
				if (stageDone) {
					Seat.phaseStartTick = MainCanvas.gameTime;
					setSubPhase((byte) 1);
				}
				break phaseSwitch;

			default:
				break phaseSwitch;
			}
			// Only the step 2 and step 4 transitions reach here, so a skipPending request lasts
			// until one of those pauses ends.
			Seat.skipPending = false;
			break;
		}

		case 2:
			switch (selectState) {
			case 0:
				// Seat 0 holding a type 12 card picks by hand, with only type 12 cards enabled.
				if (actorSeat == 0 && seats[actorSeat].hasCardType((byte) 12, 1)) {
					selectedCards.removeAllElements();
					for (int i = 0; i < seats[actorSeat].handCards.size(); i++) {
						Card card;
						if ((card = (Card) seats[actorSeat].handCards.elementAt(i)).type != 12) {
							card.enabled = false;
							card.chosen = false;
						} else {
							card.enabled = true;
							card.chosen = false;
							selectedCards.addElement(card);
						}
					}
					selectState = 2;
					selectedCards.removeAllElements();
					break;
				}
				if (targetMode == 0) {
					Stage curStage = (Stage) stages.elementAt(stageIndex);
					Seat mark = null;
					if (curStage.targetIndex < curStage.targets.size()) {
						mark = (Seat) curStage.targets.elementAt(curStage.targetIndex);
					}
					// pickTarget returns the card a seat plays in answer, or null to pass the turn
					// to the next seat.
					if ((playedCard = seats[actorSeat].pickTarget(curStage.source, mark, curStage.type)) != null) {
						turnCounter++;
						lastActor = actorSeat;
						selectState = 1;
						Seat.phaseStartTick = MainCanvas.gameTime;
					} else {
						actorSeat = (byte) (++actorSeat % seats.length);
					}
					// Back at lastActor with nothing played, the round is over. With targetMode 0,
					// control returns to the response phase at subphase 5, which reruns
					// handleStage with the final turnCounter.
					if (selectState == 0 && actorSeat == lastActor) {
						setPhase((byte) 1);
						setSubPhase((byte) 5);
						playedCard = null;
						selectState = 0;
					}
					break;
				}
				// A round about a judge slot asks for a reply to type 14 or 13, by the card lying
				// in that slot.
				if ((playedCard = seats[actorSeat].pickTarget(null, seats[sourceSeat],
						seats[sourceSeat].judgeSlots[selectedSlot].type == 14 ? 14 : 13)) != null) {
					turnCounter++;
					lastActor = actorSeat;
					selectState = 1;
					Seat.phaseStartTick = MainCanvas.gameTime;
				} else {
					actorSeat = (byte) (++actorSeat % seats.length);
				}
				// A round started from sourceSeat's judge slot ends in phase 0 with moveState
				// 1 instead of returning to a stage.
				if (selectState == 0 && actorSeat == lastActor) {
					setPhase((byte) 0);
					moveState = 1;
					playedCard = null;
					selectState = 0;
				}
				break;

			case 1:
				if (MainCanvas.gameTime - Seat.phaseStartTick >= 20) {
					selectState = 3;
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				break;

			case 2:
				// Confirm plays the first picked card. Back with nothing picked passes to the next
				// seat, otherwise it drops the picks.
				selectCards(key, seats[actorSeat].handCards, selectedCards, cursors, 0, 0);
				if ((key & 0x4020) != 0) {
					if (selectedCards.size() > 0) {
						Card card;
						playedCard = card = (Card) selectedCards.elementAt(0);
						seats[actorSeat].removeCard(card);
						turnCounter++;
						lastActor = actorSeat;
						selectState = 1;
						Seat.phaseStartTick = MainCanvas.gameTime;
						selectedCards.removeAllElements();
						cursors[0] = 0;
					}
				} else if ((key & 0x10000) != 0) {
					if (selectedCards.size() <= 0) {
						actorSeat = (byte) (++actorSeat % seats.length);
						selectState = 0;
					} else {
						for (int i = 0; i < selectedCards.size(); i++) {
							Card deselectedCard = (Card) selectedCards.elementAt(i);
							deselectedCard.chosen = false;
						}
						selectedCards.removeAllElements();
						cursors[0] = 0;
					}
				}
				if (targetMode == 0) {
					stages.elementAt(stageIndex);
					if (selectState == 0 && actorSeat == lastActor) {
						setPhase((byte) 1);
						setSubPhase((byte) 5);
						playedCard = null;
						selectState = 0;
					}
					break;
				}
				if (selectState == 0 && actorSeat == lastActor) {
					setPhase((byte) 0);
					moveState = 1;
					playedCard = null;
					selectState = 0;
				}
				break;

			case 3:
				// After the second pause control returns to step 0, and skills 9 and 32 on the
				// seat that played may reveal a card.
				if (MainCanvas.gameTime - Seat.phaseStartTick >= 20) {
					selectState = 0;
					previewCard = playedCard;
					if (seats[actorSeat].checkSkill((byte) 9) >= 0) {
						seats[actorSeat].revealCards(1);
						showFloatText(actorSeat, cardNames[9]);
						needsReveal = true;
					}
					if (seats[actorSeat].checkSkill((byte) 32) >= 0 && seats[actorSeat].handCards.size() <= 0) {
						seats[actorSeat].revealCards(1);
						showFloatText(actorSeat, cardNames[32]);
						needsReveal = true;
					}
				}
				break;

			default:
				break;
			}
			break;

		// checkVictory zeroes gameTime before entering phase 3, so this shows the result image for
		// just over 20 ticks.
		case 3:
			if (MainCanvas.gameTime - lastTick > 20L) {
				setPhase((byte) 4);
			}
			break;

		case 4:
			// Confirm goes to the menu, or to state 31 when started is set, and then clears the
			// battle.
			if ((key & 0x4020) != 0) {
				GameMidlet.instance.notifyState(3);
				MainCanvas.changeState(MainCanvas.MENU);
				if (started) {
					MainCanvas.changeState(31);
				}
				exitBattle();
			}
			break;

		case 5:
			switch (judgeState) {
			case 0: {
				Seat mark = null;
				// Looks, from startSeat onward, for a seat still in play that holds cards and has
				// skill 16.
				for (byte i = 0; i < seats.length; i++) {
					scanSeat = (byte) (startSeat + i % seats.length);
					if (!seats[scanSeat].eliminated && seats[scanSeat].handCards.size() > 0
							&& seats[scanSeat].checkSkill((byte) 16) >= 0) {
						mark = seats[scanSeat];
						break;
					}
				}
				if (mark != null) {
					// Seat 0 gets an offer, with every hand card enabled for the pick.
					if (mark.position == 0) {
						judgeState = 2;
						selectedCards.removeAllElements();
						for (int i = 0; i < mark.handCards.size(); i++) {
							Card card = (Card) mark.handCards.elementAt(i);
							card.enabled = true;
						}
					} else {
						// Other holders swap in the first hand card that fits actionKind. Kind 0:
						// an ally of target turns an odd card even. Kind 1: a foe turns odd to
						// even, an ally even to odd. Kind 2: a foe turns any suit but 1 odd, an
						// ally turns suit 1 into another. Kind 3: an ally turns even to odd.
						switch (actionKind) {
						case 0:
							if (mark.isAlly(target) && chosenCard.suit % 2 == 1) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 0) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
							}
							break;

						case 1:
							if (mark.isFoe(target) && chosenCard.suit % 2 == 1) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 0) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
								break;
							}
							if (mark.isAlly(target) && chosenCard.suit % 2 == 0) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 1) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
							}
							break;

						case 2:
							if (mark.isFoe(target) && chosenCard.suit != 1) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 1) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
								break;
							}
							if (mark.isAlly(target) && chosenCard.suit == 1) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit != 1) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
							}
							break;

						case 3:
							if (mark.isAlly(target) && chosenCard.suit % 2 == 0) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 1) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
							}
							break;

						case 4:
							// With a type 14 card in the target's judge slot, the outcome is
							// whether the card is suit 0 with rank 2 to 9. Allies trade such a
							// card away; foes trade one in.
							if (target.judgeSlots[selectedSlot].type == 14) {
								if (mark.isFoe(target)) {
									if (chosenCard.suit == 0 && chosenCard.rank >= 2 && chosenCard.rank <= 9) {
										int i = 0;
										while (i < mark.handCards.size()) {
											Card card;
											if ((card = (Card) mark.handCards.elementAt(i)).suit == 0 && card.rank >= 2
													&& card.rank <= 9) {
												i++;
												continue;
											}
											chosenCard = card;
											mark.handCards.removeElementAt(i);
											judgeState = 1;
											Seat.phaseStartTick = MainCanvas.gameTime;
											showFloatText(mark.position, cardNames[16]);
											break;
										}
									}
									break;
								}
								if (mark.isAlly(target) && (chosenCard.suit != 0 || chosenCard.rank < 2 || chosenCard.rank > 9)) {
									for (int i = 0; i < mark.handCards.size(); i++) {
										Card card;
										if ((card = (Card) mark.handCards.elementAt(i)).suit == 0 && card.rank >= 2
												&& card.rank <= 9) {
											chosenCard = card;
											mark.handCards.removeElementAt(i);
											judgeState = 1;
											Seat.phaseStartTick = MainCanvas.gameTime;
											showFloatText(mark.position, cardNames[16]);
											break;
										}
									}
								}
								break;
							}
							// Without a type 14 slot card, a foe of target brings in a suit 1 card
							// and an ally brings in any other suit.
							if (mark.isFoe(target)) {
								if (chosenCard.suit != 1) {
									for (int i = 0; i < mark.handCards.size(); i++) {
										Card card;
										if ((card = (Card) mark.handCards.elementAt(i)).suit == 1) {
											chosenCard = card;
											mark.handCards.removeElementAt(i);
											judgeState = 1;
											Seat.phaseStartTick = MainCanvas.gameTime;
											showFloatText(mark.position, cardNames[16]);
											break;
										}
									}
								}
								break;
							}
							if (mark.isAlly(target) && chosenCard.suit == 1) {
								for (int i = 0; i < mark.handCards.size(); i++) {
									Card card;
									if ((card = (Card) mark.handCards.elementAt(i)).suit != 1) {
										chosenCard = card;
										mark.handCards.removeElementAt(i);
										judgeState = 1;
										Seat.phaseStartTick = MainCanvas.gameTime;
										showFloatText(mark.position, cardNames[16]);
										break;
									}
								}
							}
							break;

						default:
							break;
						}
					}
				}
				// No swap was made, so finish at once.
				if (judgeState == 0) {
					judgeState = 3;
				}
				break;
			}

			case 1:
				// After the 20-tick slide the new card shows in the middle.
				if (MainCanvas.gameTime - Seat.phaseStartTick > 20) {
					previewCard = chosenCard;
					judgeState = 3;
				}
				break;

			case 2:
				// Seat 0 answers in two steps. Confirm accepts and back declines; once accepted,
				// confirm swaps in the first picked hand card and back with nothing picked gives
				// up.
				if (confirmed) {
					selectCards(key, seats[scanSeat].handCards, selectedCards, cursors, 0, 0);
					if ((key & 0x4020) != 0) {
						if (selectedCards.size() > 0) {
							chosenCard = (Card) selectedCards.elementAt(0);
							seats[scanSeat].removeCard(chosenCard);
							selectedCards.removeAllElements();
							cursors[0] = 0;
							judgeState = 1;
							Seat.phaseStartTick = MainCanvas.gameTime;
							showFloatText(0, cardNames[16]);
						}
						break;
					}
					if ((key & 0x10000) != 0) {
						if (selectedCards.size() <= 0) {
							judgeState = 3;
						} else {
							for (int i = 0; i < selectedCards.size(); i++) {
								Card deselectedCard = (Card) selectedCards.elementAt(i);
								deselectedCard.chosen = false;
							}
							selectedCards.removeAllElements();
							cursors[0] = 0;
						}
					}
					break;
				}
				if ((key & 0x4020) != 0) {
					confirmed = true;
					break;
				}
				if ((key & 0x10000) != 0) {
					judgeState = 3;
				}
				break;

			case 3:
				judgeState = 0;
				confirmed = false;
				// Skill 13 on the caster keeps the final judgement card. actionKind then picks
				// where play resumes: 0, 1 and 2 return to subphases 7, 6 and 8; 3 and 4 return to
				// phase 0 with actionStep 1 or moveState 3.
				if (caster.checkSkill((byte) 13) > -1) {
					caster.addCard(chosenCard);
					showFloatText(caster.position, cardNames[13]);
				}
				switch (actionKind) {
				case 0:
					setPhase((byte) 1);
					setSubPhase((byte) 7);
					break;

				case 1:
					setPhase((byte) 1);
					setSubPhase((byte) 6);
					break;

				case 2:
					setPhase((byte) 1);
					setSubPhase((byte) 8);
					break;

				case 3:
					setPhase((byte) 0);
					actionStep = 1;
					break;

				case 4:
					setPhase((byte) 0);
					moveState = 3;
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
			break;

		case 6: {
			// A seat with no life left gets a type 28 stage and play goes to the response phase.
			if (seats[pendingSeat].lifePoints <= 0) {
				getInstance().pushStage(28, seats[pendingSeat].position, null, null);
				setPhase((byte) 1);
				break;
			}
			Stage lc = null;
			if (stages.size() != 0) {
				lc = (Stage) stages.elementAt(stageIndex);
			}
			// Skill 11 takes the top stage's played cards, or its reply cards when none were
			// played.
			if (seats[pendingSeat].checkSkill((byte) 11) >= 0) {
				seats[pendingSeat].addCards(lc != null && lc.playedCards != null && lc.playedCards.size() > 0 ? lc.playedCards : lc.replyCards);
				setPhase((byte) 1);
				showFloatText(seats[pendingSeat].position, cardNames[11]);
				return;
			}
			if (seats[pendingSeat].checkSkill((byte) 14) >= 0) {
				// Reveals twice the count: 6 cards after a type 14 stage, 4 when the source has
				// forcedAttack, otherwise 2. As in Seat.takeDamage, seat 0 is offered the cards (prompt
				// 0, 14) once stage 39 has drawn them.
				int count = 1;
				if (lc.type == 14) {
					count = 3;
				} else if (lc.source != null && lc.source.forcedAttack) {
					count = 2;
				}
				seats[pendingSeat].revealCards(count * 2);
				if (seats[pendingSeat].position == 0) {
					extraCards.removeAllElements();
					Tools.appendTo(extraCards, drawnCards);
					seats[0].cardType = 14;
				}
				setPhase((byte) 1);
				return;
			}
			// Skill 15 asks seat 0. Another holder, when isAlly holds, takes one card from
			// seats[aimSeat]: a slot card of type 15 or 24 to 26 first, else a random hand card,
			// else any slot card; a type 33 stage then moves it.
			if (seats[pendingSeat].checkSkill((byte) 15) >= 0 && aimSeat >= 0) {
				if (seats[pendingSeat].position == 0) {
					setPrompt((byte) 0, (byte) 15);
				} else if (seats[pendingSeat].isAlly(seats[aimSeat])) {
					Card taken = null;
					Seat attacker = seats[aimSeat];
					for (int i = 0; i < attacker.armorSlots.length; i++) {
						if (attacker.armorSlots[i] != null
								&& (attacker.armorSlots[i].type == 15 || attacker.armorSlots[i].type == 26
										|| attacker.armorSlots[i].type >= 24 && attacker.armorSlots[i].type < 26)) {
							taken = attacker.armorSlots[i];
							break;
						}
					}
					if (taken == null && attacker.handCards.size() > 0) {
						taken = (Card) attacker.handCards.elementAt(Tools.randomInt(attacker.handCards.size()));
					}
					if (taken == null) {
						for (int i = 0; i < attacker.armorSlots.length; i++) {
							if (attacker.armorSlots[i] != null) {
								taken = attacker.armorSlots[i];
								break;
							}
						}
					}
					if (taken != null) {
						judgeCard = taken;
						getInstance().pushStage(33, seats[pendingSeat].position, null, null);
						((Stage) stages.elementAt(stageIndex)).setTarget(seats[pendingSeat]);
						showFloatText(seats[pendingSeat].position, cardNames[15]);
						allowAction = false;
					}
				}
				setPhase((byte) 1);
				return;
			}
			// Skill 17 asks seat 0; another holder that passes isAlly pushes a type 34 stage aimed
			// at aimSeat.
			if (seats[pendingSeat].checkSkill((byte) 17) >= 0 && aimSeat >= 0) {
				if (seats[pendingSeat].position == 0) {
					setPrompt((byte) 0, (byte) 17);
				} else if (seats[pendingSeat].isAlly(seats[aimSeat])) {
					getInstance().pushStage(34, seats[pendingSeat].position, null, null);
					((Stage) stages.elementAt(stageIndex)).setTarget(seats[aimSeat]);
					showFloatText(seats[pendingSeat].position, cardNames[17]);
					allowAction = false;
				}
				setPhase((byte) 1);
				return;
			}
			// No skill fired: with an aimSeat the top stage is popped, otherwise the chain ends.
			if (aimSeat >= 0) {
				setPhase((byte) 1);
				popStage();
				break;
			}
			setPhase((byte) 1);
			endTurn();
			break;
		}

		default:
			break;
		}
		// Keys are cleared after every phase that gets here, so one press acts once.
		if (MainCanvas.pressedKeys != 0) {
			MainCanvas.clearKeys();
		}
	}

	/**
	 * Sets phase and runs the entry work for phases 2, 3 and 4.
	 */
	public static void setPhase(byte value) {
		phase = value;
		switch (phase) {
		case 2:
			// Entering the counter round forgets the last played card and starts at step 0.
			playedCard = null;
			// needsReveal is set when a skill fired at the end of a play. The next entry into
			// phase 2 then keeps turnCounter once instead of zeroing it, and consumes the flag.
			if (needsReveal) {
				needsReveal = false;
			} else {
				turnCounter = 0;
			}
			selectState = 0;
			break;

		case 3:
			getInstance().lastTick = MainCanvas.gameTime;
			// elapsedMillis is measured once, as the battle ends, and is read by computeScore when
			// phase 4 is entered. MainCanvas.shortestBattle only ever moves down to a shorter battle
			// time.
			elapsedMillis = System.currentTimeMillis() - battleStart;
			if (MainCanvas.shortestBattle > elapsedMillis) {
				MainCanvas.shortestBattle = elapsedMillis;
			}
			System.currentTimeMillis();
			// Navigator receives 4 after a win and 1 otherwise.
			if (victory) {
				Navigator.go(4);
				return;
			}
			Navigator.go(1);
			return;

		case 4:
			turnScore = computeScore();
			BattleCanvas.totalScore += turnScore;
			// insert the score into the descending high-score list
			for (int i = 0; i < highScores.length; i++) {
				if (turnScore > highScores[i]) {
					// Shifts lower scores down one place and drops the last. With [500, 300, 100]
					// and 400, i stops at 1, 300 moves to index 2 and the list becomes [500, 400,
					// 300].
					for (int j = highScores.length - 2; j >= i; j--) {
						highScores[j + 1] = highScores[j];
					}
					highScores[i] = turnScore;
					return;
				}
			}
			return;

		default:
			break;
		}
	}

	public static void setSubPhase(byte sub) {
		subPhase = sub;
	}

	public static void setResponse(byte mode) {
		stepMode = mode;
	}

	/**
	 * Seat 0's input by mode: 0 plays or answers from the hand, 1 picks target seats, 2, 3, 4, 8
	 * and 9 pick from discardPile, 6 answers a hint action prompt. The confirm bits are 0x4020 or
	 * 0xc020 and the back bit is 0x10000.
	 */
	public final void handleInput(int mode, int key) {
		switch (mode) {
		case 0:
			// Enables the hand cards that the current rule allows.
			markCards(seats[0].cardType, seats[0].handCards, 0);
			if (phase == 0 && seats[0].phase == 3) {
				// A skill whose checkSkill index is 0 answers to bit 262144, any other index to
				// bit 524288.
				for (int i = 0; i < activeSkillTable.length; i++) {
					if (seats[0].checkSkill(activeSkillTable[i][0][0]) >= 0
							&& (key & (seats[0].checkSkill(activeSkillTable[i][0][0]) == 0 ? 262144 : 524288)) != 0) {
						// Refused: skills 22, 33, 36, 38 and 28 once their counter on seat 0 is
						// above 0; skill 1 with skipCount or pendingCount above 0; skills 4 and 2
						// with pendingCount above 0 unless slot 0 holds a type 15 card.
						if (activeSkillTable[i][0][0] == 22 && seats[0].turnsSkipped > 0
								|| activeSkillTable[i][0][0] == 33 && seats[0].stunCount > 0
								|| activeSkillTable[i][0][0] == 36 && seats[0].delayCount > 0
								|| activeSkillTable[i][0][0] == 38 && seats[0].chainCount > 0
								|| activeSkillTable[i][0][0] == 28 && seats[0].rageCount > 0
								|| activeSkillTable[i][0][0] == 1 && (skipCount > 0 || seats[0].pendingCount > 0)
								|| activeSkillTable[i][0][0] == 4 && seats[0].pendingCount > 0
										&& (seats[0].armorSlots[0] == null || seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type != 15)
								|| activeSkillTable[i][0][0] == 2 && seats[0].pendingCount > 0
										&& (seats[0].armorSlots[0] == null || seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type != 15)) {
							return;
						}
						// The skill id becomes seat 0's cardType. Its table rows after row 0
						// become the action queue, and cardType comes from column 2 of its
						// cardRuleTable row.
						seats[0].cardType = activeSkillTable[i][0][0];
						loadCards(1, Tools.findTable(activeSkillTable, 0, 0, activeSkillTable[i][0][0]));
						byte[] row;
						if ((row = Tools.findRow(cardRuleTable, 0, seats[0].cardType)) != null) {
							cardType = row[2];
						}
						seats[0].clearSelection();
						updateTargets(seats[0], cardType);
					}
				}
				// Bit 1 with a slot 0 type 20 card starts hint action 9 as cardType 50, which lets
				// selectCards keep two cards.
				if ((key & 1) != 0 && seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type == 20
						&& (seats[0].pendingCount <= 0 || seats[0].checkSkill((byte) 3) >= 0)) {
					loadCards(0, Tools.findTable(hintActionTable, 0, 1, 9));
					seats[0].cardType = 50;
					seats[0].actionKind = 9;
					cardType = 0;
					seats[0].clearSelection();
					updateTargets(seats[0], cardType);
				}
				// With rows queued, the current row is handed to dispatchAction and input waits
				// for it.
				if (pendingCards.size() > 0) {
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					return;
				}
				// Skill 26 has no rows to walk, so advanceQueue settles it at once.
				if (seats[0].cardType == 26) {
					advanceQueue(seats[0]);
					return;
				}
			} else if (phase == 1) {
				// When answering, a skill counts only if its table row asks for the same reply
				// type as the top stage.
				for (int i = 0; i < responseSkillTable.length; i++) {
					if (seats[0].checkSkill(responseSkillTable[i][0][0]) >= 0
							&& promptTable[((Stage) stages.elementAt(stageIndex)).type] != null
							&& responseSkillTable[i][0][1] == promptTable[((Stage) stages.elementAt(stageIndex)).type][1]
							&& (key & (seats[0].checkSkill(responseSkillTable[i][0][0]) == 0 ? 262144 : 524288)) != 0) {
						// Skills 1 and 12 are refused while skipCount is above 0, skill 30 outside
						// a type 0 stage and skill 35 outside a type 28 stage.
						if (responseSkillTable[i][0][0] == 1 && skipCount > 0
								|| responseSkillTable[i][0][0] == 12 && skipCount > 0
								|| responseSkillTable[i][0][0] == 30 && ((Stage) stages.elementAt(stageIndex)).type != 0
								|| responseSkillTable[i][0][0] == 35 && ((Stage) stages.elementAt(stageIndex)).type != 28) {
							return;
						}
						seats[0].cardType = responseSkillTable[i][0][0];
						loadCards(1, Tools.findTable(responseSkillTable, 0, 0, responseSkillTable[i][0][0]));
						updateTargets(seats[0], cardType);
						seats[0].clearSelection();
					}
				}
				// The slot 0 type 20 action is offered only when the stage asks for a type 0
				// reply.
				if ((key & 1) != 0 && seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type == 20
						&& promptTable[((Stage) stages.elementAt(stageIndex)).type][1] == 0) {
					loadCards(0, Tools.findTableWith(hintActionTable, 0, 1, 9, 1));
					seats[0].cardType = 50;
					seats[0].actionKind = 9;
					cardType = 0;
					seats[0].clearSelection();
					updateTargets(seats[0], cardType);
				}
				if (pendingCards.size() > 0) {
					pendingIndex = 0;
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					return;
				}
				if (seats[0].cardType >= 0) {
					advanceQueue(seats[0]);
				}
			}
			selectCards(key, seats[0].handCards, selectedCards, cursors, 0, 0);
			if ((key & 0xc020) != 0 && selectionChanged && selectedCards.size() > 0) {
				selectionChanged = false;
				if (pendingCards.size() == 0) {
					// Two or more picked cards play as type 0; one card plays as its own type.
					if (selectedCards.size() >= 2) {
						cardType = 0;
					} else {
						cardType = ((Card) selectedCards.elementAt(0)).type;
					}
					// In seat 0's phase 4 the picks are discarded instead of played.
					if (seats[0].phase == 4) {
						Tools.appendTo(seats[0].tempCards, selectedCards);
						seats[0].discardSelected(0);
						resetSelection(seats[0]);
					} else {
						// Playing the last hand card as type 0, with a slot 0 type 22 card and
						// seatsInPlay above 2, first asks about the weapon (prompt 1, 22).
						if (seats[0].phase == 3 && seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type == 22
								&& cardType == 0 && seats[0].handCards.size() == 1 && seatsInPlay > 2) {
							setPrompt((byte) 1, (byte) 22);
							return;
						}
						// On the turn the action rows come from cardActionTable for the type; when
						// answering there are none, so advanceQueue settles at once.
						if (phase == 0) {
							loadCards(0, cardActionTable[cardType]);
						} else if (phase == 1) {
							loadCards(0, new byte[0][]);
						}
					}
					updateTargets(seats[0], cardType);
				}
				pendingIndex = 0;
				cursors[0] = 0;
				advanceQueue(seats[0]);
			}
			if ((key & 0x10000) != 0) {
				// Back when answering first drops the picks. With none it passes: autoRespond is
				// set, so the effect lands, except for types 28, 30 to 38 and 41, which settle
				// with it clear.
				if (phase == 1) {
					if (selectedCards.size() > 0) {
						selectedCards.removeAllElements();
						seats[0].clearSelection();
						return;
					}
					Stage lc;
					if ((lc = (Stage) stages.elementAt(stageIndex)).type != 29 && lc.type != 3) {
						if (lc.type == 35) {
							autoRespond = false;
						} else if (lc.type == 36) {
							autoRespond = false;
						} else if (lc.type == 37) {
							autoRespond = false;
						} else if (lc.type == 38) {
							autoRespond = false;
						} else if (lc.type == 28) {
							autoRespond = false;
						} else if (lc.type == 31) {
							autoRespond = false;
						} else if (lc.type == 30) {
							autoRespond = false;
						} else if (lc.type == 34) {
							autoRespond = false;
						} else if (lc.type == 41 || lc.type == 32 || lc.type == 33) {
							autoRespond = false;
						} else {
							autoRespond = true;
						}
					} else {
						autoRespond = true;
					}
					stageDone = true;
					awaitingReply = false;
					resetSelection(seats[0]);
					return;
				}
				if (selectedCards.size() > 0) {
					selectedCards.removeAllElements();
					seats[0].clearSelection();
					return;
				}
				// Back with nothing picked outside the discard phase opens prompt kind 2, sub 0.
				if (seats[0].phase != 4) {
					setPrompt((byte) 2, (byte) 0);
					return;
				}
			}
			break;

		case 1:
			if (seats[0].actionKind >= 0) {
				System.out.println("是提示操作");
				// Marks which seats may be confirmed for the current row; hint actions also
				// refresh the ready flags.
				updateSeatStates((byte[]) pendingCards.elementAt(pendingIndex), cardType);
				updateTargets(seats[0], 1);
			} else {
				updateSeatStates((byte[]) pendingCards.elementAt(pendingIndex), cardType);
			}
			// Bits 0x1414 step the cursor back and 0x2940 forward, wrapping over seats 0 to 3.
			if ((key & 0x1414) != 0) {
				if (cursorSeat > 0) {
					cursorSeat--;
				} else {
					cursorSeat = 3;
				}
			}
			if ((key & 0x2940) != 0) {
				if (cursorSeat < 3) {
					cursorSeat++;
				} else {
					cursorSeat = 0;
				}
			}
			// A seat is confirmed only if it is unconfirmed, shielded, still in play and ready, so
			// both flag passes must allow it.
			if ((key & 0xc020) != 0 && !seats[cursorSeat].confirmed && seats[cursorSeat].shielded
					&& !seats[cursorSeat].eliminated && seats[cursorSeat].ready) {
				pendingIndex++;
				selectedSeat = cursorSeat;
				seats[cursorSeat].confirmed = true;
				activeSeats.addElement(seats[selectedSeat]);
				advanceQueue(seats[0]);
			}
			// Back when answering clears every pick and seat mark; on the turn it ends the turn.
			if ((key & 0x10000) != 0) {
				if (phase == 1) {
					choiceCards.removeAllElements();
					selectedCards.removeAllElements();
					activeSeats.removeAllElements();
					clearSeatSelections();
					resetSelection(seats[0]);
					return;
				}
				resetSelection(seats[0]);
				endTurn();
				return;
			}
			break;

		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
			// The second byte of the current row is the limit for selectCards.
			selectCards(key, discardPile, choiceCards, cursors, 1, ((byte[]) pendingCards.elementAt(pendingIndex))[1]);
			if ((key & 0xc020) != 0 && selectionChanged && choiceCards.size() > 0) {
				selectionChanged = false;
				if (seats[0].cardType == 15) {
					judgeCard = (Card) choiceCards.elementAt(0);
				}
				// For types 4, 5 and 11 the first pick, or the second for seat cardTypes 24 and 40
				// once two are picked, becomes judgeCard and leaves choiceCards.
				if (cardType == 4 || cardType == 5 || cardType == 11) {
					if (seats[0].cardType != 24 && seats[0].cardType != 40) {
						judgeCard = (Card) choiceCards.elementAt(0);
						choiceCards.removeElementAt(0);
					} else if (choiceCards.size() >= 2) {
						judgeCard = (Card) choiceCards.elementAt(1);
						choiceCards.removeElementAt(1);
					}
				}
				pendingIndex++;
				advanceQueue(seats[0]);
			}
			// Back when answering first drops the picks; with none, a type 41 stage counts as
			// passed.
			if ((key & 0x10000) != 0) {
				if (phase == 1) {
					if (choiceCards.size() > 0) {
						choiceCards.removeAllElements();
						selectedCards.removeAllElements();
						activeSeats.removeAllElements();
						clearSeatSelections();
						selectionChanged = false;
						return;
					}
					Stage lc;
					if ((lc = (Stage) stages.elementAt(stageIndex)).type == 41) {
						autoRespond = false;
						stageDone = true;
						awaitingReply = false;
					}
					resetSelection(seats[0]);
					return;
				}
				resetSelection(seats[0]);
				endTurn();
				return;
			}
			break;

		case 6:
			System.out.println("提示操作提示：");
			// Kinds 3, 4, 5, 6 and 8 work alike: confirm runs row 0 of the kind's hint rows, and
			// back declines, settling the stage with autoRespond clear and going to pause step 1.
			if (seats[0].actionKind == 3) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					stageDone = true;
					autoRespond = false;
					resetSelection(seats[0]);
					setSubPhase((byte) 1);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				return;
			}
			if (seats[0].actionKind == 4) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					stageDone = true;
					autoRespond = false;
					resetSelection(seats[0]);
					setSubPhase((byte) 1);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				return;
			}
			if (seats[0].actionKind == 5) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					stageDone = true;
					autoRespond = false;
					resetSelection(seats[0]);
					setSubPhase((byte) 1);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				return;
			}
			if (seats[0].actionKind == 6) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					stageDone = true;
					autoRespond = false;
					resetSelection(seats[0]);
					setSubPhase((byte) 1);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				return;
			}
			if (seats[0].actionKind == 2) {
				// Confirm takes row 0, and so does any key at all when seatsInPlay is 3. Back takes
				// row 1; other keys are ignored.
				if ((key & 0xc020) == 0 && seatsInPlay != 3) {
					if ((key & 0x10000) != 0) {
						loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 1));
						seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
						pendingIndex = 0;
					}
					return;
				}
				loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
				seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
				pendingIndex = 0;
				return;
			}
			if (seats[0].actionKind == 8) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					stageDone = true;
					autoRespond = false;
					resetSelection(seats[0]);
					setSubPhase((byte) 1);
					Seat.phaseStartTick = MainCanvas.gameTime;
				}
				return;
			}
			// Kind 0 runs row 0 on confirm and row 1 on back.
			if (seats[0].actionKind == 0) {
				if ((key & 0xc020) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 1));
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
				}
				return;
			}
			// Kind 9 runs row 0 on the turn and row 1 when answering. Back ends the turn on the
			// turn; when answering it drops the picks, or with none returns to step 0.
			if (seats[0].actionKind == 9) {
				if ((key & 0xc020) != 0) {
					if (phase == 0) {
						loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
					} else {
						loadCards(1, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 1));
					}
					seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex)); // 把打出的牌传过去进行结算
					pendingIndex = 0;
					return;
				}
				if ((key & 0x10000) != 0) {
					if (phase == 0) {
						resetSelection(seats[0]);
						endTurn();
						return;
					}
					if (phase == 1) {
						if (selectedCards.size() > 0 || choiceCards.size() > 0) {
							choiceCards.removeAllElements();
							selectedCards.removeAllElements();
							activeSeats.removeAllElements();
							clearSeatSelections();
							return;
						}
						resetSelection(seats[0]);
						setSubPhase((byte) 0);
					}
				}
				return;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the finished pick into a stage on the stack, then discards the player's picks and
	 * resets the selection. advanceQueue calls it once every action row is worked.
	 */
	public final void settleCard(Seat player) {
		// Skill 37 only shows its label here; applyStage carries out its effect.
		if (player.phase == 3 && (cardType == 0 || cardType == 3) && player.checkSkill((byte) 37) > -1) {
			showFloatText(player.position, cardNames[37]);
		}
		if (cardType < 0) {
			if (player.cardType >= 0) {
				System.out.println("手动发动技能效果：" + player.cardType);
				// Skill plays map to skill stages at 50 plus the skill number: 0 to 50, 18 to 68,
				// 22 to 72, 26 to 76, 28 to 78, 33 to 83, 36 to 86, 38 to 88. Skill 1 pushes type
				// 40 instead.
				switch (player.cardType) {
				case 0:
					pushStage(50, player.position, null, choiceCards);
					break;

				case 1:
					pushStage(40, player.position, null, null);
					break;

				// Skill 18 returns before the discard and reset below, having reset the selection
				// itself.
				case 18:
					pushStage(68, player.position, null, choiceCards);
					resetSelection(player);
					return;

				case 22:
					pushStage(72, player.position, null, choiceCards);
					break;

				case 26:
					pushStage(76, player.position, null, null);
					break;

				case 28: {
					// Skill 28 takes a random hand card and a random suit 0 to 3. A mismatch costs
					// the first chosen seat 1 life, and that seat gets the card either way; a suit
					// 2 card with a roll of 1 deals the damage.
					int pick = Tools.randomInt(player.handCards.size());
					int suit = Tools.randomInt(4);
					if (((Card) player.handCards.elementAt(pick)).suit != suit) {
						((Seat) activeSeats.elementAt(0)).takeDamage(1);
					}
					((Seat) activeSeats.elementAt(0)).addCard((Card) player.handCards.elementAt(pick));
					choiceCards.addElement((Card) player.handCards.elementAt(pick));
					player.removeCard((Card) player.handCards.elementAt(pick));
					pushStage(78, player.position, null, choiceCards);
					break;
				}

				case 33:
					pushStage(83, player.position, null, choiceCards);
					break;

				case 36:
					pushStage(86, player.position, null, choiceCards);
					break;

				case 38:
					pushStage(88, player.position, null, choiceCards);
					break;

				default:
					break;
				}
			}
		} else if (cardType < 3) {
			// Types 0 to 2 carry the hand picks, or the discardPile picks when the hand gave none.
			if (selectedCards.size() > 0) {
				pushStage(cardType, player.position, null, selectedCards);
			} else {
				pushStage(cardType, player.position, null, choiceCards);
			}
		} else if (cardType < 15) {
			// Types 4, 5 and 11 carry judgeCard, the card picked from the target. Type 10 then
			// deals seatsInPlay cards face up.
			if (cardType != 4 && cardType != 5 && cardType != 11) {
				if (selectedCards.size() > 0) {
					if (cardType == 3) {
						judgeCard = (Card) selectedCards.elementAt(0);
					}
					pushStage(cardType, player.position, null, selectedCards);
				} else {
					pushStage(cardType, player.position, null, choiceCards);
				}
			} else if (selectedCards.size() > 0) {
				pushStage(cardType, player.position, judgeCard, selectedCards);
			} else {
				pushStage(cardType, player.position, judgeCard, choiceCards);
			}
			if (cardType == 10) {
				dealPendingHand();
			}
		} else if (cardType < 28) {
			// Types 15 to 27 carry the hand picks; applyStage puts the first into a slot.
			pushStage(cardType, player.position, null, selectedCards);
			if (cardType == 20) {
				MainCanvas.hintTime = System.currentTimeMillis();
				hintText = "0键发动丈八蛇矛";
			}
		}
		// Every settle ends with discardSelected on piles 0 and 1 and a full selection reset.
		setResponse((byte) 2);
		player.discardSelected(0);
		player.discardSelected(1);
		resetSelection(player);
	}

	/**
	 * Settles seat 0's answer to the top stage once its action rows are worked, setting
	 * autoRespond and stageDone for the response steps.
	 */
	private void playTimedCard(Seat player) {
		Stage lc = (Stage) stages.elementAt(stageIndex);
		// No skill used. For 28, 35 to 38, and a card given for 30, 31 or 40, the effect lands. 3
		// and 29 stay open (stageDone false); other types end with no effect. Hint action 8 always
		// lets it land.
		if (player.cardType < 0) {
			if (lc.type == 28) {
				autoRespond = true;
				stageDone = true;
			} else if (lc.type == 35) {
				autoRespond = true;
				stageDone = true;
			} else if (lc.type == 37) {
				autoRespond = true;
				stageDone = true;
			} else if (lc.type == 38) {
				autoRespond = true;
				stageDone = true;
			} else if (lc.type == 36 || lc.type == 30 || lc.type == 31 || lc.type == 40) {
				autoRespond = true;
				stageDone = true;
			} else if (lc.type != 3 && lc.type != 29) {
				autoRespond = false;
				stageDone = true;
			} else {
				autoRespond = false;
				stageDone = false;
			}
			if (player.actionKind == 8) {
				autoRespond = true;
				stageDone = true;
			}
		} else if (player.cardType == 12) {
			autoRespond = false;
			stageDone = false;
			pushStage(31, player.position, null, null);
			setSubPhase((byte) 0);
		} else if (player.cardType == 1) {
			autoRespond = false;
			stageDone = false;
			pushStage(30, player.position, null, null);
			setSubPhase((byte) 0);
		} else if (player.cardType == 30) {
			autoRespond = false;
			stageDone = false;
			((Stage) stages.elementAt(stageIndex)).setTarget((Seat) activeSeats.elementAt(activeSeats.size() - 1));
			Seat.skipPending = true;
		} else if (player.cardType == 15) {
			autoRespond = true;
			stageDone = true;
		} else if (player.cardType == 14) {
			autoRespond = true;
			stageDone = true;
		} else if (player.cardType == 35) {
			autoRespond = true;
			stageDone = true;
		} else {
			autoRespond = false;
			stageDone = true;
		}
		if (lc.type == 0) {
			lordAction = true;
		}
		awaitingReply = false;
		setSubPhase((byte) 1);
		// The reply cards and confirmed seats are stored on the stage before the picks are
		// discarded, since applyStage reads them.
		player.collectSelected(((Stage) stages.elementAt(stageIndex)).replyCards);
		Seat.collectConfirmedSeats(((Stage) stages.elementAt(stageIndex)).seatList);
		player.discardSelected(0);
		player.discardSelected(1);
		resetSelection(player);
	}

	/**
	 * While rows remain, the next one goes to dispatchAction. Past the end the play settles by
	 * context: settleCard during the turn in seat phase 3, playTimedCard when answering, or
	 * settleCard and then response step 1 when the seat is in its phase 2.
	 */
	private void advanceQueue(Seat player) {
		if (pendingIndex >= pendingCards.size()) {
			if (phase == 0 && player.phase == 3) {
				settleCard(player);
				setResponse((byte) 2);
				Seat.phaseStartTick = MainCanvas.gameTime;
				return;
			}
			if (phase == 1) {
				playTimedCard(player);
				setSubPhase((byte) 1);
				Seat.phaseStartTick = MainCanvas.gameTime;
				return;
			}
			if (player.phase == 2) {
				settleCard(player);
				setPhase((byte) 1);
				setSubPhase((byte) 1);
				Seat.phaseStartTick = MainCanvas.gameTime;
			}
		} else {
			player.dispatchAction((byte[]) pendingCards.elementAt(pendingIndex));
		}
	}

	/**
	 * Drops every part of a half-done play (rows, cursors, picks and both cardType values) and
	 * sends dispatchAction the one-byte row {0}.
	 */
	public final void resetSelection(Seat entry) {
		pendingIndex = 0;
		Tools.zeroFrom(cursors, 0);
		cursorSeat = 0;
		selectedSeat = 0;
		pendingCards.removeAllElements();
		entry.cardType = -1;
		entry.actionKind = -1;
		cardType = -1;
		entry.dispatchAction(new byte[] { 0 });
		entry.counterMode = false;
		selectedCards.removeAllElements();
		choiceCards.removeAllElements();
	}

	/**
	 * Moves cursorArr[which] over pool and picks cards into out, capped by limit.
	 */
	private void selectCards(int key, Vector pool, Vector out, byte[] cursorArr, int which, int limit) {
		// Bit 0x1010 steps back and 0x2040 forward, wrapping round the pool.
		if ((key & 0x1010) != 0) {
			if (cursorArr[which] > 0) {
				cursorArr[which]--;
				return;
			}
			cursorArr[which] = (byte) (pool.size() - 1);
			return;
		}
		if ((key & 0x2040) != 0) {
			if (cursorArr[which] < pool.size() - 1) {
				cursorArr[which]++;
				return;
			}
			cursorArr[which] = 0;
			return;
		}
		// Bit 0x404 picks the card under the cursor if it is enabled and not yet picked.
		if ((key & 0x404) != 0) {
			if (pool.size() > 0 && !((Card) pool.elementAt(cursorArr[which])).chosen
					&& ((Card) pool.elementAt(cursorArr[which])).enabled) {
				// cap is one less than the most cards out may hold: limit 0 allows 1, limit 1 or
				// cardType 50 allows 2, limit 2 the whole pool. With cap 1 and two picks already,
				// the oldest is dropped before the new one goes in.
				int cap = 0;
				if (seats[0].cardType == 50) {
					cap = 1;
				} else {
					switch (limit) {
					case 0:
					case 1:
						cap = limit;
						break;

					case 2:
						cap = pool.size() - 1;
						break;

					default:
						break;
					}
				}
				// The oldest pick is dropped only if it came from this pool.
				if (out.size() > cap && pool.contains((Card) out.elementAt(0))) {
					((Card) out.elementAt(0)).chosen = false;
					out.removeElementAt(0);
				}
				out.addElement((Card) pool.elementAt(cursorArr[which]));
				((Card) pool.elementAt(cursorArr[which])).chosen = true;
				// Limit 1 reports a finished pick at two cards, or at one for a type 35 stage
				// whose first seat has a single card in hand and slots together.
				if (limit == 1) {
					if (out.size() > 1) {
						selectionChanged = true;
					}
					if (stages.size() > 0) {
						Stage lc;
						if ((lc = (Stage) stages.elementAt(stageIndex)).type == 35 && out.size() == 1
								&& ((Seat) lc.seatList.elementAt(0)).handCards.size()
										+ ((Seat) lc.seatList.elementAt(0)).countEquipment() == 1) {
							selectionChanged = true;
						}
						return;
					}
				} else {
					selectionChanged = true;
				}
				return;
			}
		} else if ((key & 0x900) != 0 && pool.size() > 0 && ((Card) pool.elementAt(cursorArr[which])).chosen) {
			((Card) pool.elementAt(cursorArr[which])).chosen = false;
			// Bit 0x900 unpicks the card under the cursor.
			out.removeElement((Card) pool.elementAt(cursorArr[which]));
		}
	}

	/**
	 * Opens the pile screen: clears its lists and moves n cards from the top of deck into
	 * drawPile, enabled and unpicked; deck needs at least n cards.
	 */
	public final void dealCards(int n) {
		pileCards.removeAllElements();
		drawPile.removeAllElements();
		discardList.removeAllElements();
		selectedList.removeAllElements();
		for (int i = 0; i < n; i++) {
			((Card) deck.elementAt(0)).enabled = true;
			((Card) deck.elementAt(0)).chosen = false;
			drawPile.addElement((Card) deck.elementAt(0));
			deck.removeElementAt(0);
		}
		refreshPiles();
		pileCursor = 0;
	}

	/**
	 * Keeps pileCards as drawPile followed by discardList, the order that paint and pileCursor
	 * assume.
	 */
	private void refreshPiles() {
		pileCards.removeAllElements();
		Tools.appendTo(pileCards, drawPile);
		Tools.appendTo(pileCards, discardList);
	}

	/**
	 * Edits the pile screen. A card's zone is 0 in drawPile, 1 when marked for a swap and 2 in
	 * discardList.
	 */
	public final void moveCursor(int key) {
		Card card = (Card) pileCards.elementAt(pileCursor);
		// Pick marks a drawPile card, keeping at most two marks by dropping the oldest, or brings
		// a discardList card back to the end of drawPile.
		if ((key & 0x404) != 0) {
			if (card.zone == 0) {
				card.zone = 1;
				card.chosen = true;
				if (selectedList.size() >= 2) {
					((Card) selectedList.elementAt(0)).chosen = false;
					((Card) selectedList.elementAt(0)).zone = 0;
					selectedList.removeElementAt(0);
				}
				selectedList.addElement(card);
				return;
			}
			if (card.zone == 2) {
				card.zone = 0;
				drawPile.addElement(card);
				discardList.removeElement(card);
				refreshPiles();
				return;
			}
		} else if ((key & 0x900) != 0) {
			if (card.zone == 1) {
				card.zone = 0;
				selectedList.removeElement(card);
				card.chosen = false;
				return;
			}
			if (card.zone == 0) {
				card.zone = 2;
				discardList.addElement(card);
				drawPile.removeElement(card);
				refreshPiles();
				return;
			}
		} else {
			if ((key & 0x1010) != 0) {
				if (pileCursor > 0) {
					pileCursor--;
					return;
				}
				pileCursor = (byte) (pileCards.size() - 1);
				return;
			}
			if ((key & 0x2040) != 0) {
				if (pileCursor < pileCards.size() - 1) {
					pileCursor++;
					return;
				}
				pileCursor = 0;
				return;
			}
			// Confirm with two marks swaps their places in drawPile.
			if ((key & 0xc020) != 0) {
				if (selectedList.size() >= 2) {
					int idx1 = drawPile.indexOf(selectedList.elementAt(0));
					int idx2 = drawPile.indexOf(selectedList.elementAt(1));
					Tools.swap(drawPile, idx1, idx2);
					refreshPiles();
					((Card) selectedList.elementAt(0)).zone = 0;
					((Card) selectedList.elementAt(0)).chosen = false;
					((Card) selectedList.elementAt(1)).zone = 0;
					((Card) selectedList.elementAt(1)).chosen = false;
					selectedList.removeAllElements();
					return;
				}
			} else if ((key & 0x10000) != 0) {
				if (selectedList.size() > 0) {
					for (int i = 0; i < selectedList.size(); i++) {
						((Card) selectedList.elementAt(i)).zone = 0;
						((Card) selectedList.elementAt(i)).chosen = false;
					}
					selectedList.removeAllElements();
					return;
				}
				stackCards(deck, drawPile, discardList);
				seats[0].counterMode = false;
				seats[0].setPhase((byte) 1);
			}
		}
	}

	/**
	 * Inserting at index i keeps pile1's order on top, so [a, b] onto [x, y] gives [a, b, x, y];
	 * pile2 goes after the last card.
	 */
	private static void stackCards(Vector dest, Vector pile1, Vector pile2) {
		for (int i = 0; i < pile1.size(); i++) {
			dest.insertElementAt(pile1.elementAt(i), i);
		}
		for (int i = 0; i < pile2.size(); i++) {
			dest.addElement(pile2.elementAt(i));
		}
	}

	/**
	 * Draws the pile screen: drawPile on the upper row and discardList on the lower. The cursor
	 * index is shifted by drawPile's size for the lower row, so pileCursor 4 with three cards
	 * above marks the second card below.
	 */
	public final void paint(Graphics canvas) {
		canvas.setColor(475226);
		canvas.fillRect(0, 0, 128, 160);
		MainCanvas.font.drawText(canvas, "观星", 40, 3, 24, -1, 0);
		MainCanvas.font.drawText(canvas, "牌顶", 40, 49, 10, -1, 16711680);
		MainCanvas.font.drawText(canvas, "牌底", 40, 109, 10, -1, 16711680);
		paintPile(canvas, drawPile, 50, 29, 68, pileCursor);
		paintPile(canvas, discardList, 50, 84, 68, pileCursor - drawPile.size());
		MainCanvas.font.drawText(canvas, "右软键结束操作", 64, 134, 3, -1, 16711680);
	}

	/**
	 * Deals one face-up card per seat in play from the top of deck for a type 10 stage and resets
	 * its cursor.
	 */
	private void dealPendingHand() {
		pendingCard = null;
		pendingHand.removeAllElements();
		pendingPicked.removeAllElements();
		for (int i = 0; i < seatsInPlay; i++) {
			((Card) deck.elementAt(0)).enabled = true;
			((Card) deck.elementAt(0)).chosen = false;
			((Card) deck.elementAt(0)).faceUp = true;
			pendingHand.addElement((Card) deck.elementAt(0));
			deck.removeElementAt(0);
		}
		cursors[2] = 0;
	}

	/**
	 * Seat 0 picks one card with limit 0; confirm gives it to seat 0 and settles the stage with
	 * autoRespond clear.
	 */
	private void selectPending(int key) {
		selectCards(key, pendingHand, pendingPicked, cursors, 2, 0);
		if ((key & 0xc020) != 0 && pendingPicked.size() > 0) {
			stageDone = true;
			autoRespond = false;
			awaitingReply = false;
			pendingCard = (Card) pendingPicked.elementAt(0);
			pendingCard.chosen = false;
			pendingCard.enabled = false;
			pendingHand.removeElement(pendingCard);
			seats[0].addCard(pendingCard);
		}
	}

	private void paintPending(Graphics canvas) {
		MainCanvas.sprites[6].drawFrame(0, 0, 0, 160, 0);
		paintPile(canvas, pendingHand, 10, 115, 108, cursors[2]);
	}

	private static void popStage() {
		// stageIndex points at the top stage, and stays 0 on an empty stack as endTurn leaves it,
		// so the readers that compare the size with it find no stage.
		stages.removeElementAt(stages.size() - 1);
		stageIndex = (byte) Math.max(0, stages.size() - 1);
	}

	/**
	 * Pushes a new top stage with its source seat, card and picked cards. The last Stage argument
	 * is column 0 of the type's promptTable row, or -1 past the table. Types 30 and 31 keep
	 * skipCount; every other type clears it.
	 */
	public final void pushStage(int type, int srcSeat, Card card, Vector selected) {
		if (type != 31 && type != 30) {
			skipCount = 0;
		}
		stages.addElement(new Stage(type, seats[srcSeat], card, selected, type < promptTable.length ? promptTable[type][0] : (byte) -1));
		stageIndex = (byte) (stages.size() - 1);
		// Card stages 0 to 27 pushed on the turn refresh the hint.
		if (phase == 0 && type >= 0 && type <= 27) {
			showStageHint((Stage) stages.elementAt(stageIndex));
		}
	}

	/**
	 * Decides how the current target of lc answers, or first sends the stage to phase 5 for a
	 * judgement. Exceptions are printed and dropped.
	 */
	private void handleStage(int key, Stage lc) {
		try {
			// replyCards collects this target's reply cards, so it starts empty each time.
			lc.replyCards.removeAllElements();
			Seat mark = null;
			if (lc.targets.size() > 0) {
				if (lc.targetIndex >= lc.targets.size()) {
					setSubPhase((byte) 4);
					return;
				}
				mark = (Seat) lc.targets.elementAt(lc.targetIndex);
			}
			if (lc.type == 0) {
				// Each type 0 stage adds to the source's pendingCount, capped at 10; markCards
				// blocks further type 0 plays once it is above 0.
				lc.source.pendingCount++;
				if (lc.source.pendingCount > 10) {
					lc.source.pendingCount = 10;
				}
				Seat defender = null;
				if (lc.targetIndex < lc.targets.size()) {
					defender = (Seat) lc.targets.elementAt(lc.targetIndex);
				}
				// Skill 6 on the source makes the source's top card a judgement with actionKind 1.
				if (lc.source.checkSkill((byte) 6) >= 0) {
					previewCard = chosenCard = lc.source.drawTopCard();
					showFloatText(lc.source.position, cardNames[6]);
					setPhase((byte) 5);
					actionKind = 1;
					target = defender;
					caster = lc.source;
					return;
				}
				// Unless the source has a slot 0 type 18 card, the defender's slot 1 type 25 card
				// stops one even-suit card or two even-suit cards, settling with autoRespond
				// clear, and a slot 1 type 24 card starts a judgement with actionKind 0 for the
				// defender.
				if (lc.source == null || lc.source.armorSlots[0] == null || lc.source.armorSlots[0].type != 18) {
					if (defender != null && defender.armorSlots[1] != null && defender.armorSlots[1].type == 25) {
						if (lc.playedCards.size() == 1) {
							Card card;
							if ((card = (Card) lc.playedCards.elementAt(0)).suit % 2 == 0) {
								showFloatText(defender.position, cardLabels[25]);
								autoRespond = false;
								stageDone = true;
								if (stageDone) {
									Seat.phaseStartTick = MainCanvas.gameTime;
									setSubPhase((byte) 1);
									Seat.skipPending = true;
								}
								return;
							}
						} else if (lc.playedCards.size() == 2) {
							Card card = (Card) lc.playedCards.elementAt(0);
							Card card2 = (Card) lc.playedCards.elementAt(1);
							if (card.suit % 2 == 0 && card2.suit % 2 == 0) {
								showFloatText(defender.position, cardLabels[25]);
								autoRespond = false;
								stageDone = true;
								if (stageDone) {
									Seat.phaseStartTick = MainCanvas.gameTime;
									setSubPhase((byte) 1);
									Seat.skipPending = true;
								}
								return;
							}
						}
					}
					if (defender != null && defender.armorSlots[1] != null && defender.armorSlots[1].type == 24) {
						previewCard = chosenCard = defender.drawTopCard();
						setPhase((byte) 5);
						actionKind = 0;
						target = defender;
						caster = defender;
						return;
					}
				}
			} else if (lc.type == 6 || lc.type == 31) {
				Seat defender = null;
				if (lc.targetIndex < lc.targets.size()) {
					defender = (Seat) lc.targets.elementAt(lc.targetIndex);
				}
				if ((lc.type != 31 || lc.type == 31 && defender != null && defender.isFoe(lc.source)) && defender != null
						&& defender.armorSlots[1] != null && defender.armorSlots[1].type == 24) {
					previewCard = chosenCard = defender.drawTopCard();
					setPhase((byte) 5);
					actionKind = 0;
					target = defender;
					caster = defender;
					return;
				}
			}
			// A type 34 stage always starts a judgement for its target with actionKind 2.
			if (lc.type == 34) {
				previewCard = chosenCard = mark.drawTopCard();
				setPhase((byte) 5);
				actionKind = 2;
				target = mark;
				caster = mark;
				return;
			}
			// Stage types 3 to 14, other than 13 and 14, first pass through a phase 2 round where
			// turnCounter counts the cards played. An odd count cancels the stage: one play
			// cancels it, while two (a reply to the reply) let it stand.
			if (lc.type >= 3 && lc.type < 15 && lc.type != 13 && lc.type != 14 && turnCounter % 2 == 1) {
				autoRespond = false;
				stageDone = true;
				if (stageDone) {
					Seat.phaseStartTick = MainCanvas.gameTime;
					setSubPhase((byte) 1);
				}
				return;
			}
			// Seat 0 as target answers by keys until stageDone is set.
			if (mark != null && mark.position == 0) {
				if (!stageDone) {
					if (promptTable[((Stage) stages.elementAt(stageIndex)).type][1] >= 0
							&& promptTable[((Stage) stages.elementAt(stageIndex)).type][1] <= 2) {
						promptText = promptNames[promptTable[((Stage) stages.elementAt(stageIndex)).type][1]];
					}
					awaitingReply = true;
					if (lc.type == 10) {
						selectPending(key);
						return;
					}
					// Types 4, 5, 8, 13 and 14 give seat 0 no choice and land at once. A type 28
					// stage with no type 2 card and no skill 35 settles with autoRespond clear.
					if (lc.type != 4 && lc.type != 5 && lc.type != 8 && lc.type != 13 && lc.type != 14) {
						if (lc.type == 28 && mark.indexOfType(2) < 0 && mark.checkSkill((byte) 35) < 0) {
							autoRespond = false;
							stageDone = true;
							return;
						}
						handleInput(actionType, key);
						return;
					}
					autoRespond = true;
					stageDone = true;
					return;
				}
			} else {
				// Other seats answer through resolveStage.
				resolveStage(lc, mark);
			}
			System.out.println("处理结束isRespondOver:" + stageDone);
			if (stageDone) {
				Seat.phaseStartTick = MainCanvas.gameTime;
				setSubPhase((byte) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unwinds the stack after the current target is finished.
	 */
	public final void endTurn() {
		// On an empty stack every pick and mark is cleared and play goes back to the turn at step
		// 0.
		if (stages.size() < 1) {
			clearSeatSelections();
			clearSeatMarks();
			Tools.zeroFrom(cursors, 0);
			stages.removeAllElements();
			stageIndex = 0;
			activeSeats.removeAllElements();
			selectedCards.removeAllElements();
			choiceCards.removeAllElements();
			clearSeatSelected();
			drawnCards.removeAllElements();
			seats[0].counterMode = false;
			setSubPhase((byte) 0);
			setPhase((byte) 0);
			seats[0].actionKind = -1;
			seats[0].cardType = -1;
		} else {
			Stage lc;
			// The top stage is popped when all its targets are through, when it has none and is
			// done, or always for types 28, 30, 31 and 40, and the check repeats on the stage
			// below. Otherwise step 0 resumes the top. With [A done and without targets, B type
			// 30], both go and the turn resumes.
			if ((lc = (Stage) stages.elementAt(stageIndex)).done && lc.targets.size() == 0
					|| lc.targets.size() > 0 && lc.targetIndex >= lc.targets.size()
					|| lc.type == 28 || lc.type == 31 || lc.type == 30 || lc.type == 40) {
				stages.removeElementAt(stages.size() - 1);
				stageIndex--;
				endTurn();
			} else {
				setSubPhase((byte) 0);
			}
		}
		stageDone = false;
	}

	/**
	 * The clean-up of endTurn on an empty stack, plus stepMode and moveState, without clearing the
	 * seat highlights.
	 */
	private void resetBattle() {
		clearSeatSelections();
		Tools.zeroFrom(cursors, 0);
		stages.removeAllElements();
		stageIndex = 0;
		activeSeats.removeAllElements();
		selectedCards.removeAllElements();
		choiceCards.removeAllElements();
		clearSeatSelected();
		drawnCards.removeAllElements();
		seats[0].counterMode = false;
		stageDone = false;
		setResponse((byte) 0);
		moveState = 0;
		setSubPhase((byte) 0);
		setPhase((byte) 0);
	}

	/**
	 * Chooses the reply of a seat other than 0, setting autoRespond and stageDone.
	 */
	private void resolveStage(Stage lc, Seat mark) {
		try {
			// Equipment types 15 to 27 and skill stages from 50 take no reply.
			if (lc.type >= 15 && lc.type < 28) {
				stageDone = true;
				return;
			}
			if (lc.type >= 50) {
				stageDone = true;
				return;
			}
			lc.replyCards.removeAllElements();
			System.out.println("当前发送信号的人manRes.posID:" + lc.source.position);
			if (mark != null) {
				System.out.println("当前正在响应的人manAim.posID:" + mark.position);
			}
			// Types 30, 31 and 40 with no target left settle with autoRespond clear.
			if (mark == null && (lc.type == 30 || lc.type == 31 || lc.type == 40)) {
				autoRespond = false;
				stageDone = true;
				return;
			}
			// Column 1 of promptTable is the card type the stage asks for; a negative value asks
			// for none.
			if (promptTable[lc.type][1] >= 0) {
				// Skill 30 on a type 0 target with cards passes the stage on. updateTargets first
				// marks the seats in the target's range; the last ally there other than the source
				// is chosen, or, with no reply card, 30 times in 100 the last foe with 2 or more
				// life.
				if (lc.type == 0 && mark.checkSkill((byte) 30) > -1 && mark.handCards.size() > 0) {
					updateTargets(mark, 0);
					Seat next = null;
					Seat last = null;
					for (int i = 0; i < seats.length; i++) {
						if (!seats[i].eliminated && i != lc.source.position && i != mark.position && seats[i].ready) {
							if (mark.isAlly(seats[i])) {
								next = seats[i];
							} else if (mark.isFoe(seats[i]) && seats[i].lifePoints >= 2) {
								last = seats[i];
							}
						}
					}
					if (next != null) {
						autoRespond = false;
						stageDone = true;
						mark.pickCards(1);
						lc.setTarget(next);
						showFloatText(mark.position, cardNames[30]);
						return;
					}
					if (last != null && !mark.hasCardType(promptTable[lc.type][1], 1) && Tools.randomInt(100) < 30) {
						autoRespond = false;
						stageDone = true;
						mark.pickCards(1);
						lc.setTarget(last);
						showFloatText(mark.position, cardNames[30]);
						return;
					}
				}
				// Holding the asked type, most stages play it and settle with autoRespond clear,
				// type 0 also setting lordAction. Type 40 plays only for a seat other than its
				// first chosen seat that shares the source's level.
				if (mark.hasCardType(promptTable[lc.type][1], 1)) {
					if (lc.type != 28 && lc.type != 30 && lc.type != 31) {
						if (lc.type == 40) {
							if (mark.position != ((Seat) lc.seatList.elementAt(0)).position && mark.level == lc.source.level) {
								autoRespond = true;
								stageDone = true;
								setHint(cardLabels[promptTable[lc.type][1]]);
								showStageHint(lc);
								mark.collectSelected(lc.replyCards);
								mark.discardSelected(0);
								return;
							}
							mark.clearSelection();
							autoRespond = false;
							stageDone = true;
							return;
						}
						setHint(cardLabels[promptTable[lc.type][1]]);
						showStageHint(lc);
						mark.collectSelected(lc.replyCards);
						mark.discardSelected(0);
						System.out.println("敌人打出了：" + cardLabels[promptTable[lc.type][1]]);
						if (lc.type != 3 && lc.type != 29) {
							if (lc.type == 11) {
								stageDone = true;
								autoRespond = false;
								return;
							}
							if (lc.type == 0) {
								lordAction = true;
								stageDone = true;
								autoRespond = false;
								return;
							}
							stageDone = true;
							autoRespond = false;
							return;
						}
						stageDone = true;
						autoRespond = false;
						return;
					}
					// For types 28, 30 and 31 a foe of the source plays the card only when, for
					// 28, it is not aimSeat, or otherwise it shares the source's level; playing
					// sets autoRespond, holding back leaves it clear.
					if (mark.isFoe(lc.source) && (lc.type == 28 && mark.position != aimSeat
							|| lc.type != 28 && mark.level == lc.source.level)) {
						autoRespond = true;
						stageDone = true;
						setHint(cardLabels[promptTable[lc.type][1]]);
						showStageHint(lc);
						mark.collectSelected(lc.replyCards);
						mark.discardSelected(0);
						return;
					}
					mark.clearSelection();
					autoRespond = false;
					stageDone = true;
					return;
				}
				// Without the card a skill may stand in. For a type 0 reply, skill 1 pushes type
				// 30 while skipCount is 0, skill 2 plays an odd-suit card, skill 4 a type 1 card.
				// For a type 1 reply, skill 12 pushes type 31, skill 20 plays an even-suit card,
				// skill 4 a type 0 card.
				switch (promptTable[lc.type][1]) {
				case 0:
					if (mark.checkSkill((byte) 1) > -1) {
						if (skipCount <= 0) {
							pushStage(30, mark.position, null, null);
							setSubPhase((byte) 0);
							stageDone = false;
							showFloatText(mark.position, cardNames[1]);
							return;
						}
						break;
					}
					if (mark.checkSkill((byte) 2) > -1) {
						for (int i = 0; i < mark.handCards.size(); i++) {
							Card card;
							if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 1) {
								if (lc.type == 30) {
									if (mark.level == lc.source.level && mark.isFoe(lc.source)) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[2]);
										autoRespond = true;
										stageDone = true;
										return;
									}
								} else {
									if (lc.type != 40) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[2]);
										autoRespond = false;
										stageDone = true;
										return;
									}
									if (mark.level == lc.source.level
											&& mark.position != ((Seat) lc.seatList.elementAt(0)).position) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[2]);
										autoRespond = true;
										stageDone = true;
										return;
									}
								}
							}
						}
						break;
					}
					if (mark.checkSkill((byte) 4) > -1) {
						for (int i = 0; i < mark.handCards.size(); i++) {
							Card card;
							if ((card = (Card) mark.handCards.elementAt(i)).type == 1) {
								if (lc.type == 30) {
									if (mark.level == lc.source.level && mark.isFoe(lc.source)) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[4]);
										autoRespond = true;
										stageDone = true;
										return;
									}
								} else {
									if (lc.type != 40) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[4]);
										autoRespond = false;
										stageDone = true;
										return;
									}
									if (mark.level == lc.source.level
											&& mark.position != ((Seat) lc.seatList.elementAt(0)).position) {
										card.chosen = true;
										mark.collectSelected(lc.replyCards);
										mark.discardSelected(0);
										showFloatText(mark.position, cardNames[4]);
										autoRespond = true;
										stageDone = true;
										return;
									}
								}
							}
						}
					}
					break;

				case 1:
					if (mark.checkSkill((byte) 12) > -1) {
						if (skipCount <= 0) {
							pushStage(31, mark.position, null, null);
							setSubPhase((byte) 0);
							stageDone = false;
							showFloatText(mark.position, cardNames[12]);
							return;
						}
						break;
					}
					if (mark.checkSkill((byte) 20) > -1) {
						for (int i = 0; i < mark.handCards.size(); i++) {
							Card card;
							if ((card = (Card) mark.handCards.elementAt(i)).suit % 2 == 0) {
								if (lc.type != 31) {
									card.chosen = true;
									mark.collectSelected(lc.replyCards);
									mark.discardSelected(0);
									showFloatText(mark.position, cardNames[20]);
									autoRespond = false;
									stageDone = true;
									return;
								}
								if (mark.isFoe(lc.source)) {
									card.chosen = true;
									mark.collectSelected(lc.replyCards);
									mark.discardSelected(0);
									showFloatText(mark.position, cardNames[20]);
									autoRespond = true;
									stageDone = true;
									return;
								}
							}
						}
						break;
					}
					if (mark.checkSkill((byte) 4) > -1) {
						for (int i = 0; i < mark.handCards.size(); i++) {
							Card card;
							if ((card = (Card) mark.handCards.elementAt(i)).type == 0) {
								if (lc.type != 31) {
									card.chosen = true;
									mark.collectSelected(lc.replyCards);
									mark.discardSelected(0);
									showFloatText(mark.position, cardNames[4]);
									autoRespond = false;
									stageDone = true;
									return;
								}
								if (mark.isFoe(lc.source)) {
									card.chosen = true;
									mark.collectSelected(lc.replyCards);
									mark.discardSelected(0);
									showFloatText(mark.position, cardNames[4]);
									autoRespond = true;
									stageDone = true;
									return;
								}
							}
						}
					}
					break;

				default:
					break;
				}
			}
			// With no reply the effect lands, except for types 28, 30, 31 and 40.
			if (lc.type != 28 && lc.type != 30 && lc.type != 31 && lc.type != 40) {
				autoRespond = true;
			} else {
				autoRespond = false;
			}
			stageDone = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Puts stage lc into force against tgt0. Returns true when the effect is complete, false when
	 * it pushed a stage, opened a prompt or revealed cards for skill 34; the response step then
	 * goes back to step 0 instead of pausing.
	 */
	private boolean applyStage(Stage lc, Seat tgt0) {
		// Types 15 to 27 place the first played card: below 24 in slot 0, 24 and 25 in slot 1, 26
		// in slot 2, 27 in slot 3, so type 25 fills slot 1. Replacing a card under skill 34 also
		// reveals 2.
		if (lc.playedCards != null && lc.type >= 15 && lc.type < 28) {
			Card card = (Card) lc.playedCards.elementAt(0);
			if (lc.type < 24) {
				if (lc.source.armorSlots[0] != null && lc.source.checkSkill((byte) 34) >= 0) {
					lc.source.revealCards(2);
					lc.source.armorSlots[0] = card;
					showFloatText(lc.source.position, cardNames[34]);
					return false;
				}
				lc.source.armorSlots[0] = card;
			} else if (lc.type < 26) {
				if (lc.source.armorSlots[1] != null && lc.source.checkSkill((byte) 34) >= 0) {
					lc.source.revealCards(2);
					lc.source.armorSlots[1] = card;
					showFloatText(lc.source.position, cardNames[34]);
					return false;
				}
				lc.source.armorSlots[1] = card;
			} else if (lc.type < 27) {
				if (lc.source.armorSlots[2] != null && lc.source.checkSkill((byte) 34) >= 0) {
					lc.source.revealCards(2);
					lc.source.armorSlots[2] = card;
					showFloatText(lc.source.position, cardNames[34]);
					return false;
				}
				lc.source.armorSlots[2] = card;
			} else {
				if (lc.source.armorSlots[3] != null && lc.source.checkSkill((byte) 34) >= 0) {
					lc.source.revealCards(2);
					lc.source.armorSlots[3] = card;
					showFloatText(lc.source.position, cardNames[34]);
					return false;
				}
				lc.source.armorSlots[3] = card;
			}
			return true;
		}
		// Skill stages switch on type minus 50.
		if (lc.type >= 50) {
			switch (lc.type - 50) {
			case 0:
				// Skill 0 gives each played card to the first chosen seat; actionCount reaching
				// exactly 2 heals 1, so two cards given from 0 heal once.
				for (int i = 0; i < lc.playedCards.size(); i++) {
					((Seat) activeSeats.elementAt(0)).addCard((Card) lc.playedCards.elementAt(i));
					lc.source.actionCount++;
				}
				if (lc.source.actionCount == 2) {
					lc.source.adjustLife(1);
				}
				break;

			// Skill 18: the source takes the played cards, face up for seat 0, the chosen seats
			// discard, and the source moves to its phase 3.
			case 18:
				for (int i = 0; i < lc.playedCards.size(); i++) {
					if (lc.source.position == 0) {
						((Card) lc.playedCards.elementAt(i)).faceUp = true;
					}
				}
				lc.source.addCards(lc.playedCards);
				((Seat) activeSeats.elementAt(0)).discardSelected(0);
				if (activeSeats.size() > 1) {
					((Seat) activeSeats.elementAt(1)).discardSelected(0);
				}
				lc.source.setPhase((byte) 3);
				break;

			case 22:
				lc.source.turnsSkipped++;
				lc.source.revealCards(lc.playedCards.size());
				return false;

			case 26:
				lc.source.revealCards(2);
				lc.source.takeDamage(1);
				return false;

			case 28:
				lc.source.rageCount++;
				break;

			case 33:
				lc.source.stunCount++;
				lc.source.stunCount++;
				lc.source.adjustLife(1);
				((Seat) activeSeats.elementAt(0)).adjustLife(1);
				break;

			case 36:
				lc.source.delayCount++;
				((Seat) activeSeats.elementAt(0)).adjustLife(1);
				break;

			// Skill 38 makes the second chosen seat issue a type 29 stage at the first.
			case 38: {
				lc.source.chainCount++;
				Seat seat = (Seat) activeSeats.elementAt(1);
				Seat seat2 = (Seat) activeSeats.elementAt(0);
				pushStage(29, seat.position, null, lc.playedCards);
				((Stage) stages.elementAt(stageIndex)).setTarget(seat2);
				return false;
			}

			default:
				break;
			}
			return true;
		}
		// With autoRespond set the effect applies as played.
		if (autoRespond) {
			switch (lc.type) {
			case 0:
			case 3:
				// Skill 37 on the source cuts every target after the current one.
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				// For a type 0 stage from seat 0, a slot 0 type 17 card against a target with hand
				// or slot cards first starts type 35 with hint action 3, and a slot 0 type 23 card
				// against slot 2 or 3 cards starts type 38 with hint action 6.
				if (lc.source.position == 0 && lc.type == 0 && lc.source.armorSlots[0] != null
						&& lc.source.armorSlots[0].type == 17 && (tgt0.handCards.size() >= 1 || tgt0.hasEquipment())) {
					pushStage(35, tgt0.position, null, null);
					((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
					lc.source.actionKind = 3;
					if (lc.source.position == 0) {
						loadCards(0, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
						pendingIndex = 0;
						seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex));
					}
					return false;
				}
				if (lc.source.position == 0 && lc.type == 0 && lc.source.armorSlots[0] != null
						&& lc.source.armorSlots[0].type == 23 && (tgt0.armorSlots[2] != null || tgt0.armorSlots[3] != null)) {
					pushStage(38, tgt0.position, null, null);
					((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
					lc.source.actionKind = 6;
					if (lc.source.position == 0) {
						loadCards(0, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
						pendingIndex = 0;
						seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex));
					}
					return false;
				}
				// Skill 42 on either side across factions makes it 2 damage; otherwise
				// forcedAttack gives 2, and 1 without it.
				if (lc.source.checkSkill((byte) 42) >= 0 && tgt0.faction != lc.source.faction
						|| tgt0.checkSkill((byte) 42) >= 0 && tgt0.faction != lc.source.faction) {
					tgt0.takeDamage(2);
					break;
				}
				tgt0.takeDamage(lc.source.forcedAttack ? 2 : 1);
				break;

			case 2:
				lc.source.adjustLife(1);
				break;

			case 4:
				// Taking a type 13 judge card records its holder in targetSeat.
				if (tgt0.hasJudgeCard(judgeCard) && judgeCard.type == 13) {
					targetSeat = tgt0.position;
				}
				if (tgt0.hasEquipped(judgeCard) && tgt0.checkSkill((byte) 34) >= 0) {
					tgt0.removeCard(judgeCard);
					tgt0.revealCards(2);
					showFloatText(tgt0.position, cardNames[34]);
					return false;
				}
				tgt0.removeCard(judgeCard);
				break;

			case 5:
				if (tgt0.hasJudgeCard(judgeCard) && judgeCard.type == 13) {
					targetSeat = tgt0.position;
				}
				if (tgt0.hasEquipped(judgeCard) && tgt0.checkSkill((byte) 34) >= 0) {
					if (lc.source.position == 0) {
						judgeCard.faceUp = true;
					}
					lc.source.addCard(judgeCard);
					tgt0.removeCard(judgeCard);
					tgt0.revealCards(2);
					showFloatText(tgt0.position, cardNames[34]);
					return false;
				}
				if (lc.source.position == 0) {
					judgeCard.faceUp = true;
				}
				lc.source.addCard(judgeCard);
				tgt0.removeCard(judgeCard);
				break;

			case 6:
			case 7:
				tgt0.takeDamage(1);
				break;

			case 8:
				tgt0.adjustLife(1);
				break;

			case 9:
				lc.source.revealCards(2);
				return false;

			// Seat 0 picks its own card through selectPending; other targets get a random one.
			case 10: {
				if (tgt0.position == 0) {
					break;
				}
				int pick = Tools.randomInt(pendingHand.size());
				pendingCard = (Card) pendingHand.elementAt(pick);
				pendingCard.chosen = false;
				pendingHand.removeElement(pendingCard);
				((Seat) lc.targets.elementAt(lc.targetIndex)).addCard(pendingCard);
				break;
			}

			case 11:
				lc.source.addCard(tgt0.armorSlots[0]);
				tgt0.removeCard(tgt0.armorSlots[0]);
				if (tgt0.checkSkill((byte) 34) >= 0) {
					tgt0.revealCards(2);
					showFloatText(tgt0.position, cardNames[34]);
					return false;
				}
				break;

			case 13:
				if (lc.playedCards.size() > 0) {
					Seat holder;
					(holder = (Seat) lc.seatList.elementAt(0)).pushCard((Card) lc.playedCards.elementAt(0));
					targetSeat = holder.position;
				}
				break;

			case 14:
				lc.source.pushCard((Card) lc.playedCards.elementAt(0));
				break;

			// The source gains 1 life, or 2 with skill 23 against a level 2 target; its targets
			// are cleared and phase 6 follows.
			case 28:
				if (lc.source.checkSkill((byte) 23) >= 0 && tgt0.level == 2) {
					lc.source.adjustLife(2);
					showFloatText(lc.source.position, cardNames[23]);
				} else {
					lc.source.adjustLife(1);
				}
				lc.clearTargets();
				setPhase((byte) 6);
				break;

			case 29: {
				System.out.println(lc.source.position + "：决斗效果");
				Seat victim;
				int amount;
				if (lc.source.checkSkill((byte) 42) >= 0 && tgt0.faction != lc.source.faction
						|| tgt0.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction) {
					victim = tgt0;
					amount = 2;
				} else {
					victim = tgt0;
					amount = lc.source.forcedAttack ? 2 : 1;
				}
				victim.takeDamage(amount);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;
			}

			// A type 30 or 31 stage that lands is popped, and the stage beneath is applied to its
			// own current target.
			case 30:
			case 31: {
				popStage();
				autoRespond = false;
				Stage lc2;
				Seat seat2 = (Seat) (lc2 = (Stage) stages.elementAt(stageIndex)).targets.elementAt(lc2.targetIndex);
				return applyStage(lc2, seat2);
			}

			// Reply cards go to the first chosen seat's hand; while extraCards still has cards,
			// seat 0 is asked again.
			case 32:
				Tools.appendTo(((Seat) lc.seatList.elementAt(0)).handCards, lc.replyCards);
				Tools.removeAll(extraCards, lc.replyCards);
				if (extraCards.size() > 0) {
					setPrompt((byte) 0, (byte) 14);
					clearSeatSelected();
					activeSeats.removeAllElements();
					return false;
				}
				break;

			case 33:
				if (lc.source.position == 0) {
					judgeCard.faceUp = true;
					judgeCard.enabled = false;
				}
				if (seats[aimSeat].hasEquipped(judgeCard) && seats[aimSeat].checkSkill((byte) 34) >= 0) {
					lc.source.addCard(judgeCard);
					seats[aimSeat].removeCard(judgeCard);
					seats[aimSeat].revealCards(2);
					return false;
				}
				lc.source.addCard(judgeCard);
				seats[aimSeat].removeCard(judgeCard);
				break;

			// Seat 0 as target chooses through a type 41 stage with hint action 8. Others lose 1
			// life with 3 or more life or fewer than 2 cards, and otherwise give up their first
			// two hand cards.
			case 34:
				getInstance().resetSelection(lc.source);
				if (tgt0.position == 0) {
					getInstance().pushStage(41, tgt0.position, null, null);
					((Stage) stages.elementAt(stageIndex)).setTarget(tgt0);
					seats[0].actionKind = 8;
					BattleScreen screen = getInstance();
					byte[][] rows = Tools.findTable(hintActionTable, 0, 1, 8);
					screen.loadCards(0, rows);
					getInstance().pendingIndex = 0;
					tgt0.dispatchAction((byte[]) getInstance().pendingCards.elementAt(getInstance().pendingIndex)); // 把打出的牌传过去进行结算
					allowAction = false;
					return false;
				}
				if (tgt0.lifePoints >= 3 || tgt0.handCards.size() < 2) {
					tgt0.takeDamage(1);
				} else {
					tgt0.removeCard((Card) tgt0.handCards.elementAt(0));
					tgt0.removeCard((Card) tgt0.handCards.elementAt(0));
				}
				clearPrompt();
				break;

			case 35:
				lc.source.discardSelected(0);
				lc.source.discardSelected(1);
				break;

			// Type 36 becomes a type 0 stage from the target with the same played cards.
			case 36:
				pushStage(0, tgt0.position, null, lc.playedCards);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				return false;

			// Types 37 and 38 hurt the source, by the same skill 42 rule but with tgt0's
			// forcedAttack.
			case 37: {
				Seat victim;
				int amount;
				if (tgt0.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction
						|| lc.source.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction) {
					victim = lc.source;
					amount = 2;
				} else {
					victim = lc.source;
					amount = tgt0.forcedAttack ? 2 : 1;
				}
				victim.takeDamage(amount);
				lc.source.discardSelected(0);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;
			}

			case 38: {
				Seat victim;
				int amount;
				if (tgt0.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction
						|| lc.source.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction) {
					victim = lc.source;
					amount = 2;
				} else {
					victim = lc.source;
					amount = tgt0.forcedAttack ? 2 : 1;
				}
				victim.takeDamage(amount);
				lc.source.discardSelected(1);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;
			}

			case 39:
				lc.source.addCards(lc.drawnCards);
				if (lc.source.cardType == 14) {
					setPrompt((byte) 0, (byte) 14);
					return false;
				}
				break;

			// Type 40 becomes a type 0 stage from its source.
			case 40:
				pushStage(0, lc.source.position, null, null);
				selectedCards.removeAllElements();
				return false;

			case 41:
				tgt0.removeCard((Card) lc.replyCards.elementAt(0));
				tgt0.removeCard((Card) lc.replyCards.elementAt(0));
				break;

			default:
				break;
			}
		} else {
			// With autoRespond clear, types react to the reply or the pass.
			switch (lc.type) {
			case 0:
				// Seat 0 at the last target of a type 0 stage may follow up: slot 0 type 21 with 3
				// or more cards in hand and slots starts type 37 with hint action 5, slot 0 type
				// 19 starts type 36 with hint action 4.
				if (lordAction) {
					if (lc.source.armorSlots[0] != null && lc.source.armorSlots[0].type == 21
							&& lc.source.countEquipment() + lc.source.handCards.size() >= 3 && lc.source.position == 0
							&& lc.targetIndex >= lc.targets.size() - 1) {
						pushStage(37, tgt0.position, null, null);
						((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
						lc.source.actionKind = 5;
						loadCards(0, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
						pendingIndex = 0;
						seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex));
						return false;
					}
					if (lc.source.armorSlots[0] != null && lc.source.armorSlots[0].type == 19 && lc.source.position == 0
							&& lc.targetIndex >= lc.targets.size() - 1) {
						pushStage(36, tgt0.position, null, null);
						((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
						lc.source.actionKind = 4;
						loadCards(0, Tools.findTableWith(hintActionTable, 0, 1, seats[0].actionKind, 0));
						pendingIndex = 0;
						seats[0].dispatchAction((byte[]) pendingCards.elementAt(pendingIndex));
						return false;
					}
				}
				break;

			case 3:
			case 29:
				selectedCards.removeAllElements();
				choiceCards.removeAllElements();
				// On an even turnCounter at the last target, the target issues a type 29 stage
				// back at the source. The exchange goes on until one side fails to reply.
				if (turnCounter % 2 == 0) {
					if (lc.targetIndex >= lc.targets.size() - 1) {
						pushStage(29, tgt0.position, null, null);
						((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
						if (tgt0.checkSkill((byte) 37) > -1) {
							((Stage) stages.elementAt(stageIndex)).setTarget(lc.source);
						}
						return false;
					}
					break;
				}
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;

			case 11:
				// On an even turnCounter, the target issues a type 0 stage at the second active
				// seat.
				if (turnCounter % 2 == 0) {
					pushStage(0, tgt0.position, null, lc.replyCards);
					((Stage) stages.elementAt(stageIndex)).clearTargets();
					((Stage) stages.elementAt(stageIndex)).setTarget((Seat) lc.seatList.elementAt(1));
					return false;
				}
				break;

			// At the last target the source is eliminated. With more than one stage and aimSeat
			// set, that seat is the killer; seat 0 as killer sets the bonus flag for its camp and
			// the victim's.
			case 28:
				if (lc.targetIndex >= lc.targets.size() - 1) {
					Seat killer = null;
					Seat victim = lc.source;
					if (stages.size() > 1 && aimSeat >= 0) {
						killer = seats[aimSeat];
					}
					if (killer != null && killer.position == 0) {
						if (killer.camp == 0) {
							if (victim.camp == 3) {
								hitByLoyal = true;
							}
							if (victim.camp == 2) {
								hitByRebel = true;
							}
							if (victim.camp == 1) {
								hitByTraitor = true;
							}
						} else if (killer.camp == 1) {
							if (victim.camp == 2) {
								spyRevealed = true;
							}
							if (victim.camp == 3) {
								rebelRevealed = true;
							}
						} else if (killer.camp == 2) {
							if (victim.camp == 1) {
								rebelStolen = true;
							}
							if (victim.camp == 3) {
								traitorStolen = true;
							}
						} else if (killer.camp == 3 && victim.camp == 0) {
							traitorRevealed = true;
						}
					}
					// A camp 0 killer of a camp 1 seat loses every hand and slot card; any killer
					// of a camp 3 seat draws 3.
					if (killer != null && killer.camp == 0 && victim.camp == 1) {
						while (killer.handCards.size() > 0) {
							killer.removeCard((Card) killer.handCards.elementAt(0));
						}
						for (int i = 0; i < killer.armorSlots.length; i++) {
							if (killer.armorSlots[i] != null) {
								killer.removeCard(killer.armorSlots[i]);
							}
						}
					}
					if (killer != null && victim.camp == 3) {
						killer.drawCards(3);
					}
					lc.source.eliminate();
					// If the eliminated seat had the turn, it passes over eliminated seats: from
					// seat 1 with seat 2 out, the loop steps to 2 and the turn goes to 3.
					if (currentSeat == lc.source.position) {
						while (seats[(currentSeat + 1) % seats.length].eliminated) {
							currentSeat = (byte) ((currentSeat + 1) % seats.length);
						}
						currentSeat = (byte) ((currentSeat + 1) % seats.length);
						seats[currentSeat].setPhase((byte) 0);
					}
				}
				break;

			case 30:
			case 31:
			case 40:
				// A pass at the last target counts toward skipCount.
				if (lc.targetIndex >= lc.targets.size() - 1) {
					skipCount++;
				}
				break;

			case 34:
				getInstance().resetSelection(lc.source);
				break;

			// Types 35 and 38 hurt the source on this side as well.
			case 35: {
				Seat victim;
				int amount;
				if (tgt0.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction
						|| lc.source.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction) {
					victim = lc.source;
					amount = 2;
				} else {
					victim = lc.source;
					amount = tgt0.forcedAttack ? 2 : 1;
				}
				victim.takeDamage(amount);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;
			}

			case 38: {
				Seat victim;
				int amount;
				if (tgt0.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction
						|| lc.source.checkSkill((byte) 42) >= 0 && lc.source.faction != tgt0.faction) {
					victim = lc.source;
					amount = 2;
				} else {
					victim = lc.source;
					amount = tgt0.forcedAttack ? 2 : 1;
				}
				victim.takeDamage(amount);
				if (lc.source.checkSkill((byte) 37) > -1) {
					while (lc.targets.size() - lc.targetIndex > 1) {
						lc.targets.removeElementAt(lc.targetIndex + 1);
					}
				}
				break;
			}

			case 41:
				tgt0.takeDamage(1);
				break;

			default:
				break;
			}
		}
		return true;
	}

	private static void clearSeatSelections() {
		for (int i = 0; i < seats.length; i++) {
			seats[i].clearSelection();
		}
	}

	private static void clearSeatMarks() {
		for (int i = 0; i < seats.length; i++) {
			seats[i].clearHighlights();
		}
	}

	/**
	 * Sets each seat's ready flag, the range check for who may be aimed at.
	 */
	public static void updateTargets(Seat player, int filter) {
		// Filter 5 allows seats within distance 1, or any seat with skill 10; other non-zero
		// filters allow every seat.
		if (filter != 0 && seats[0].cardType != 30) {
			if (filter == 5) {
				for (int i = 0; i < seats.length; i++) {
					if (i != player.position && (seatDistance(player, seats[i]) <= 1 || player.checkSkill((byte) 10) >= 0)) {
						seats[i].ready = true;
					} else {
						seats[i].ready = false;
					}
				}
				return;
			}
			for (int i = 0; i < seats.length; i++) {
				seats[i].ready = true;
			}
			return;
		}
		// Filter 0, or seat 0 cardType 30, uses weapon range: 1 with no slot 0 card, else column 1
		// of the weapon's weaponRangeTable row.
		byte dist = 1;
		if (player.armorSlots[0] != null) {
			dist = Tools.findRow(weaponRangeTable, 0, player.armorSlots[0].type)[1];
		}
		for (int i = 0; i < seats.length; i++) {
			if (i != player.position && dist >= seatDistance(player, seats[i])) {
				seats[i].ready = true;
			} else {
				seats[i].ready = false;
			}
			// cardType 30 never aims back at the top stage's source.
			if (seats[0].cardType == 30 && i == ((Stage) stages.elementAt(stageIndex)).source.position) {
				seats[i].ready = false;
			}
		}
	}

	/**
	 * Counts seats each way round the table, minus eliminated seats from the start seat up to but
	 * not including the end seat, and keeps the shorter. From seat 0 to 2 with seat 1 out: one way
	 * 2 minus 1 is 1, the other way 2, so 1.
	 */
	public static int seatDistance(Seat from, Seat to) {
		byte startId = from.position;
		byte endId = to.position;
		int diff = endId - startId;
		int dist1 = diff < 0 ? diff + seats.length : diff;
		if (dist1 > 0) {
			int steps = dist1;
			for (int j = startId; j < startId + steps; j++) {
				if (seats[j % seats.length].eliminated) {
					dist1--;
				}
			}
		} else {
			for (int j = startId; j < endId; j++) {
				if (seats[(j + seats.length) % seats.length].eliminated) {
					dist1--;
				}
			}
		}
		int diff2 = startId - endId;
		int dist2 = diff2 < 0 ? diff2 + seats.length : diff2;
		if (dist2 > 0) {
			int steps = dist2;
			for (int j = endId; j < endId + steps; j++) {
				if (seats[j % seats.length].eliminated) {
					dist2--;
				}
			}
		} else {
			for (int j = endId; j < startId; j++) {
				if (seats[(j + seats.length) % seats.length].eliminated) {
					dist2--;
				}
			}
		}
		int dist = dist1 < dist2 ? dist1 : dist2;
		// A slot 2 card on the far seat adds 1; a slot 3 card or skill 5 on the near seat each
		// take 1, so the result can fall to 0 or below.
		if (to.armorSlots[2] != null) {
			dist++;
		}
		if (from.armorSlots[3] != null) {
			dist--;
		}
		if (from.checkSkill((byte) 5) >= 0) {
			dist--;
		}
		return dist;
	}

	/**
	 * Sets faceUp and enabled on each card of a list for the current rule.
	 */
	public final void markCards(byte itemIndex, Vector cards, int pileIndex) {
		for (int i = 0; i < cards.size(); i++) {
			Card card;
			(card = (Card) cards.elementAt(i)).enabled = false;
			card.faceUp = false;
			// pileIndex 0 is seat 0's own hand, all face up; another seat's cards show only when
			// equipped or in a judge slot.
			if (pileIndex == 0) {
				card.faceUp = true;
			} else if (!seats[pileIndex].hasEquipped(card) && !seats[pileIndex].hasJudgeCard(card)) {
				card.faceUp = false;
			} else {
				card.faceUp = true;
			}
			// Every card is enabled while seat 0 discards, for the cardType 50 action, and when
			// face down.
			if (seats[0].phase == 4) {
				card.enabled = true;
			} else if (seats[0].cardType == 50) {
				card.enabled = true;
			} else if (!card.faceUp) {
				card.enabled = true;
			} else {
				switch (phase) {
				case 0:
					if (seats[0].actionKind >= 0) {
						card.enabled = true;
						break;
					}
					if (itemIndex == -1) {
						// On the turn, a card is playable unless it is type 1 or 12, or type 2 at
						// full life. Type 0 is blocked once pendingCount is above 0, unless seat 0
						// has skill 3 or a slot 0 type 15 card. Type 14 is blocked while one lies
						// in the judge slots.
						if (cardType != 5 && cardType != 4) {
							if (card.type != 1 && card.type != 12 && (seats[0].lifePoints != seats[0].maxLife || card.type != 2)
									&& (seats[0].checkSkill((byte) 3) >= 0
											|| seats[0].armorSlots[0] != null && seats[0].armorSlots[0].type == 15
											|| card.type != 0 || seats[0].pendingCount <= 0)
									&& (!seats[0].hasLightning() || card.type != 14)) {
								card.enabled = true;
								break;
							}
							card.enabled = false;
							break;
						}
						card.enabled = true;
						break;
					}
					// After the first pick of a type 4 or 5 play every card is open.
					if (pendingIndex != 0 && (cardType == 5 || cardType == 4)) {
						card.enabled = true;
						break;
					}
					// Other modes take their rule from column 1 of their cardRuleTable row, -1
					// when there is no row.
					markCard(Tools.findRow(cardRuleTable, 0, itemIndex) != null ? (int) Tools.findRow(cardRuleTable, 0, itemIndex)[1] : -1,
							card, i, itemIndex, cards);
					break;

				// When answering with no mode, only the asked type is enabled; stage 37 allows any
				// card but type 21, and stages 35, 38 and 41 allow all.
				case 1:
					if (itemIndex == -1) {
						if (card.type == promptTable[((Stage) stages.elementAt(stageIndex)).type][1]) {
							card.enabled = true;
						}
						if (37 == ((Stage) stages.elementAt(stageIndex)).type) {
							if (card.type == 21) {
								card.enabled = false;
							} else {
								card.enabled = true;
							}
						}
						if (35 != ((Stage) stages.elementAt(stageIndex)).type
								&& 38 != ((Stage) stages.elementAt(stageIndex)).type
								&& 41 != ((Stage) stages.elementAt(stageIndex)).type) {
							break;
						}
						card.enabled = true;
						break;
					}
					if (Tools.findRow(cardRuleTable, 0, itemIndex) != null) {
						byte rule = Tools.findRow(cardRuleTable, 0, itemIndex)[1];
						// Mode 4 reads the row that matches the asked reply type, 0 or 1, and has
						// no rule for others.
						if (itemIndex == 4) {
							if (promptTable[((Stage) stages.elementAt(stageIndex)).type][1] == 0) {
								rule = Tools.findRowWith(cardRuleTable, 0, itemIndex, 0)[1];
							} else if (promptTable[((Stage) stages.elementAt(stageIndex)).type][1] == 1) {
								rule = Tools.findRowWith(cardRuleTable, 0, itemIndex, 1)[1];
							} else {
								rule = -1;
							}
						}
						markCard(rule, card, i, itemIndex, cards);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Rules 0 to 3 need the suit to equal column 1 of mode's row, 4 even suits, 5 odd suits, 6 any
	 * card, 7 the last two cards (indices 3 and 4 of five), 8 type 1, 9 type 0; any other rule
	 * enables nothing.
	 */
	private void markCard(int rule, Card card, int index, byte mode, Vector cards) {
		switch (rule) {
		case 0:
		case 1:
		case 2:
		case 3:
			if (card.suit == Tools.findRow(cardRuleTable, 0, mode)[1]) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		case 4:
			if (card.suit % 2 == 0) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		case 5:
			if (card.suit % 2 == 1) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		case 6:
			card.enabled = true;
			break;

		case 7:
			if (index > cards.size() - 3) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		case 8:
			if (card.type == 1) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		case 9:
			if (card.type == 0) {
				card.enabled = true;
			} else {
				card.enabled = false;
			}
			break;

		default:
			card.enabled = false;
			break;
		}
	}

	/**
	 * Sets shielded, the flag mode 1 needs to confirm a seat, by row[1]. Seat 0's flag is cleared
	 * first, and rules 1, 2, 3 and 5 look only at seats 1 to 3.
	 */
	private void updateSeatStates(byte[] row, byte mode) {
		seats[0].shielded = false;
		switch (row[1]) {
		// Rule 0: every seat in play, except a seat with skill 8 and no cards for mode 11 while
		// pendingIndex is 1.
		case 0:
			for (int i = 0; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					if (mode == 11 && seats[i].checkSkill((byte) 8) >= 0 && seats[i].handCards.size() == 0 && pendingIndex == 1) {
						seats[i].shielded = false;
					} else {
						seats[i].shielded = true;
					}
				}
			}
			return;

		// Rule 1: other seats in play, less those with nothing to take for modes 4 and 5, skill 31
		// holders for 5 and 13, empty-handed skill 8 holders for 0 and 3, empty hands for hint
		// action 0, and seats with other judge cards for cardType 29 or mode 13.
		case 1:
			for (int i = 1; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					seats[i].shielded = true;
					if (seats[i].handCards.size() <= 0 && !seats[i].hasEquipment() && !seats[i].hasJudgeCards() && (mode == 5 || mode == 4)) {
						seats[i].shielded = false;
					}
					if (seats[i].checkSkill((byte) 31) >= 0 && (mode == 5 || mode == 13)) {
						seats[i].shielded = false;
					}
					if (seats[i].checkSkill((byte) 8) >= 0 && seats[i].handCards.size() == 0 && (mode == 0 || mode == 3)) {
						seats[i].shielded = false;
					}
					if (seats[0].actionKind == 0 && seats[i].handCards.size() <= 0) {
						seats[i].shielded = false;
					}
					if (seats[i].hasOtherJudgeCards() && (seats[0].cardType == 29 || mode == 13)) {
						seats[i].shielded = false;
					}
				}
			}
			return;

		// Rule 2: seats with a slot 0 card.
		case 2:
			for (int i = 1; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					if (seats[i].armorSlots[0] != null) {
						seats[i].shielded = true;
					} else {
						seats[i].shielded = false;
					}
				}
			}
			return;

		// Rule 3: faction 0 seats below their maximum life.
		case 3:
			for (int i = 1; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					if (seats[i].faction == 0 && seats[i].lifePoints < seats[i].maxLife) {
						seats[i].shielded = true;
					} else {
						seats[i].shielded = false;
					}
				}
			}
			return;

		// Rule 4: any seat in play below its maximum life, seat 0 included.
		case 4:
			for (int i = 0; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					if (seats[i].lifePoints < seats[i].maxLife) {
						seats[i].shielded = true;
					} else {
						seats[i].shielded = false;
					}
				}
			}
			return;

		// Rule 5: faction 0 seats, less one with skill 8 and no cards while seat 0 plays cardType
		// 38 and pendingIndex is 1.
		case 5:
			for (int i = 1; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					if (seats[i].faction == 0 && (seats[0].cardType != 38 || seats[i].checkSkill((byte) 8) < 0
							|| seats[i].handCards.size() != 0 || pendingIndex != 1)) {
						seats[i].shielded = true;
					} else {
						seats[i].shielded = false;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Draws the battle by phase, then the prompt overlay, hint bar and float label. In phase 1 it
	 * also moves subPhase from 1 to 2 when nothing is left to animate, so it takes part in the
	 * response timing.
	 */
	public final void paintBattle(Graphics canvas) {
		canvas.setColor(475226);
		canvas.fillRect(0, 0, 128, 160);
		// With skill 21 on the turn seat in its phase 0, that seat's discardPile is fanned out
		// under the card. 4 cards give 3 × 10 + 30 = 60, within 80, so spacing 10; 7 cards give
		// 90, so spacing 50 / 6 = 8. The row is centred on x 64.
		if (previewCard != null) {
			if (seats[currentSeat].phase == 0 && seats[currentSeat].checkSkill((byte) 21) > -1
					&& seats[currentSeat].discardPile.size() > 0) {
				Vector shown = seats[currentSeat].discardPile;
				int spacing = 0;
				if (shown.size() > 1) {
					if ((shown.size() - 1) * 10 + 30 > 80) {
						spacing = 50 / (shown.size() - 1);
					} else {
						spacing = 10;
					}
				}
				for (int i = 0; i < shown.size(); i++) {
					Card card;
					(card = (Card) shown.elementAt(i)).draw(64 - (shown.size() - 1) * spacing / 2 + i * spacing, 100);
				}
				MainCanvas.font.drawText(canvas, "洛神", 64, 100, 17, -1, 16711680);
			}
			previewCard.draw(64, 80);
			if (previewCard == chosenCard) {
				MainCanvas.font.drawText(canvas, "判定牌", 64, 34, 17, -1, 16711680);
			}
		}
		// Seats are drawn from 3 down to 0.
		for (int i = seats.length - 1; i >= 0; i--) {
			if (seats[i].position == 0) {
				seats[i].paintPlayer(canvas);
			} else {
				seats[i].paintOpponent(canvas);
			}
		}
		paintSwitch: switch (phase) {
		case 1: {
			if (promptText != null && actionType == 0) {
				canvas.setColor(0);
				canvas.fillRect(0, 0, 128, MainCanvas.lineHeight);
				canvas.setColor(16776960);
				TextUtil.drawText(canvas, promptText, 64, 0, Graphics.HCENTER | Graphics.TOP);
			}
			Stage lc;
			if (stages.size() > stageIndex && (lc = (Stage) stages.elementAt(stageIndex)).type == 10) {
				paintPending(canvas);
			}
			if (promptText != null && actionType == 0) {
				canvas.setColor(0);
				canvas.fillRect(0, 0, 128, MainCanvas.lineHeight);
				canvas.setColor(16776960);
				TextUtil.drawText(canvas, promptText, 64, 0, Graphics.HCENTER | Graphics.TOP);
			}
			switch (subPhase) {
			case 1:
				if (stages.size() > stageIndex) {
					Stage current;
					// Skill stages show their played cards moving between seats; another seat's
					// skill 0 cards use the pending style.
					if ((current = (Stage) stages.elementAt(stageIndex)).type >= 50) {
						switch (current.type - 50) {
						case 0:
						case 28: {
							Seat tgt = (Seat) current.seatList.elementAt(0);
							if (current.type - 50 == 0 && current.source.position != 0) {
								Seat.drawPendingRow(current.playedCards, canvas, current.source.position, tgt.position);
								break;
							}
							Seat.drawCardRow(current.playedCards, canvas, current.source.position, tgt.position);
							break;
						}

						case 18: {
							if (current.seatList.size() > 1) {
								Seat tgt = (Seat) current.seatList.elementAt(0);
								if (current.source.position == 0) {
									Seat.drawCardAt((Card) current.playedCards.elementAt(0), canvas, tgt.position, current.source.position);
								} else {
									Seat.drawPendingCard((Card) current.playedCards.elementAt(0), canvas, tgt.position, current.source.position);
								}
								Seat tgt1 = (Seat) current.seatList.elementAt(1);
								if (current.source.position == 0) {
									Seat.drawCardAt((Card) current.playedCards.elementAt(1), canvas, tgt1.position, current.source.position);
									break;
								}
								Seat.drawPendingCard((Card) current.playedCards.elementAt(1), canvas, tgt1.position, current.source.position);
								break;
							}
							Seat tgt = (Seat) current.seatList.elementAt(0);
							if (current.source.position == 0) {
								Seat.drawCardAt((Card) current.playedCards.elementAt(0), canvas, tgt.position, current.source.position);
								break;
							}
							Seat.drawPendingCard((Card) current.playedCards.elementAt(0), canvas, tgt.position, current.source.position);
							break;
						}

						case 22:
						case 33:
						case 36:
						case 38:
							Seat.drawCardRow(current.playedCards, canvas, current.source.position, 4);
							break;

						default:
							break;
						}
						if (current.playedCards.size() <= 0) {
							setSubPhase((byte) 2);
						}
						break paintSwitch;
					}
					// Type 11 shows the taken slot card when the effect lands and the reply
					// otherwise; types 5 and 4 show judgeCard only when it lands.
					if (current.type == 11) {
						Seat holder = (Seat) current.targets.elementAt(current.targetIndex);
						if (autoRespond) {
							Seat.drawCardAt(holder.armorSlots[0], canvas, holder.position, current.source.position);
							break paintSwitch;
						}
						Seat.drawCardRow(current.replyCards, canvas, holder.position, 4);
						break paintSwitch;
					}
					if (current.type == 5) {
						if (autoRespond) {
							Seat holder = (Seat) current.targets.elementAt(current.targetIndex);
							Seat.drawCardAt(judgeCard, canvas, holder.position, current.source.position);
						}
						break paintSwitch;
					}
					if (current.type == 4) {
						if (autoRespond) {
							Seat holder = (Seat) current.targets.elementAt(current.targetIndex);
							Seat.drawCardAt(judgeCard, canvas, holder.position, 4);
						}
						break paintSwitch;
					}
					if (current.type == 32 && current.seatList.size() > 0) {
						Seat.drawCardRow(current.replyCards, canvas, current.source.position, ((Seat) current.seatList.elementAt(0)).position);
						break paintSwitch;
					}
					if (current.type == 33) {
						current.targets.elementAt(current.targetIndex);
						Seat.drawCardAt(judgeCard, canvas, aimSeat, current.source.position);
						break paintSwitch;
					}
					if (current.type == 10) {
						break paintSwitch;
					}
					// Otherwise the target's reply cards or the source's drawn cards are shown;
					// with neither the step moves to 2.
					if (current.targets.size() > current.targetIndex && current.targets.elementAt(current.targetIndex) != null) {
						Seat holder = (Seat) current.targets.elementAt(current.targetIndex);
						Seat.drawCardRow(current.replyCards, canvas, holder.position, 4);
						if (current.replyCards.size() <= 0) {
							setSubPhase((byte) 2);
						}
						break paintSwitch;
					}
					if (current.drawnCards.size() > 0) {
						if (current.source.position == 0) {
							Seat.drawCardRow(current.drawnCards, canvas, 4, current.source.position);
							break paintSwitch;
						}
						Seat.drawPendingRow(current.drawnCards, canvas, 4, current.source.position);
						break paintSwitch;
					}
					setSubPhase((byte) 2);
					break paintSwitch;
				}
				break;

			case 2:
				break;

			case 4:
				if (stages.size() > stageIndex) {
					stages.elementAt(stageIndex);
					Seat.skipAnimation();
				}
				break paintSwitch;

			default:
				break paintSwitch;
			}
			// Step 2, and step 1 with no stage, end with Seat.endAnimation; step 4 uses
			// skipAnimation instead.
			if (stages.size() > stageIndex) {
				stages.elementAt(stageIndex);
				Seat.endAnimation();
			}
			break;
		}

		case 2:
			switch (selectState) {
			case 1:
				if (playedCard != null) {
					Seat.drawCardAt(playedCard, canvas, actorSeat, 4);
				}
				break;

			case 2:
				canvas.setColor(0);
				canvas.fillRect(0, 0, 128, MainCanvas.lineHeight);
				canvas.setColor(16776960);
				TextUtil.drawText(canvas, promptNames[3], 64, 0, Graphics.HCENTER | Graphics.TOP);
				break;

			default:
				break;
			}
			break;

		case 3:
			canvas.setColor(475226);
			canvas.fillRect(0, 0, 128, 160);
			if (victory) {
				MainCanvas.sprites[5].drawFrame(4, 0, 64, 80, 0);
				break;
			}
			MainCanvas.sprites[5].drawFrame(5, 0, 64, 80, 0);
			break;

		case 4: {
			canvas.setColor(475226);
			canvas.fillRect(0, 0, 128, 160);
			// roles is indexed by seat 0's camp, 0 to 3.
			String[] roles = { "主公", "忠臣", "内奸", "反贼" };
			if (victory) {
				MainCanvas.font.drawText(canvas, "胜利", 64, 3, 17, 16776960, 0);
			} else {
				MainCanvas.font.drawText(canvas, "失败", 64, 3, 17, 16776960, 0);
			}
			// Lines sit one font height plus 4 apart, starting from y 20.
			int lineStep = TextUtil.fontHeight + 1 + 3;
			MainCanvas.font.drawText(canvas, "身份：" + roles[seats[0].camp], 64, 20 + lineStep, 17, 16776960, 0);
			MainCanvas.font.drawText(canvas, "武将：" + generalNames[seats[0].kind], 64, 20 + lineStep * 2, 17, 16776960, 0);
			MainCanvas.font.drawText(canvas, "获得战功：" + (baseScore + bonusScore), 64, 20 + lineStep * 3, 17, 16776960, 0);
			MainCanvas.font.drawText(canvas, "按确定键继续", 64, 155, 33, -1, 16711680);
			break;
		}

		case 5:
			switch (judgeState) {
			case 1: {
				int elapsed;
				// slide the judgment card from its seat to the middle of the table
				if (chosenCard != null && (elapsed = MainCanvas.gameTime - Seat.phaseStartTick) < 20 && elapsed > 0) {
					// From a seat at (10, 20), 10 ticks in: x = 10 + 54 × 10 / 20 = 37, y = 20 +
					// 60 × 10 / 20 = 50.
					chosenCard.draw(Seat.seatCoords[scanSeat][0] + (64 - Seat.seatCoords[scanSeat][0]) * elapsed / 20,
							Seat.seatCoords[scanSeat][1] + (80 - Seat.seatCoords[scanSeat][1]) * elapsed / 20);
				}
				break;
			}

			case 2:
				if (!confirmed) {
					MainCanvas.sprites[6].drawFrame(0, 0, 0, 160, 0);
					canvas.setColor(16776960);
					canvas.drawString("是否使用 鬼才？", 64, 102, Graphics.HCENTER | Graphics.TOP);
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		if (promptKind >= 0) {
			MainCanvas.sprites[6].drawFrame(0, 0, 0, 160, 0);
			canvas.setColor(16776960);
			switch (promptKind) {
			case 0: {
				String[] res;
				// Prompt 0 with seats[0].targetSeat 14 uses its own fixed text; other values name
				// cardNames[targetSeat].
				if (seats[0].targetSeat == 14) {
					res = Tools.wrap("是否将牌分给其他玩家 ？", 118);
				} else {
					res = Tools.wrap("是否发动技能" + cardNames[seats[0].targetSeat] + "？", 118);
				}
				for (int i = 0; i < res.length; i++) {
					canvas.drawString(res[i], 64, 102 + MainCanvas.lineHeight * i, Graphics.HCENTER | Graphics.TOP);
				}
				break;
			}

			case 1: {
				String[] res = Tools.wrap("是否发动" + seats[0].armorSlots[0].name + "技能？", 118);
				for (int i = 0; i < res.length; i++) {
					canvas.drawString(res[i], 64, 102 + MainCanvas.lineHeight * i, Graphics.HCENTER | Graphics.TOP);
				}
				break;
			}

			case 2:
				switch (promptSub) {
				case 0: {
					String[] res = Tools.wrap("是否进入弃牌阶段？", 118);
					for (int i = 0; i < res.length; i++) {
						canvas.drawString(res[i], 64, 102 + MainCanvas.lineHeight * i, Graphics.HCENTER | Graphics.TOP);
					}
					break;
				}

				default:
					break;
				}
				break;

			default:
				break;
			}
		}
		paintHint(canvas);
		// The label stays for 20 ticks, then it is cleared so later frames skip it.
		if (!"".equals(floatText) && floatText != null) {
			if (MainCanvas.gameTime - floatTime < 20L) {
				short x = Seat.seatPositions[floatSeat][0];
				short y = Seat.seatPositions[floatSeat][1];
				canvas.setColor(0);
				canvas.fillRect(x - 2, y - 2, TextUtil.width(floatText) + 4, TextUtil.fontHeight + 4);
				canvas.setColor(16776960);
				canvas.drawRect(x - 2, y - 2, TextUtil.width(floatText) + 3, TextUtil.fontHeight + 3);
				canvas.drawRect(x - 1, y - 1, TextUtil.width(floatText) + 1, TextUtil.fontHeight + 1);
				canvas.drawString(floatText, x, y, 0);
				return;
			}
			floatText = null;
		}
	}

	/**
	 * Ignored in phases 3 and 4.
	 */
	public static void showFloatText(int seat, String text) {
		if (phase != 3 && phase != 4) {
			floatSeat = seat;
			floatTime = MainCanvas.gameTime;
			floatText = text;
		}
	}

	/**
	 * Worked example: a win as camp 0 at difficulty 0 after 250 s gives 100 × 20 × 100 × 11 / 10 ×
	 * 10 / 10 = 220000, divided by 250 × 7 gives 125; with hitByLoyal and hitByRebel the bonus is
	 * 125 × 2 / 10 = 25, for 150.
	 */
	private static int computeScore() {
		// A loss scores only for camp 2, and only if at most one of seats 1 to 3 survives and that
		// seat, if any, is camp 0.
		if (!victory) {
			if (seats[0].camp != 2) {
				return 0;
			}
			int survivors = 0;
			byte leftCamp = 0;
			for (int i = 1; i < seats.length; i++) {
				if (!seats[i].eliminated) {
					leftCamp = seats[i].camp;
					survivors++;
				}
			}
			if (survivors > 1) {
				return 0;
			}
			if (leftCamp != 0) {
				return 0;
			}
		}
		baseScore = 0;
		bonusScore = 0;
		int timeFactor = 0;
		int roleFactor = 0;
		int levelFactor = difficulty == 0 ? 10 : 14;
		int winFactor = victory ? 20 : 5;
		long btlTime;
		// Whole seconds: up to 300 gives 7, 301 to 599 gives 8, 600 to 1199 gives 9, 1200 or more
		// 10.
		if ((btlTime = elapsedMillis / 1000L) <= 300L) {
			timeFactor = 7;
		} else if (btlTime >= 301L && btlTime < 600L) {
			timeFactor = 8;
		} else if (btlTime >= 600L && btlTime < 1200L) {
			timeFactor = 9;
		} else if (btlTime >= 1200L) {
			timeFactor = 10;
		}
		if (seats[0].camp == 0) {
			roleFactor = 11;
		} else if (seats[0].camp == 1) {
			roleFactor = 12;
		} else if (seats[0].camp == 3) {
			roleFactor = 12;
		} else if (seats[0].camp == 2) {
			roleFactor = 15;
		}
		// Integer arithmetic in this order, widened to long by btlTime; each division truncates.
		baseScore = (int) (100 * winFactor * 100 * roleFactor / 10 * levelFactor / 10 / (btlTime * timeFactor));
		int bonusSteps = 0;
		if (seats[0].camp == 0) {
			if (hitByLoyal) {
				bonusSteps++;
			}
			if (hitByRebel) {
				bonusSteps++;
			}
			if (hitByTraitor) {
				bonusSteps -= 2;
			}
		} else if (seats[0].camp == 1) {
			if (rebelRevealed) {
				bonusSteps++;
			}
			if (spyRevealed) {
				bonusSteps++;
			}
		} else if (seats[0].camp == 2) {
			if (rebelStolen) {
				bonusSteps++;
			}
			if (traitorStolen) {
				bonusSteps++;
			}
		} else if (seats[0].camp == 3) {
			if (traitorRevealed) {
				bonusSteps += 2;
			}
			if (rebelStolen) {
				bonusSteps++;
			}
		}
		// Each bonus step adds a tenth of the base; camp 0's penalty for hitByTraitor can make it
		// negative.
		bonusScore = baseScore * bonusSteps / 10;
		return baseScore + bonusScore;
	}

	/**
	 * Spreads cards across w minus 30 pixels: w 68 with 5 cards gives 38 / 4 = 9 apart. Picked
	 * cards sit 5 pixels higher and the cursor is drawn above index selected.
	 */
	public static void paintPile(Graphics canvas, Vector cards, int x, int y, int w, int selected) {
		int spacing;
		if (cards.size() > 1) {
			spacing = (w - 30) / (cards.size() - 1);
		} else {
			spacing = w - 30;
		}
		for (int i = 0; i < cards.size(); i++) {
			drawCard((Card) cards.elementAt(i), x + i * spacing, y + (((Card) cards.elementAt(i)).chosen ? -5 : 0));
			if (i == selected) {
				indicators[1].draw(canvas, 3, x + i * spacing + 15, y - 12 + (((Card) cards.elementAt(i)).chosen ? -5 : 0));
			}
		}
	}

	/**
	 * Starts the row after cursors[0] so the card under the cursor is drawn last, under the
	 * indicator: with 4 cards and cursor 1 the order is 2, 3, 0, 1.
	 */
	public static void drawPiles(Graphics canvas, Vector cards, int x, int y, int w) {
		int spacing;
		if (cards.size() > 1) {
			spacing = (w - 30) / (cards.size() - 1);
		} else {
			spacing = w - 30;
		}
		for (int i = 0; i < cards.size(); i++) {
			drawCard((Card) cards.elementAt((cursors[0] + 1 + i) % cards.size()), x + (cards.size() <= 1 ? spacing : i * spacing),
					y + (((Card) cards.elementAt((cursors[0] + 1 + i) % cards.size())).chosen ? -5 : 0));
			if (i == cards.size() - 1) {
				indicators[1].draw(canvas, 3, i > 0 ? x + i * spacing + 15 : x + w - 15,
						y - 12 + (((Card) cards.elementAt((cursors[0] + 1 + i) % cards.size())).chosen ? -5 : 0));
			}
		}
	}

	/**
	 * Face up draws the type frame, a suit frame from 2 and a rank frame from 19 for even suits or
	 * 6 for odd; face down draws frame 1.
	 */
	private static void drawCard(Card card, int x, int y) {
		if (card.faceUp) {
			MainCanvas.sprites[4].drawFrame(0, card.type, x, y, 0);
			MainCanvas.sprites[4].drawFrame(2 + card.suit, 0, x + 2, y + 2, 0);
			MainCanvas.sprites[4].drawFrame((card.suit % 2 == 0 ? 19 : 6) + card.rank - 1, 0, x + 9, y + 2, 0);
			if (!card.enabled) {
				return;
			}
		} else {
			MainCanvas.sprites[4].drawFrame(1, 0, x, y, 0);
		}
	}

	/**
	 * Clears the preview and has every seat draw 4 cards; all four seats must exist.
	 */
	private static void initSeats() {
		previewCard = null;
		for (int i = 0; i < seats.length; i++) {
			seats[i].drawCards(4);
		}
	}

	/**
	 * A shuffled permutation of 0 to deckSize-1.
	 */
	private static short[] shuffleOrder() {
		short[] order = new short[deckSize];
		for (short i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Tools.shuffle(order);
		return order;
	}

	/**
	 * Appends backupDeck to deck in shuffled order and empties it. The count comes from pile,
	 * which its only caller passes as backupDeck.
	 */
	private static void refillDeck(Vector pile) {
		short[] shuffled = new short[pile.size()];
		for (short i = 0; i < shuffled.length; i++) {
			shuffled[i] = i;
		}
		Tools.shuffle(shuffled);
		for (int i = 0; i < shuffled.length; i++) {
			deck.addElement(backupDeck.elementAt(shuffled[i]));
		}
		backupDeck.removeAllElements();
	}

	/**
	 * Adds card to backupDeck unless it is already there.
	 */
	public static void discardCard(Card card) {
		if (!backupDeck.contains(card)) {
			backupDeck.addElement(card);
		}
	}

	/**
	 * Fills pendingCards with the first two bytes of each row, from row 0 for source 0 or from row
	 * 1 for source 1, and switches seat 0 into counterMode. An empty result lets advanceQueue
	 * settle at once.
	 */
	public final void loadCards(int source, byte[][] rows) {
		pendingCards.removeAllElements();
		seats[0].counterMode = true;
		switch (source) {
		case 0:
			for (int i = 0; i < rows.length; i++) {
				pendingCards.addElement(new byte[] { rows[i][0], rows[i][1] });
			}
			return;

		case 1:
			for (int i = 1; i < rows.length; i++) {
				pendingCards.addElement(new byte[] { rows[i][0], rows[i][1] });
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Listed slot and judge cards have their chosen flag cleared so no card starts picked.
	 */
	public static void selectSeatCards(byte operateType, byte selectCardManIndex) {
		System.out.println("operateType:" + operateType);
		System.out.println("selectCardManIndex:" + selectCardManIndex);
		discardPile.removeAllElements();
		// 2 takes the hand, 3 hand and slots, 4 adds the judge slots, 8 only slots 2 and 3, 9
		// extraCards.
		switch (operateType) {
		case 2:
			Tools.appendTo(discardPile, seats[selectCardManIndex].handCards);
			return;

		case 3:
			Tools.appendTo(discardPile, seats[selectCardManIndex].handCards);
			for (int i = 0; i < seats[selectCardManIndex].armorSlots.length; i++) {
				if (seats[selectCardManIndex].armorSlots[i] != null) {
					seats[selectCardManIndex].armorSlots[i].chosen = false;
					discardPile.addElement(seats[selectCardManIndex].armorSlots[i]);
				}
			}
			return;

		case 4:
			Tools.appendTo(discardPile, seats[selectCardManIndex].handCards);
			for (int i = 0; i < seats[selectCardManIndex].armorSlots.length; i++) {
				if (seats[selectCardManIndex].armorSlots[i] != null) {
					seats[selectCardManIndex].armorSlots[i].chosen = false;
					discardPile.addElement(seats[selectCardManIndex].armorSlots[i]);
				}
			}
			for (int i = 0; i < seats[selectCardManIndex].judgeSlots.length; i++) {
				if (seats[selectCardManIndex].judgeSlots[i] != null) {
					seats[selectCardManIndex].judgeSlots[i].chosen = false;
					discardPile.addElement(seats[selectCardManIndex].judgeSlots[i]);
				}
			}
			break;

		case 8:
			if (seats[selectCardManIndex].armorSlots[2] != null) {
				discardPile.addElement(seats[selectCardManIndex].armorSlots[2]);
			}
			if (seats[selectCardManIndex].armorSlots[3] != null) {
				discardPile.addElement(seats[selectCardManIndex].armorSlots[3]);
				return;
			}
			break;

		case 9:
			Tools.appendTo(discardPile, extraCards);
			return;

		default:
			break;
		}
	}

	/**
	 * Opens the overlay; tick then sends every key to seats[0].handleKey until clearPrompt runs.
	 */
	public static void setPrompt(byte kind, byte sub) {
		promptKind = kind;
		promptSub = sub;
	}

	public static void clearPrompt() {
		promptKind = -1;
	}

	/**
	 * Clears every seat's confirmed mark from target picking.
	 */
	private static void clearSeatSelected() {
		for (int i = 0; i < seats.length; i++) {
			seats[i].confirmed = false;
		}
	}

	/**
	 * Splits hintText at ^ and at 128 pixels and draws it on a black bar; it is blanked once a
	 * second has passed since hintTime.
	 */
	private void paintHint(Graphics gc) {
		if (hintText != null && !hintText.equals("")) {
			String[] wrapped = Tools.wrapText(MainCanvas.font, hintText, "^", 128);
			gc.setColor(0);
			gc.fillRect(0, 0, 128, MainCanvas.lineHeight * wrapped.length);
			gc.setColor(16777215);
			for (int i = 0; i < wrapped.length; i++) {
				gc.drawString(wrapped[i], 64, i * MainCanvas.lineHeight, Graphics.HCENTER | Graphics.TOP);
			}
		}
		if (System.currentTimeMillis() - MainCanvas.hintTime > 1000L) {
			hintText = "";
		}
	}

	/**
	 * On the turn, a card stage 0 to 27 rebuilds the hint; setHint ignores its argument in phase
	 * 0.
	 */
	private void showStageHint(Stage curStage) {
		if (phase == 0) {
			if (curStage.type >= 0 && curStage.type <= 27) {
				setHint("");
				return;
			}
		} else if (phase == 1 && curStage.targetIndex < curStage.targets.size()) {
			curStage.targets.elementAt(curStage.targetIndex);
		}
	}

	/**
	 * On the turn the text is message 130 plus the top stage's type, with X, and for type 11 also
	 * Y, replaced by chosen seat titles; type 5 uses message 135. In other phases msg is shown as
	 * given. hintTime restarts only for non-empty text.
	 */
	private void setHint(String msg) {
		if (phase == 0) {
			Stage curStage;
			if (stages.size() > 0 && (curStage = (Stage) stages.elementAt(stageIndex)).type >= 0 && curStage.type <= 27) {
				hintCode = curStage.type;
				if (curStage.seatList.size() > 0) {
					if (hintCode == 11) {
						leftName = seats[((Seat) curStage.seatList.elementAt(0)).position].title;
						rightName = seats[((Seat) curStage.seatList.elementAt(1)).position].title;
					} else {
						leftName = seats[((Seat) curStage.seatList.elementAt(0)).position].title;
					}
				}
			}
			if (hintCode == 11) {
				hintText = Tools.replaceToken(Tools.messageText(130 + hintCode, 0), "X", leftName);
				hintText = Tools.replaceToken(hintText, "Y", rightName);
			} else {
				hintText = Tools.replaceToken(Tools.messageText(130 + hintCode, 0), "X", leftName);
			}
		} else {
			hintText = msg;
		}
		if (hintText != null && !hintText.equals("")) {
			MainCanvas.hintTime = System.currentTimeMillis();
		}
	}

	public static void checkVictory(Seat eliminated) {
		// Camp 0 falling ends the game. Seat 0 wins as camp 3 if still in play, and as camp 2 only
		// if in play with seatsInPlay 1 or less. Camps 0 and 1 lose.
		if (eliminated.camp == 0) {
			victory = seats[0].camp != 0 && seats[0].camp != 1
					? seats[0].camp == 2 ? !seats[0].eliminated && seatsInPlay <= 1 : !seats[0].eliminated
					: false;
			// gameTime is zeroed before phase 3 so its 20-tick pause counts from here.
			MainCanvas.gameTime = 0;
			setPhase((byte) 3);
			return;
		}
		// A camp 1 seat falling never ends the game.
		if (eliminated.camp == 1) {
			return;
		}
		// A camp 2 seat falling: seat 0 itself loses at once; otherwise, with a camp 3 seat
		// already out, the game ends and seat 0 wins only in camp 0 or 1.
		if (eliminated.camp == 2) {
			if (eliminated.position == 0) {
				victory = false;
				MainCanvas.gameTime = 0;
				setPhase((byte) 3);
				return;
			}
			for (int i = 0; i < seats.length; i++) {
				if (seats[i].camp == 3 && seats[i].eliminated) {
					if (seats[0].camp != 0 && seats[0].camp != 1) {
						victory = false;
					} else {
						victory = true;
					}
					MainCanvas.gameTime = 0;
					setPhase((byte) 3);
					return;
				}
			}
			return;
		}
		// A camp 3 seat falling ends the game the same way once a camp 2 seat is out.
		if (eliminated.camp == 3) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i].camp == 2 && seats[i].eliminated) {
					if (seats[0].camp != 0 && seats[0].camp != 1) {
						victory = false;
					} else {
						victory = true;
					}
					MainCanvas.gameTime = 0;
					setPhase((byte) 3);
					return;
				}
			}
		}
	}

	/**
	 * Clears the battle. resetSelection and resetBattle still read the seats, so the seats are
	 * dropped after them, and emptying deck lets the next startBattle fill it from the start.
	 */
	public final void exitBattle() {
		hintText = "";
		clearPrompt();
		resetSelection(seats[0]);
		resetBattle();
		for (int i = 0; i < seats.length; i++) {
			seats[i] = null;
		}
		deck.removeAllElements();
		backupDeck.removeAllElements();
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = null;
		}
	}
}
