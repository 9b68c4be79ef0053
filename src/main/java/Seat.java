/*
 * Seat holds one participant in a turn-based card battle: its hand, its equipment and judge-area
 * cards, its life, two skill slots, and weighted friend and foe camp lists. A turn moves through
 * phases 0 to 5, matching the phaseLabels banner texts, and each phase is entered through
 * setPhase. The seat at position 0 is driven by stepPhase and handleKey, and every other seat is
 * driven by runPhase, whose play-phase choices come from planTurn, pickCards and wantsCard. Most
 * of the state these methods read and write is static in BattleScreen (deck, stages, seats,
 * stepMode, moveState, prompts), so each step must set those fields in the order the next tick
 * expects. The paint methods draw each seat's panel and the 20-frame card flights, timed from the
 * shared phaseStartTick, and they can also push the play phase forward through setResponse and
 * finishAnimation.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 座位类：管理单个玩家座位（位置、阵营、体力、手牌、装备、判定区等），并维护与其他阵营的关系。
public final class Seat extends BattleCanvas implements Tickable, Renderable {
		/**
		 * Camp id of the seat. Camp 0 is special in several places: checkSkill lets only camp 0
		 * use skills 12, 1 and 23, normalizeWeights runs when a camp-0 seat starts its turn, and
		 * wantsCard compares life against the first camp-0 seat.
		 */
		public byte camp;
		/**
		 * Rows are byte[] {camp, weight, weight delta}. isFoe matches column 0 against another
		 * seat's camp, and planTurn scans these camps for judge-area targets. normalizeWeights and
		 * updateAllies edit the weights in place.
		 */
		public Vector foeList;
		/**
		 * Same row layout as foeList. isAlly matches column 0, and rollWeighted draws a camp from
		 * column 1, so the weights should sum to 100; the attack and type 4/5 target searches in
		 * planTurn use the camp it draws.
		 */
		public Vector friendList;
		/**
		 * Set by eliminate. Both phase drivers return at once for an eliminated seat, the
		 * end-of-turn scan skips it, and most target searches filter it out.
		 */
		public boolean eliminated;
		/**
		 * Indexed by nextPhase in the phase-10 banner, so it only covers phases 0 to 5.
		 */
		public String[] phaseLabels = {
						"回合开始", "判定阶段", "摸牌阶段", "出牌阶段", "弃牌阶段", "回合结束"
		};
		/**
		 * Picks the background image in the constructor; no other code here reads it.
		 */
		public byte kind;
		/**
		 * Index into BattleScreen.seats and the row used in seatCoords and seatPositions. Position
		 * 0 is the seat driven by keys: it gets the prompts, the phase banner and the full panel.
		 */
		public byte position;
		public Image background;
		public String title;
		/**
		 * Two skill ids taken from stats[3] and stats[4]. A negative value means an empty slot, so
		 * no icon is loaded for it. checkSkill compares against both slots.
		 */
		public int[] slots = new int[2];
		/**
		 * Starts at maxLife. takeDamage can push it to zero or below, and adjustLife caps it at
		 * maxLife.
		 */
		public byte lifePoints;
		public byte maxLife;
		public byte faction;
		/**
		 * Selects the life-pip frame (15 + level) in both paint methods.
		 */
		public byte level;
		/**
		 * judgeSlots holds the judge-area cards (area 2 in discardSelected, used by hasJudgeCard and
		 * hasJudgeCards). It holds at most two, newest first.
		 */
		public Card[] judgeSlots = new Card[2];
		/**
		 * armorSlots holds the equipment (area 1 in discardSelected). The paint code draws slots 0
		 * and 1 with frame type - 15, so cards placed there need type 15 or higher.
		 */
		public Card[] armorSlots = new Card[4];
		/**
		 * Vector of Card. Most hand edits go through removeCard, which also sends the card to
		 * BattleScreen.discardCard.
		 */
		public Vector handCards = new Vector();
		/**
		 * One icon per non-negative skill slot. paintPlayer reads markIcons[0] without a null
		 * check, so the position-0 seat needs a skill in slot 0.
		 */
		public Image[] markIcons = new Image[2];
		/**
		 * Set during judge resolution when a judge card that is not type 14 meets an even
		 * turnCounter and a drawn card whose suit is not 1. The play phase then skips straight to
		 * discard and clears the flag.
		 */
		public boolean needsReply;
		/**
		 * Together with shielded and ready, drives the darkened overlay on the player panel while
		 * actionType is 1. collectConfirmedSeats gathers the seats with this flag set.
		 */
		public boolean confirmed;
		public boolean shielded;
		/**
		 * wantsCard reads this after BattleScreen.updateTargets, which is expected to have set it
		 * on the seats that can be targeted.
		 */
		public boolean ready;
		/**
		 * This field and the counters below are cleared by resetRound when phase 1 is entered.
		 * Several AI skills are only used while their counter is 0 or less: turnsSkipped for skill
		 * 22, stunCount for 33, chainCount for 38, delayCount for 36, and pendingCount for the
		 * attack limit, the discard skip and the skill-44 heal.
		 */
		public byte turnsSkipped;
		public byte stunCount;
		public byte chainCount;
		public byte rageCount;
		public byte pendingCount;
		public byte delayCount;
		/**
		 * Set when skill 19 is used (only one card revealed instead of two), and cleared again by
		 * resetRound.
		 */
		public boolean forcedAttack;
		/**
		 * Per-seat pile, distinct from BattleScreen.discardPile. It holds the even-suit cards
		 * drawn by the skill-21 loop at turn start, and they go to the hand once an odd suit is
		 * drawn.
		 */
		public Vector discardPile = new Vector();
		public byte actionCount;
		/**
		 * Starts at 6, the value a seat is parked at when it is not its turn. Phase 10 is the
		 * banner shown before the real phase, which nextPhase holds.
		 */
		public byte phase = 6;
		public byte nextPhase;
		/**
		 * -1 means no pending choice. The skill handlers and planTurn store a skill or card id
		 * here (14, 15, 18, 22, 26, 33, 36, 38 and so on). markCards receives it, and
		 * dispatchAction treats 30 specially.
		 */
		public byte cardType = -1;
		/**
		 * Selects the prompt text that paintPrompt shows when actionType is 6.
		 */
		public byte actionKind = -1;
		/**
		 * Set when the prompt-7 or prompt-18 flow is confirmed. The start and draw phases then
		 * route keys to BattleScreen instead of reopening the prompt, and paintPlayer draws
		 * BattleScreen over the panel while it is set.
		 */
		public boolean counterMode;
		/**
		 * Shared by all seats. It marks the start of the 20-frame card flights and the 38-frame
		 * wait after a play, so only one animation can be timed at a time.
		 */
		public static int phaseStartTick;
		/**
		 * Set by finishAnimation, skipAnimation or endAnimation to end the 38-frame post-play wait
		 * early. The play phase clears it once the wait ends.
		 */
		public static boolean skipPending;
		/**
		 * Flight endpoints in screen pixels. Rows 0 to 3 are seat positions and row 4 is the table
		 * centre, which the draw helpers treat as the destination that updates previewCard.
		 */
		public static int[][] seatCoords = {{64, 160}, {108, 80}, {64, 20}, {20, 80}, {64, 80}};
		/**
		 * Top-left corners of the four seat panels. paintPrompt also receives this array to place
		 * the seat cursor.
		 */
		public static short[][] seatPositions = {{1, 125}, {76, 80}, {34, 18}, {1, 80}};
		/**
		 * checkSkill overwrites this with the id of the last skill it matched. planTurn's
		 * judge-target filter reads BattleScreen.targetSeat instead, a different field.
		 */
		public byte targetSeat = 0;
		/**
		 * AI play table. Each row is {chance in percent, mode, card types...}. With mode 1 the
		 * first listed type that is held and wanted is played; with mode 0 a random one among
		 * those is played. planTurn rewrites row 1 on every call, and wantsCard treats the order
		 * of row 1 as a weapon ranking.
		 */
		public static byte[][] cardPriority = {
						{100, 0, 2}, {100, 1, 23, 17, 22, 22, 19, 16, 18, 20, 21, 15}, {100, 1, 24, 25, 26, 27}, {100, 0, 5, 4, 13, 9},
						{100, 0, 7, 6}, {100, 1, 10, 3}, {100, 1, 0}, {40, 1, 14, 8}, {100, 0, 11}
		};
		/**
		 * Counts turns that end with skill 25 and no type-15 weapon. While it is below 5, planTurn
		 * holds back types 0 and 3, and it resets to 0 at 5 or when a type-15 weapon is equipped.
		 */
		public int attackCount = 0;
		/**
		 * Cards chosen for the discard phase. The paint methods fly them to the table centre while
		 * stepMode is 2.
		 */
		public Vector tempCards = new Vector();
		/**
		 * AI discard order for pickCards. Each row is {mode, types...}: mode 0 picks at random
		 * among the listed types held, mode 1 takes the first listed type held, and mode 2 takes a
		 * card of a type held at least twice. Types 12, 1 and 2 sit in the last rows, so they are
		 * given up last.
		 */
		public static byte[][] selectionOrder = {
						{1, 26, 27}, {1, 22, 17, 23, 19, 18, 16, 21, 20, 15}, {2, 0, 1, 11, 14, 8, 10}, {0, 11, 14, 8, 10}, {0, 7, 6, 3},
						{0, 5, 4, 13, 9}, {1, 25, 24}, {1, 0}, {1, 12}, {1, 1}, {1, 2}
		};

		/**
		 * stats layout: [0] faction, [1] maximum and starting life, [2] level, [3] and [4] skill
		 * slots. campId indexes friendTemplates and foeTemplates, so it must be a valid row there.
		 */
		public Seat(int campId, int kindId, byte seatPosition, byte[] stats, String name) {
				this.camp = (byte) campId;
				this.kind = (byte) kindId;
				this.title = name;
				int imageIndex = kindId;
				// Kinds within the primary range use their own image index. Kinds in the secondary
				// range are shifted down by primaryKinds.length: with 10 primary kinds, kindId 12
				// loads imageNames[45 + 2]. Kinds beyond both ranges keep kindId unchanged.
				if (kindId < primaryKinds.length) {
						imageIndex = kindId;
				} else if (imageIndex < primaryKinds.length + secondaryKinds.length) {
						imageIndex = kindId - primaryKinds.length;
				}

				this.background = Tools.loadImage("/image" + imageNames[45 + imageIndex]);
				this.position = seatPosition;
				this.maxLife = stats[1];
				this.lifePoints = stats[1];
				this.faction = stats[0];
				this.level = stats[2];
				this.slots[0] = stats[3];
				this.slots[1] = stats[4];

				// An icon is loaded only for occupied slots, at imageNames[2 + skill id]; an empty
				// slot leaves a null entry.
				for (int i = 0; i < this.slots.length; ++i) {
						if (this.slots[i] >= 0) {
								this.markIcons[i] = Tools.loadImage("/image" + imageNames[2 + this.slots[i]]);
						}
				}

				this.friendList = new Vector();
				this.foeList = new Vector();

				// The template rows are copied, so the weight edits of a battle stay with its seats.
				for (int i = 0; i < friendTemplates[campId].length; ++i) {
						this.friendList.addElement(friendTemplates[campId][i].clone());
				}

				for (int i = 0; i < foeTemplates[campId].length; ++i) {
						this.foeList.addElement(foeTemplates[campId][i].clone());
				}

		}

		/**
		 * Runs the entry effects of the new phase before any redirect. Phase 1 clears the
		 * per-round counters, and phase 4 resets BattleScreen's selection for this seat.
		 */
		public final void setPhase(byte newPhase) {
				this.phase = newPhase;
				// The position-0 seat is then redirected to phase 10. stepPhase's case 10 assigns
				// phase directly rather than through setPhase, so these entry effects run once,
				// here.
				switch (this.phase) {
						case 1:
								this.resetRound();
								break;
						case 4:
								BattleScreen.getInstance().resetSelection(this);
								break;
						default:
								break;
				}

				// 玩家座位先显示阶段标题，再进入该阶段
				if (this.position == 0 && newPhase <= 5) {
						this.phase = 10;
						this.nextPhase = newPhase;
				}

		}

		/**
		 * Also clears BattleScreen.targetSeat to -1, so the previous round's value no longer
		 * affects planTurn's judge-target filter.
		 */
		private void resetRound() {
				this.delayCount = 0;
				this.turnsSkipped = 0;
				this.stunCount = 0;
				this.chainCount = 0;
				this.rageCount = 0;
				this.pendingCount = 0;
				this.forcedAttack = false;
				this.discardPile.removeAllElements();
				this.actionCount = 0;
				BattleScreen.targetSeat = -1;
		}

		/**
		 * action[0] becomes BattleScreen.actionType. Only the list-style types (2, 3, 4, 8 and 9,
		 * the same set paintPrompt draws as a card list) get a seat chosen here; type 6 and the
		 * others only set the type.
		 */
		public final void dispatchAction(byte[] action) {
				BattleScreen.actionType = action[0];
				Tools.zeroFrom(BattleScreen.cursors, 0);
				if (BattleScreen.actionType == 8 || BattleScreen.actionType == 9 || BattleScreen.actionType == 2 || BattleScreen.actionType == 3 || BattleScreen.actionType == 4) {
						// The default target is fallbackSeat. Stage types 37, 41 and 32 use seat
						// 0, and 35 and 38 use the stage's own seat. cardType 30 also means
						// seat 0, but only when a stage exists that matched none of these.
						byte targetIndex = BattleScreen.selectedSeat;
						BattleScreen.getInstance();
						if (BattleScreen.stages.size() > 0) {
								BattleScreen.getInstance();
								Vector stages = BattleScreen.stages;
								BattleScreen.getInstance();
								Stage stage;
								if ((stage = (Stage) stages.elementAt(BattleScreen.stageIndex)).type == 37) {
										targetIndex = 0;
								} else if (stage.type == 41) {
										targetIndex = 0;
								} else if (stage.type == 35) {
										targetIndex = stage.source.position;
								} else if (stage.type == 38) {
										targetIndex = stage.source.position;
								} else if (stage.type == 32) {
										targetIndex = 0;
								} else if (this.cardType == 30) {
										targetIndex = 0;
								}
						}

						BattleScreen.getInstance();
						// Fills the choice for the chosen seat, then marks cards by this seat's
						// cardType into BattleScreen.discardPile, the pile paintPrompt shows as
						// options for these action types.
						BattleScreen.selectSeatCards(BattleScreen.actionType, targetIndex);
						BattleScreen.getInstance().markCards(this.cardType, BattleScreen.discardPile, targetIndex);
				}
		}

		/**
		 * Takes deck[0] with no check for an empty deck; an empty Vector makes elementAt throw.
		 * Without skill 13 the card is also passed to BattleScreen.discardCard, so the caller gets
		 * a card that has already been sent to the discard.
		 */
		public final Card drawTopCard() {
				Card card = (Card) BattleScreen.deck.elementAt(0);
				BattleScreen.deck.removeElement(card);
				if (this.checkSkill((byte) 13) < 0) {
						BattleScreen.discardCard(card);
				}

				return card;
		}

		// 处理提示框的确认/取消按键。
		public final void handleKey(int keys) {
				// A negative promptKind means no prompt is open. In each case the 16416 mask is
				// checked before 65536, so if both bits are set the 16416 branch wins.
				if (BattleScreen.promptKind >= 0) {
						if (BattleScreen.promptKind == 0) {
								switch (BattleScreen.promptSub) {
										// A 16416 press turns on counterMode, so the start phase
										// forwards later keys to moveCursor. A 65536 press closes
										// the prompt and forwards 65536 to moveCursor.
										case 7:
												if ((keys & 16416) != 0) {
														this.counterMode = true;
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
														BattleScreen.getInstance().moveCursor(65536);
														return;
												}
												break;
										case 14:
												// Opens a distribution stage (type 32) aimed at this
												// seat. dispatchAction maps stage type 32 to seat 0.
												// The first entry of pendingCards, loaded from
												// hintActionTable, starts the choice.
												if ((keys & 16416) != 0) {
														BattleScreen.activeSeats.removeAllElements();
														BattleScreen.getInstance().pushStage(32, 0, null, null);
														((Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).setTarget(this);
														BattleScreen.getInstance().loadCards(1, Tools.findTable(hintActionTable, 0, 1, 1));
														this.actionKind = 1;
														this.cardType = 14;
														this.dispatchAction((byte[]) BattleScreen.getInstance().pendingCards.elementAt(0));
														BattleScreen.getInstance().pendingIndex = 0;
														BattleScreen.clearPrompt();
														return;
												}

												// Declining puts the extra cards that takeDamage
												// copied into BattleScreen.extraCards into the hand,
												// then ends the turn.
												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
														Tools.appendTo(this.handCards, BattleScreen.extraCards);
														BattleScreen.extraCards.removeAllElements();
														BattleScreen.getInstance().endTurn();
														return;
												}
												break;
										case 15:
												// Stage 33 is aimed at this seat, and selectedSeat
												// is taken from aimSeat so that dispatchAction,
												// which falls back to selectedSeat, lists the damage
												// source's cards.
												if ((keys & 16416) != 0) {
														BattleScreen.getInstance().pushStage(33, 0, null, null);
														((Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).setTarget(this);
														// fallbackSeat takes the damage source that
														// takeDamage stored in BattleScreen.aimSeat.
														BattleScreen.selectedSeat = BattleScreen.aimSeat;
														BattleScreen.getInstance().loadCards(1, Tools.findTable(hintActionTable, 0, 1, 7));
														this.actionKind = 7;
														this.cardType = 15;
														this.dispatchAction((byte[]) BattleScreen.getInstance().pendingCards.elementAt(0));
														BattleScreen.getInstance().pendingIndex = 0;
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
														return;
												}
												break;
										case 17:
												// Stage 34 targets the seat that takeDamage recorded
												// in aimSeat. BattleScreen is then moved to phase 1,
												// sub-phase 0, so the stage runs.
												if ((keys & 16416) != 0) {
														BattleScreen.getInstance().pushStage(34, 0, null, null);
														BattleScreen.selectedSeat = BattleScreen.aimSeat;
														BattleScreen.getInstance();
														Vector stages = BattleScreen.stages;
														BattleScreen.getInstance();
														Stage stage = (Stage) stages.elementAt(BattleScreen.stageIndex);
														BattleScreen.getInstance();
														stage.setTarget(BattleScreen.seats[BattleScreen.selectedSeat]);
														BattleScreen.setSubPhase((byte) 0);
														BattleScreen.setPhase((byte) 1);
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
												}
												break;
										case 18:
												// Confirming dispatches action type 6, which makes
												// paintPrompt show the actionKind-0 text. Declining
												// reveals the normal two cards and moves on to the
												// play phase.
												if ((keys & 16416) != 0) {
														BattleScreen.getInstance().loadCards(0, Tools.findTable(hintActionTable, 0, 1, 0));
														this.actionKind = 0;
														this.cardType = 18;
														this.dispatchAction(new byte[]{6});
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														this.revealCards(2);
														BattleScreen.clearPrompt();
														this.setPhase((byte) 3);
														return;
												}
												break;
										case 19:
												// Confirming sets forcedAttack and reveals one card
												// instead of two. Either answer moves on to the play
												// phase.
												if ((keys & 16416) != 0) {
														this.forcedAttack = true;
														this.revealCards(1);
														BattleScreen.clearPrompt();
														this.setPhase((byte) 3);
														return;
												}

												if ((keys & 65536) != 0) {
														this.revealCards(2);
														BattleScreen.clearPrompt();
														this.setPhase((byte) 3);
														return;
												}
												break;
										case 21:
												// An even-suit card is kept in this seat's
												// discardPile and phase 0 is entered again, which
												// reopens this prompt. An odd suit moves the kept
												// cards into the hand and goes on to judging.
												// Example: suits 0, 2, 1 in turn put the first two
												// cards in the hand, but not the third.
												if ((keys & 16416) != 0) {
														Card card;
														BattleScreen.previewCard = card = this.drawTopCard();
														if (card.suit % 2 == 0) {
																this.discardPile.addElement(card);
																this.setPhase((byte) 0);
														} else {
																// addCard skips cards already in the hand.
																// discardPile itself is not emptied here; resetRound
																// clears it when phase 1 is entered.
																for (int i = 0; i < this.discardPile.size(); ++i) {
																		this.addCard((Card) this.discardPile.elementAt(i));
																}

																this.setPhase((byte) 1);
														}

														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
														this.setPhase((byte) 1);
														return;
												}
												break;
										default:
												break;
								}
						} else if (BattleScreen.promptKind == 1) {
								switch (BattleScreen.promptSub) {
										case 16:
												// Confirming reveals one card through a stage-39
												// push; declining only closes the prompt.
												if ((keys & 16416) != 0) {
														this.revealCards(1);
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
												}
												break;
										case 22:
												// Confirming shows the actionKind-2 text prompt
												// (actionType 6). Declining reloads
												// cardActionTable[0] and dispatches its first entry,
												// which returns to the normal card choice.
												if ((keys & 16416) != 0) {
														BattleScreen.getInstance().loadCards(0, Tools.findTable(hintActionTable, 0, 1, 2));
														this.actionKind = 2;
														this.dispatchAction(new byte[]{6});
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.getInstance().loadCards(0, cardActionTable[0]);
														BattleScreen.getInstance().pendingIndex = 0;
														this.dispatchAction((byte[]) BattleScreen.getInstance().pendingCards
																.elementAt(BattleScreen.getInstance().pendingIndex));
														BattleScreen.clearPrompt();
														return;
												}
												break;
										default:
												break;
								}
						} else if (BattleScreen.promptKind == 2) {
								switch (BattleScreen.promptSub) {
										case 0:
												// Confirming goes on to the discard phase. Declining
												// leaves the seat in its current phase.
												if ((keys & 16416) != 0) {
														this.setPhase((byte) 4);
														BattleScreen.clearPrompt();
														return;
												}

												if ((keys & 65536) != 0) {
														BattleScreen.clearPrompt();
												}
												break;
										default:
												break;
								}
						}

				}
		}

		// 按当前阶段推进玩家的回合流程（判定、摸牌、出牌、弃牌等）。
		public final void stepPhase(int keys) {
				// Eliminated seats return before the key-clearing at the end, so pressed keys stay
				// pending.
				if (this.eliminated) {
						return;
				}

				switch (this.phase) {
						case 0:
								// Skill 21 opens its prompt and leaves phase at 0. The prompt
								// handler picks the next phase, so this branch runs again on every
								// tick until the prompt is answered.
								if (this.checkSkill((byte) 21) >= 0) {
										BattleScreen.setPrompt((byte) 0, (byte) 21);
										break;
								}

								if (this.checkSkill((byte) 7) >= 0) {
										// Once prompt 7 is confirmed, keys go to the cursor, and
										// the method returns before the pressed keys are cleared.
										if (this.counterMode) {
												BattleScreen.getInstance().moveCursor(keys);
												return;
										}

										BattleScreen.getInstance().dealCards(BattleScreen.seatsInPlay);
										BattleScreen.setPrompt((byte) 0, (byte) 7);
										break;
								}

								this.setPhase((byte) 1);
								break;
						case 1:
								// Judging is a small state machine in BattleScreen.moveState: 0
								// finds a judge card, 1 draws the judging card, 2 hands it to
								// BattleScreen for display, and 3 resolves the card and goes back
								// to 0. States 1 and 2 are entered by BattleScreen, not here.
								switch (BattleScreen.moveState) {
										case 0: {
												boolean found = false;

												// Slot 0 is scanned first, and pushCard keeps the
												// newest card there, so the newest judge card is
												// resolved first. With no judge card left, the seat
												// goes on to the draw phase.
												for (byte slot = 0; slot < this.judgeSlots.length; ++slot) {
														if (this.judgeSlots[slot] != null) {
																found = true;
																BattleScreen.selectedSlot = slot;
																break;
														}
												}

												if (found) {
														BattleScreen.setPhase((byte) 2);
														BattleScreen.actorSeat = BattleScreen.lastActor = this.position;
														BattleScreen.targetMode = 1;
														BattleScreen.sourceSeat = this.position;
														break;
												}

												this.setPhase((byte) 2);
												break;
										}
										case 1:
												// With an odd BattleScreen.turnCounter no judging
												// card is drawn, and resolution starts at once.
												if (BattleScreen.turnCounter % 2 == 1) {
														BattleScreen.moveState = 3;
														break;
												}

												BattleScreen.previewCard = BattleScreen.chosenCard = this.drawTopCard();
												phaseStartTick = MainCanvas.gameTime;
												BattleScreen.moveState = 2;
												break;
										case 2:
												BattleScreen.setPhase((byte) 5);
												BattleScreen.actionKind = 4;
												BattleScreen.caster = this;
												BattleScreen.target = this;
												break;
										case 3:
												// Judge cards that are not type 14 only adjust
												// needsReply. An odd counter clears it; an even
												// counter with a drawn card whose suit is not 1 sets
												// it, so the play phase is skipped.
												if (this.judgeSlots[BattleScreen.selectedSlot] != null) {
														if (this.judgeSlots[BattleScreen.selectedSlot].type != 14) {
																if (BattleScreen.turnCounter % 2 == 1) {
																		this.needsReply = false;
																} else if (BattleScreen.chosenCard != null && BattleScreen.chosenCard.suit != 1) {
																		this.needsReply = true;
																}
														} else if (this.judgeSlots[BattleScreen.selectedSlot].type == 14) {
																// The type-14 card hits (3 damage through
																// takeDamage) only on an even turnCounter with a
																// drawn card of suit 0 and rank 2..9. Any other
																// result passes it on.
																if (BattleScreen.turnCounter % 2 != 0 || BattleScreen.chosenCard.suit != 0 || BattleScreen.chosenCard.rank < 2 || BattleScreen.chosenCard.rank > 9) {
																		// 判定未生效，把这张牌传给下一个可接收的座位
																		int from;
																		// Walks from this seat to the next seat that is
																		// neither eliminated nor already holding a type-14
																		// card, stopping one seat short of wrapping back to
																		// itself. Example: four seats, this is seat 1, seat
																		// 2 is eliminated and seat 3 holds a type-14 card,
																		// so the loop ends at from = 3 and seat 0 receives
																		// the card.
																		for (from = this.position; (BattleScreen.seats[(from + 1) % BattleScreen.seats.length].eliminated || BattleScreen.seats[(from + 1) % BattleScreen.seats.length].hasLightning())
																						&& (from + 1) % BattleScreen.seats.length != this.position; from = (from + 1) % BattleScreen.seats.length) {
																		}

																		int next;
																		// If every other seat was skipped, next is this seat
																		// and no seat receives the card. The slot is cleared
																		// below in either case.
																		if ((next = (from + 1) % BattleScreen.seats.length) != this.position) {
																				BattleScreen.seats[next].pushCard(this.judgeSlots[BattleScreen.selectedSlot]);
																		}
																} else {
																		this.takeDamage(3);
																}
														}
												}

												// The resolved slot is emptied whatever the outcome.
												// moveState 0 then rescans on the next tick, so each
												// judge card is handled in turn until none remain.
												this.judgeSlots[BattleScreen.selectedSlot] = null;
												BattleScreen.moveState = 0;
												break;
										default:
												break;
								}
								break;
						case 2:
								// Skills are tried in order 19, 18, 27 before the default draw of
								// two. Each draw goes through revealCards, which pushes a stage-39
								// and moves BattleScreen to phase 1.
								if (this.checkSkill((byte) 19) >= 0) {
										BattleScreen.setPrompt((byte) 0, (byte) 19);
										break;
								}

								if (this.checkSkill((byte) 18) >= 0) {
										System.out.println("突袭操作！" + this.counterMode);
										// With counterMode already set, input goes to
										// BattleScreen.handleInput using the current actionType.
										// Otherwise the prompt opens.
										if (this.counterMode) {
												BattleScreen.getInstance().handleInput(BattleScreen.actionType, keys);
												return;
										}

										BattleScreen.setPrompt((byte) 0, (byte) 18);
										break;
								}

								if (this.checkSkill((byte) 27) >= 0) {
										this.revealCards(3);
										this.setPhase((byte) 3);
										BattleScreen.showFloatText(this.position, cardNames[27]);
										break;
								}

								this.revealCards(2);
								this.setPhase((byte) 3);
								break;
						case 3:
								// needsReply, set during judging, skips the whole play phase.
								if (this.needsReply) {
										this.setPhase((byte) 4);
										this.needsReply = false;
										return;
								}

								// stepMode 0 takes player input. stepMode 2 waits 20 frames for
								// the played cards to fly, then moves to 3. stepMode 3 waits up to
								// 38 frames before running the post-play skill checks.
								switch (BattleScreen.stepMode) {
										case 0:
												BattleScreen.getInstance().handleInput(BattleScreen.actionType, keys);
												break;
										case 2:
												// Waits at least 20 frames from phaseStartTick.
												// paintPlayer may already have called setResponse(3)
												// earlier, when the stage is type 50 or more or has
												// no played cards.
												if (MainCanvas.gameTime - phaseStartTick >= 20) {
														BattleScreen.setResponse((byte) 3);
														phaseStartTick = MainCanvas.gameTime;
												}
												break;
										case 3:
												if (BattleScreen.selectedCards.size() > 0) {
														BattleScreen.previewCard = (Card) BattleScreen.selectedCards.elementAt(BattleScreen.selectedCards.size() - 1);
												}

												// Waits 38 frames after phaseStartTick unless paint has
												// already flagged the animation as finished.
												if (MainCanvas.gameTime - phaseStartTick < 38 && !skipPending) {
														break;
												}

												BattleScreen.setPhase((byte) 1);
												BattleScreen.setResponse((byte) 0);
												skipPending = false;
												if (BattleScreen.stages.size() > 0) {
														Stage stage;
														// Skill 9 reveals one card after a stage of type 3
														// to 12. A source with skill 32 and an empty hand
														// also reveals one. A stage of type 0 against a seat
														// of another faction, with a type-16 weapon in
														// armorSlots[0], opens prompt 1/16.
														if ((stage = (Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).type >= 3 && stage.type < 13 && this.checkSkill((byte) 9) >= 0) {
																this.revealCards(1);
																BattleScreen.showFloatText(this.position, cardNames[9]);
														}

														if (stage.source.checkSkill((byte) 32) >= 0 && stage.source.handCards.size() == 0) {
																stage.source.revealCards(1);
																BattleScreen.showFloatText(stage.source.position, cardNames[32]);
														}

														if (stage.type == 0 && this.armorSlots[0] != null && this.armorSlots[0].type == 16 && this.faction != ((Seat) stage.seatList.elementAt(0)).faction) {
																BattleScreen.setPrompt((byte) 1, (byte) 16);
														}
												}
												break;
										default:
												break;
								}
								break;
						case 4: {
								BattleScreen.getInstance();
								// Skill 25 with pendingCount 0 or below skips the discard.
								// refillTemp makes the same check for AI seats.
								if (this.checkSkill((byte) 25) >= 0 && this.pendingCount <= 0) {
										this.setPhase((byte) 5);
										BattleScreen.showFloatText(this.position, cardNames[25]);
										break;
								}

								switch (BattleScreen.stepMode) {
										case 0:
												BattleScreen.getInstance().handleInput(0, keys);
												// Cards the input step put in tempCards start a
												// 20-frame flight (stepMode 2). After the flight,
												// tempCards and the selection are both cleared.
												if (this.tempCards.size() > 0) {
														BattleScreen.setResponse((byte) 2);
														phaseStartTick = MainCanvas.gameTime;
												}
												break;
										case 2:
												if (MainCanvas.gameTime - phaseStartTick >= 20) {
														BattleScreen.setResponse((byte) 0);
														this.tempCards.removeAllElements();
														BattleScreen.selectedCards.removeAllElements();
												}
												break;
										default:
												break;
								}

								// The phase ends once the hand is no larger than life. Example:
								// life 3 and 5 cards means two must go before phase 5.
								if (BattleScreen.stepMode == 0 && this.handCards.size() <= this.lifePoints) {
										this.setPhase((byte) 5);
								}
								break;
						}
						case 5:
								if (this.checkSkill((byte) 39) >= 0) {
										this.revealCards(1);
										BattleScreen.showFloatText(this.position, cardNames[39]);
								}

								// Heals 1 at turn end when skill 44 is held and pendingCount is 0
								// or below. adjustLife caps the result at maxLife.
								if (this.checkSkill((byte) 44) >= 0 && this.pendingCount <= 0) {
										this.adjustLife(1);
								}

								// Steps currentSeat past eliminated seats, then moves one more
								// place. Example: four seats, current 0, seat 1 eliminated gives
								// current 1 after the loop, then 2. This seat is not eliminated,
								// so the scan stops at it at the latest.
								while (BattleScreen.seats[(BattleScreen.currentSeat + 1) % BattleScreen.seats.length].eliminated) {
										BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.seats.length);
								}

								BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.seats.length);
								// This seat is parked in phase 6 before the next seat enters phase
								// 0. Both calls go through setPhase, so the next seat's entry
								// effects and banner apply.
								this.setPhase((byte) 6);
								BattleScreen.seats[BattleScreen.currentSeat].setPhase((byte) 0);
								// Weight deltas are applied once per round, each time a camp-0
								// seat starts its turn.
								if (BattleScreen.seats[BattleScreen.currentSeat].camp == 0) {
										for (int i = 0; i < BattleScreen.seats.length; ++i) {
												if (!BattleScreen.seats[i].eliminated) {
														normalizeWeights(BattleScreen.seats[i].friendList);
														normalizeWeights(BattleScreen.seats[i].foeList);
												}
										}
								}
								break;
						case 10:
								// Assigns the real phase directly, so setPhase's entry effects do
								// not run a second time.
								this.phase = this.nextPhase;
								MainCanvas.pause(2000);
								break;
						default:
								break;
				}

				// Keys read this tick are cleared so the same press is not handled again on the
				// next tick.
				if (MainCanvas.pressedKeys != 0) {
						MainCanvas.clearKeys();
				}

		}

		// AI 座位按当前阶段自动推进回合流程。
		public final void runPhase() {
				// Any exception is printed and the tick ends. Changes made before the throw stay
				// in place.
				try {
						if (this.eliminated) {
								return;
						}

						switch (this.phase) {
								case 0:
										// BattleScreen.actionStep runs the skill-21 loop: step 0
										// draws and shows a judging card, step 1 (entered through
										// BattleScreen) keeps even suits and repeats, or takes the
										// kept cards and moves on, and step 2 goes on to judging.
										switch (BattleScreen.actionStep) {
												case 0:
														if (this.checkSkill((byte) 21) >= 0) {
																BattleScreen.showFloatText(this.position, cardNames[21]);
																BattleScreen.previewCard = BattleScreen.chosenCard = this.drawTopCard();
																BattleScreen.setPhase((byte) 5);
																BattleScreen.actionKind = 3;
																BattleScreen.caster = this;
																BattleScreen.target = this;
																return;
														}

														BattleScreen.actionStep = 2;
														return;
												case 1:
														// Same suit rule as prompt 21 in handleKey. addCards
														// here does not skip duplicates, unlike the addCard
														// loop used for the player.
														if (BattleScreen.chosenCard.suit % 2 == 0) {
																this.discardPile.addElement(BattleScreen.chosenCard);
																BattleScreen.actionStep = 0;
																return;
														}

														this.addCards(this.discardPile);
														BattleScreen.actionStep = 2;
														return;
												case 2:
														// Skill 7 only shows its float text for AI seats; no
														// cards are dealt.
														if (this.checkSkill((byte) 7) >= 0) {
																BattleScreen.showFloatText(this.position, cardNames[7]);
														}

														this.setPhase((byte) 1);
														BattleScreen.actionStep = 0;
														break;
												default:
														break;
										}
										break;
								case 1:
										switch (BattleScreen.moveState) {
												case 0: {
														boolean found = false;

														for (byte slot = 0; slot < this.judgeSlots.length; ++slot) {
																if (this.judgeSlots[slot] != null) {
																		found = true;
																		BattleScreen.selectedSlot = slot;
																		break;
																}
														}

														if (found) {
																BattleScreen.setPhase((byte) 2);
																BattleScreen.actorSeat = BattleScreen.lastActor = this.position;
																BattleScreen.targetMode = 1;
																BattleScreen.sourceSeat = this.position;
																return;
														}

														this.setPhase((byte) 2);
														return;
												}
												case 1:
														if (BattleScreen.turnCounter % 2 == 1) {
																BattleScreen.moveState = 3;
																return;
														}

														BattleScreen.previewCard = BattleScreen.chosenCard = this.drawTopCard();
														phaseStartTick = MainCanvas.gameTime;
														BattleScreen.moveState = 2;
														return;
												case 2:
														// The AI waits more than 20 frames to show the
														// judging card before handing it to BattleScreen.
														// The player's version hands it on at once.
														if (MainCanvas.gameTime - phaseStartTick > 20) {
																BattleScreen.setPhase((byte) 5);
																BattleScreen.actionKind = 4;
																BattleScreen.caster = this;
																BattleScreen.target = this;
																return;
														}
														break;
												case 3:
														if (this.judgeSlots[BattleScreen.selectedSlot] != null) {
																if (this.judgeSlots[BattleScreen.selectedSlot].type != 14) {
																		if (BattleScreen.turnCounter % 2 == 1) {
																				this.needsReply = false;
																		} else if (BattleScreen.chosenCard != null && BattleScreen.chosenCard.suit != 1) {
																				this.needsReply = true;
																		}
																} else if (this.judgeSlots[BattleScreen.selectedSlot].type == 14) {
																		if (BattleScreen.turnCounter % 2 != 0 || BattleScreen.chosenCard.suit != 0 || BattleScreen.chosenCard.rank < 2 || BattleScreen.chosenCard.rank > 9) {
																				int from;
																				for (from = this.position; (BattleScreen.seats[(from + 1) % BattleScreen.seats.length].eliminated || BattleScreen.seats[(from + 1) % BattleScreen.seats.length].hasLightning())
																								&& (from + 1) % BattleScreen.seats.length != this.position; from = (from + 1) % BattleScreen.seats.length) {
																				}

																				int next;
																				if ((next = (from + 1) % BattleScreen.seats.length) != this.position) {
																						BattleScreen.seats[next].pushCard(this.judgeSlots[BattleScreen.selectedSlot]);
																				}
																		} else {
																				this.takeDamage(3);
																		}
																}
														}

														this.judgeSlots[BattleScreen.selectedSlot] = null;
														BattleScreen.moveState = 0;
														break;
												default:
														break;
										}
										break;
								case 2:
										// The skill-19 and skill-18 choices are made only at
										// difficulty 1. Holding a type-0 card always uses skill
										// 19; holding a type-3 card uses it at a 50% chance, and
										// otherwise at 30%.
										if (this.checkSkill((byte) 19) >= 0 && BattleScreen.difficulty == 1) {
												if (this.indexOfType(0) >= 0) {
														this.forcedAttack = true;
														this.revealCards(1);
												} else if (this.indexOfType(3) >= 0) {
														if (Tools.randomInt(100) < 50) {
																this.forcedAttack = true;
																this.revealCards(1);
														} else {
																this.revealCards(2);
														}
												} else {
														if (Tools.randomInt(100) < 30) {
																this.forcedAttack = true;
																this.revealCards(1);
														} else {
																this.revealCards(2);
														}
												}

												if (this.forcedAttack) {
														BattleScreen.showFloatText(this.position, cardNames[19]);
												}
										} else if (this.checkSkill((byte) 18) >= 0 && BattleScreen.difficulty == 1) {
												Vector victims = new Vector();
												Vector stolen = new Vector();
												// At most two victims are collected, one per
												// friendList entry, each the first live seat of that
												// camp holding cards. A random card from that seat's
												// hand is flagged chosen.
												if (this.friendList != null) {
														for (int i = 0; i < this.friendList.size(); ++i) {
																byte[] entry = (byte[]) this.friendList.elementAt(i);
																if (victims.size() >= 2) {
																		break;
																}

																int seatIndex = 0;
																while (seatIndex < BattleScreen.seats.length) {
																		if (BattleScreen.seats[seatIndex].eliminated || BattleScreen.seats[seatIndex].camp != entry[0] || BattleScreen.seats[seatIndex].handCards.size() <= 0) {
																				++seatIndex;
																				continue;
																		}

																		Vector hand;
																		Card card = (Card) (hand = BattleScreen.seats[seatIndex].handCards).elementAt(Tools.randomInt(hand.size()));
																		victims.addElement(BattleScreen.seats[seatIndex]);
																		stolen.addElement(card);
																		card.chosen = true;
																		break;
																}
														}
												}

												int roll = Tools.randomInt(100);
												// Two victims start stage 68 with the stolen cards.
												// One victim is used at a 30% chance, and in that
												// case the card is removed from the victim's hand
												// first. Otherwise the seat draws normally. Phase 3
												// is entered below in every case.
												if (victims.size() == 2) {
														BattleScreen.activeSeats = victims;
														BattleScreen.getInstance().pushStage(68, this.position, null, stolen);
														BattleScreen.setPhase((byte) 1);
														BattleScreen.showFloatText(this.position, cardNames[18]);
												} else if (victims.size() == 1 && roll < 30) {
														BattleScreen.activeSeats = victims;

														for (int i = 0; i < stolen.size(); ++i) {
																((Seat) victims.elementAt(i)).handCards.removeElement(stolen.elementAt(i));
														}

														BattleScreen.getInstance().pushStage(68, this.position, null, stolen);
														BattleScreen.setPhase((byte) 1);
														BattleScreen.showFloatText(this.position, cardNames[18]);
												} else {
														this.revealCards(2);
												}
										} else if (this.checkSkill((byte) 27) >= 0) {
												this.revealCards(3);
												BattleScreen.showFloatText(this.position, cardNames[27]);
										} else {
												this.revealCards(2);
										}

										this.setPhase((byte) 3);
										break;
								case 3:
										if (this.needsReply) {
												this.setPhase((byte) 4);
												this.needsReply = false;
												break;
										}

										switch (BattleScreen.stepMode) {
												case 0:
														// planTurn leaves its choice in BattleScreen
														// (selectedCards, choiceCards, activeSeats,
														// cardType). settleCard plays it, and the 20-frame
														// flight timer starts.
														if (this.planTurn()) {
																phaseStartTick = MainCanvas.gameTime;
																BattleScreen.getInstance().settleCard(this);
																BattleScreen.setResponse((byte) 2);
																return;
														}

														// When nothing more is played, the turn moves to
														// discard. A seat with skill 25 and no type-15
														// weapon adds one to attackCount for each such turn.
														BattleScreen.setResponse((byte) 0);
														this.setPhase((byte) 4);
														if (this.checkSkill((byte) 25) > -1 && (this.armorSlots[0] == null || this.armorSlots[0].type != 15)) {
																++this.attackCount;
																return;
														}
														break;
												case 2:
														if (MainCanvas.gameTime - phaseStartTick >= 20) {
																BattleScreen.setResponse((byte) 3);
																return;
														}
														break;
												case 3:
														if (BattleScreen.selectedCards.size() > 0) {
																BattleScreen.previewCard = (Card) BattleScreen.selectedCards.elementAt(BattleScreen.selectedCards.size() - 1);
														}

														// Same 38-frame post-play wait as the player seat.
														// paintOpponent does not call finishAnimation, so an
														// AI seat usually waits the full time.
														if (MainCanvas.gameTime - phaseStartTick < 38 && !skipPending) {
																break;
														}

														BattleScreen.setPhase((byte) 1);
														BattleScreen.setResponse((byte) 0);
														skipPending = false;
														if (BattleScreen.stages.size() > 0) {
																Stage stage;
																if ((stage = (Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).type >= 3 && stage.type < 13 && this.checkSkill((byte) 9) >= 0) {
																		this.revealCards(1);
																		BattleScreen.showFloatText(this.position, cardNames[9]);
																}

																if (stage.source.checkSkill((byte) 32) >= 0 && stage.source.handCards.size() == 0) {
																		stage.source.revealCards(1);
																		BattleScreen.showFloatText(stage.source.position, cardNames[32]);
																}
														}
														break;
												default:
														break;
										}
										break;
								case 4: {
										BattleScreen.getInstance();
										if (this.pendingCount <= 0 && this.checkSkill((byte) 25) >= 0) {
												this.setPhase((byte) 5);
												BattleScreen.showFloatText(this.position, cardNames[25]);
												break;
										}

										switch (BattleScreen.stepMode) {
												case 0:
														// refillTemp removes the excess cards from the hand
														// at once, through pickCards. The 20-frame stepMode
														// 2 only animates them before phase 5.
														this.refillTemp();
														if (this.tempCards.size() > 0) {
																BattleScreen.setResponse((byte) 2);
																phaseStartTick = MainCanvas.gameTime;
																return;
														}

														this.setPhase((byte) 5);
														return;
												case 2:
														if (MainCanvas.gameTime - phaseStartTick >= 20) {
																BattleScreen.setResponse((byte) 0);
																this.setPhase((byte) 5);
														}
														break;
												default:
														break;
										}
										break;
								}
								case 5:
										if (this.checkSkill((byte) 39) >= 0) {
												this.revealCards(1);
												BattleScreen.showFloatText(this.position, cardNames[39]);
										}

										// Same seat-advance and weight-normalising logic as the
										// player's phase 5.
										while (BattleScreen.seats[(BattleScreen.currentSeat + 1) % BattleScreen.seats.length].eliminated) {
												BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.seats.length);
										}

										BattleScreen.currentSeat = (byte) ((BattleScreen.currentSeat + 1) % BattleScreen.seats.length);
										this.setPhase((byte) 6);
										BattleScreen.seats[BattleScreen.currentSeat].setPhase((byte) 0);
										if (BattleScreen.seats[BattleScreen.currentSeat].camp == 0) {
												for (int i = 0; i < BattleScreen.seats.length; ++i) {
														if (!BattleScreen.seats[i].eliminated) {
																normalizeWeights(BattleScreen.seats[i].friendList);
																normalizeWeights(BattleScreen.seats[i].foeList);
														}
												}
										}
										return;
								default:
										return;
						}
				} catch (Exception e) {
						e.printStackTrace();
				}

		}

		// 绘制一组牌从 from 座位飞向 to 座位的动画。
		public static void drawCardRow(Vector cards, Graphics graphics, int from, int to) {
				// Each card moves from seatCoords[from] to seatCoords[to] over 20 frames, drawn
				// only for elapsed 1 to 19. Example: from seat 0 (64,160) to the centre (64,80) at
				// elapsed 10, y = 160 - 80*10/20 = 120. Three cards sit at x offsets of -30, 0 and
				// +30.
				if (cards.size() > 0) {
						// The clip is widened to 232 pixels high while cards fly, then set back to
						// 160.
						graphics.setClip(0, 0, 128, 232);
						int elapsed = MainCanvas.gameTime - phaseStartTick;
						if (elapsed < 20 && elapsed > 0) {
								for (int i = 0; i < cards.size(); ++i) {
										Card card = (Card) cards.elementAt(i);
										card.draw(seatCoords[from][0] + (seatCoords[to][0] - seatCoords[from][0]) * elapsed / 20 + (i * 2 - cards.size() + 1) * 15,
														seatCoords[from][1] + (seatCoords[to][1] - seatCoords[from][1]) * elapsed / 20);
								}
						}

						graphics.setClip(0, 0, 128, 160);
						// On the last drawn frame of a flight to the centre, the first card
						// becomes BattleScreen.previewCard.
						if (to == 4 && elapsed == 19) {
								BattleScreen.previewCard = (Card) cards.elementAt(0);
						}
				}
		}

		/**
		 * Same flight path and spacing as drawCardRow, but each card is drawn face down and
		 * previewCard is not touched.
		 */
		public static void drawPendingRow(Vector cards, Graphics graphics, int from, int to) {
				if (cards.size() > 0) {
						graphics.setClip(0, 0, 128, 232);
						int elapsed = MainCanvas.gameTime - phaseStartTick;
						if (elapsed < 20 && elapsed > 0) {
								for (int i = 0; i < cards.size(); ++i) {
										cards.elementAt(i);
										Card.drawBack(seatCoords[from][0] + (seatCoords[to][0] - seatCoords[from][0]) * elapsed / 20 + (i * 2 - cards.size() + 1) * 15,
														seatCoords[from][1] + (seatCoords[to][1] - seatCoords[from][1]) * elapsed / 20);
								}
						}

						graphics.setClip(0, 0, 128, 160);
				}
		}

		/**
		 * Single-card version of drawCardRow, with no horizontal spread.
		 */
		public static void drawCardAt(Card card, Graphics graphics, int from, int to) {
				if (card != null) {
						graphics.setClip(0, 0, 128, 232);
						int elapsed = MainCanvas.gameTime - phaseStartTick;
						if (elapsed < 20 && elapsed > 0) {
								card.draw(seatCoords[from][0] + (seatCoords[to][0] - seatCoords[from][0]) * elapsed / 20,
												seatCoords[from][1] + (seatCoords[to][1] - seatCoords[from][1]) * elapsed / 20);
						}

						graphics.setClip(0, 0, 128, 160);
						if (to == 4 && elapsed == 19) {
								BattleScreen.previewCard = card;
						}
				}
		}

		/**
		 * Face-down single-card flight.
		 */
		public static void drawPendingCard(Card card, Graphics graphics, int from, int to) {
				if (card != null) {
						graphics.setClip(0, 0, 128, 232);
						int elapsed = MainCanvas.gameTime - phaseStartTick;
						if (elapsed < 20 && elapsed > 0) {
								Card.drawBack(seatCoords[from][0] + (seatCoords[to][0] - seatCoords[from][0]) * elapsed / 20,
												seatCoords[from][1] + (seatCoords[to][1] - seatCoords[from][1]) * elapsed / 20);
						}

						graphics.setClip(0, 0, 128, 160);
				}
		}

		/**
		 * This method and the two below all set skipPending, which ends the 38-frame post-play
		 * wait on the next play-phase tick.
		 */
		private static void finishAnimation() {
				skipPending = true;
		}

		public static void skipAnimation() {
				skipPending = true;
		}

		public static void endAnimation() {
				skipPending = true;
		}

		// 绘制玩家自己的座位区域。
		public final void paintPlayer(Graphics graphics) {
				// Any exception while painting is printed and the rest of the panel is skipped for
				// this frame.
				try {
						short left = seatPositions[this.position][0];
						short top = seatPositions[this.position][1];
						// Only seat 0 draws this panel. The other seats use paintOpponent.
						if (this.position != 0) {
								return;
						}

						MainCanvas.drawImage(graphics, this.background, left, top, 0);
						// The grey overlay covers an eliminated seat, and also covers seat 0
						// during seat selection (actionType 1) when it is confirmed, not shielded
						// or not ready.
						if (BattleScreen.actionType == 1 && (this.confirmed || !this.shielded || !this.ready) || this.eliminated) {
								MainCanvas.sprites[1].drawFrame(0, 0, left, top, 0);
						}

						MainCanvas.sprites[7].drawFrame(20 + this.camp, 0, left + 30 - 5, top + 34 - 5, 0);
						// Loops over maxLife but draws a pip only for each remaining life point, 5
						// pixels apart, just above the panel.
						for (int i = 0; i < this.maxLife; ++i) {
								if (i < this.lifePoints) {
										MainCanvas.sprites[7].drawFrame(15 + this.level, 0, left + 3 + i * 5, top - 7, 0);
								}
						}

						// Judge-area cards use frame 14 for type 14 and frame 13 for any other
						// type.
						if (this.judgeSlots[0] != null) {
								MainCanvas.sprites[7].drawFrame(this.judgeSlots[0].type == 14 ? 14 : 13, 0, left + 15, top + 3, 0);
						}

						if (this.judgeSlots[1] != null) {
								MainCanvas.sprites[7].drawFrame(this.judgeSlots[1].type == 14 ? 14 : 13, 0, left + 15 + 10, top + 3, 0);
						}

						int iconX = left + 30;
						MainCanvas.drawImage(graphics, this.markIcons[0], iconX, top, 0);
						if (this.markIcons[1] != null) {
								graphics.drawImage(this.markIcons[1], iconX, top + this.markIcons[0].getHeight(), 0);
						}

						// A skill whose skillInfo column 0 is 2 gets an extra marker frame beside
						// its icon. This reads skillInfo[slots[0]] without a range check, so slot
						// 0 must hold a skill.
						int column = iconX + this.markIcons[0].getWidth();
						if (skillInfo[this.slots[0]][0] == 2) {
								MainCanvas.sprites[1].drawFrame(4, 0, column - 5, top, 0);
						}

						if (this.slots[1] >= 0 && skillInfo[this.slots[1]][0] == 2) {
								MainCanvas.sprites[1].drawFrame(5, 0, column - 5, top + this.markIcons[0].getHeight(), 0);
						}

						column += 7;
						if (this.armorSlots[0] != null) {
								// Weapon and armour frames are derived as type - 15, so a type-15
								// card draws frame 0. Slots 2 and 3 use fixed frames 11 and 12.
								MainCanvas.sprites[7].drawFrame(this.armorSlots[0].type - 15, 0, column, 125, 0);
						}

						if (this.armorSlots[1] != null) {
								MainCanvas.sprites[7].drawFrame(this.armorSlots[1].type - 15, 0, column, 135, 0);
						}

						if (this.armorSlots[2] != null) {
								MainCanvas.sprites[7].drawFrame(11, 0, column, 145, 0);
						}

						if (this.armorSlots[3] != null) {
								MainCanvas.sprites[7].drawFrame(12, 0, column, 155, 0);
						}

						column += 10;
						// The hand fills the space from the equipment column to the right screen
						// edge at x = 128.
						BattleScreen.drawPiles(graphics, this.handCards, column, 120, 128 - column);
						this.paintPrompt(graphics, seatPositions, (byte) -5, (byte) -5);
						switch (this.phase) {
								case 0:
										if (this.counterMode) {
												BattleScreen.getInstance().paint(graphics);
										}
										break;
								case 3:
										switch (BattleScreen.stepMode) {
												case 2:
														// Painting can push the play phase on: a stage of
														// type 50 or more, or one with no played cards left,
														// calls setResponse(3) at once instead of waiting
														// for stepPhase's 20-frame timer.
														if (BattleScreen.stages.size() > 0) {
																Stage stage;
																if ((stage = (Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).type >= 50) {
																		BattleScreen.setResponse((byte) 3);
																} else {
																		drawCardRow(stage.playedCards, graphics, this.position, 4);
																		if (stage.playedCards.size() <= 0) {
																				BattleScreen.setResponse((byte) 3);
																		}
																}
														}
														break;
												case 3:
														if (BattleScreen.stages.size() > 0) {
																BattleScreen.stages.elementAt(BattleScreen.stageIndex);
																// In stepMode 3 this seat ends the 38-frame wait as
																// soon as it paints, so the player's post-play pause
																// usually lasts one frame.
																finishAnimation();
														}
														break;
												default:
														break;
										}
										break;
								case 4:
										drawCardRow(this.tempCards, graphics, this.position, 4);
										break;
								case 10: {
										int width;
										// Banner width is the label width plus 10, capped at the
										// 128-pixel screen width, and centred. The box is two
										// lines high around y = 80.
										if ((width = TextUtil.width(this.phaseLabels[this.nextPhase]) + 10) > 128) {
												width = 128;
										}

										int boxLeft = (128 - width) / 2;
										graphics.setColor(0);
										graphics.fillRect(boxLeft, 80 - MainCanvas.lineHeight, width, MainCanvas.lineHeight * 2);
										graphics.setColor(16711680);
										graphics.drawRect(boxLeft, 80 - MainCanvas.lineHeight, width, MainCanvas.lineHeight * 2);
										graphics.setColor(16777215);
										TextUtil.drawText(graphics, this.phaseLabels[this.nextPhase], 64, 80, Graphics.HCENTER | Graphics.VCENTER);
										break;
								}
								default:
										break;
						}

						if (this.eliminated) {
								MainCanvas.sprites[5].drawFrame(0 + this.camp, 0, left, top, 0);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		// 绘制其他座位的区域。
		public final void paintOpponent(Graphics graphics) {
				// Draws any seat except 0. Each panel is anchored by its vertical centre
				// (VCENTER), so the life pips and judge icons are placed by offsets from that
				// centre.
				if (this.position == 0) {
						return;
				}

				short left = seatPositions[this.position][0];
				short top = seatPositions[this.position][1];
				try {
						MainCanvas.drawImage(graphics, this.background, left, top, Graphics.VCENTER | Graphics.LEFT);
						// The camp marker is drawn only for camp-0 seats; the panel shows the hand
						// as a count, not as cards.
						if (this.camp == 0) {
								MainCanvas.sprites[7].drawFrame(20 + this.camp, 0, left + 30 - 5, top + 17 - 5, 0);
						}

						MainCanvas.sprites[7].drawFrame(19, 0, left + 30 + 5, top, 0);
						Tools.drawDigits(graphics, "" + this.handCards.size(), left + 30 - 3, top, MainCanvas.sprites[42], '0', 10,
										0, MainCanvas.gameTime, 4);
						for (int i = 0; i < this.maxLife; ++i) {
								if (i < this.lifePoints) {
										MainCanvas.sprites[7].drawFrame(15 + this.level, 0, left + 30 + 2 + 5 * i, top + 13, 0);
								}
						}

						// The top seat (position 2) lays its equipment out in a row to the right
						// of the panel. The side seats draw it above the panel.
						if (this.position == 2) {
								if (this.armorSlots[0] != null) {
										MainCanvas.sprites[7].drawFrame(this.armorSlots[0].type - 15, 0, left + 30 + 22, top, 0);
								}

								if (this.armorSlots[1] != null) {
										MainCanvas.sprites[7].drawFrame(this.armorSlots[1].type - 15, 0, left + 30 + 22 + 12, top, 0);
								}

								if (this.armorSlots[2] != null) {
										MainCanvas.sprites[7].drawFrame(11, 0, left + 30 + 22 + 24, top, 0);
								}

								if (this.armorSlots[3] != null) {
										MainCanvas.sprites[7].drawFrame(12, 0, left + 30 + 22 + 36, top, 0);
								}
						} else {
								if (this.armorSlots[0] != null) {
										MainCanvas.sprites[7].drawFrame(this.armorSlots[0].type - 15, 0, left + 5, top - 17 - 10, 0);
								}

								if (this.armorSlots[1] != null) {
										MainCanvas.sprites[7].drawFrame(this.armorSlots[1].type - 15, 0, left + 5 + 12, top - 17 - 10, 0);
								}

								if (this.armorSlots[2] != null) {
										MainCanvas.sprites[7].drawFrame(11, 0, left + 5 + 24, top - 17 - 10, 0);
								}

								if (this.armorSlots[3] != null) {
										MainCanvas.sprites[7].drawFrame(12, 0, left + 5 + 36, top - 17 - 10, 0);
								}
						}

						if (this.judgeSlots[0] != null) {
								MainCanvas.sprites[7].drawFrame(this.judgeSlots[0].type == 14 ? 14 : 13, 0, left + 15, top - 17 + 3, 0);
						}

						if (this.judgeSlots[1] != null) {
								MainCanvas.sprites[7].drawFrame(this.judgeSlots[1].type == 14 ? 14 : 13, 0, left + 15 + 10, top - 17 + 3, 0);
						}

						switch (this.phase) {
								case 3:
										switch (BattleScreen.stepMode) {
												case 2:
														if (BattleScreen.stages.size() > 0) {
																Stage stage;
																// As in paintPlayer, a stage of type 50 or more
																// moves stepMode to 3 at once. An empty played-card
																// list does not, so runPhase's own 20-frame timer
																// moves the phase on.
																if ((stage = (Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).type >= 50) {
																		BattleScreen.setResponse((byte) 3);
																} else {
																		drawCardRow(stage.playedCards, graphics, this.position, 4);
																}
														}
														break;
												default:
														break;
										}
										break;
								case 4:
										switch (BattleScreen.stepMode) {
												case 2: {
														int elapsed;
														// Discarded cards fly only while elapsed is between
														// 1 and 19 frames after phaseStartTick.
														if (this.tempCards.size() > 0 && (elapsed = MainCanvas.gameTime - phaseStartTick) < 20 && elapsed > 0) {
																drawCardRow(this.tempCards, graphics, this.position, 4);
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

						if (this.eliminated) {
								MainCanvas.sprites[1].drawFrame(0, 0, left, top - 17 + 1, 0);
								MainCanvas.sprites[5].drawFrame(0 + this.camp, 0, left, top - 17, 0);
						}
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		// 绘制当前操作对应的提示（指示光标、选项列表或技能询问文字）。
		private void paintPrompt(Graphics graphics, short[][] coords, byte offsetX, byte offsetY) {
				// actionType 0 draws nothing. Type 1 draws the seat cursor. The list types draw
				// BattleScreen.discardPile as options, and type 6 draws a text prompt.
				switch (BattleScreen.actionType) {
						case 0:
								return;
						case 1:
								// Seat 0 uses indicator frame 1 and the caller's offsets (-5, -5).
								// Other seats use frame 0 at (-6, -18) from their panel corner.
								BattleScreen.indicators[0].draw(graphics, BattleScreen.cursorSeat == 0 ? 1 : 0,
												coords[BattleScreen.cursorSeat][0] + (BattleScreen.cursorSeat == 0 ? offsetX : (byte) -6),
												coords[BattleScreen.cursorSeat][1] + (BattleScreen.cursorSeat == 0 ? offsetY : (byte) -18));
								// The cursor animation advances on frames where gameTime is even.
								if (MainCanvas.gameTime % 2 < 1) {
										BattleScreen.indicators[0].advance();
										return;
								}
								break;
						case 2:
						case 3:
						case 4:
						case 8:
						case 9: {
								MainCanvas.sprites[6].drawFrame(0, 0, 0, 160, 0);
								Vector options = BattleScreen.discardPile;
								// cursors[1] is the highlighted option. dispatchAction zeroes the
								// cursors before a new list, which starts the highlight at the
								// top.
								byte selected = BattleScreen.cursors[1];
								BattleScreen.activeSeats.size();
								BattleScreen.paintPile(graphics, options, 13, 115, 102, selected);
								return;
						}
						case 6: {
								String[] lines = new String[0];
								MainCanvas.sprites[6].drawFrame(0, 0, 0, 160, 0);
								graphics.setColor(16776960);
								// The prompt text is chosen by actionKind and wrapped at 120
								// px, with "^" as the break marker.
								switch (this.actionKind) {
										case 0:
												lines = Tools.wrapText(MainCanvas.font,
																"5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e00\u4e2a\u4eba\u53d1\u52a8\uff0c\u53f3\u8f6f\u952e\u5bf9\u4e24\u4e2a\u4eba\u53d1\u52a8",
																"^", 120);
												break;
										case 1:
												lines = Tools.wrapText(MainCanvas.font,
																"5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e00\u4e2a\u4eba\u5206\u724c\uff0c\u53f3\u8f6f\u952e\u5bf9\u4e24\u4e2a\u4eba\u5206\u724c",
																"^", 120);
												break;
										case 2:
												lines = Tools.wrapText(MainCanvas.font,
																"5\u952e\u6216\u786e\u5b9a\u952e\u5bf9\u4e24\u4e2a\u4eba\u53d1\u52a8\uff0c\u53f3\u8f6f\u952e\u5bf9\u4e09\u4e2a\u4eba\u53d1\u52a8",
																"^", 120);
												break;
										case 3:
												lines = Tools.wrapText(MainCanvas.font,
																"\u662f\u5426\u53d1\u52a8\u5bd2\u51b0\u5251\u6280\u80fd\uff0c\u5f03\u6389\u5bf9\u65b9\u4e24\u5f20\u724c\uff1f",
																"^", 120);
												break;
										case 4:
												lines = Tools.wrapText(MainCanvas.font,
																"\u662f\u5426\u53d1\u52a8\u9752\u9f99\u5043\u6708\u5200\uff0c\u6280\u80fd\u7ee7\u7eed\u51fa\u6740\uff1f",
																"^", 120);
												break;
										case 5:
												lines = Tools.wrapText(MainCanvas.font,
																"\u662f\u5426\u53d1\u52a8\u8d2f\u77f3\u65a7\u6280\u80fd\uff0c\u5f03\u4e24\u5f20\u724c\u4f7f\u6740\u751f\u6548\uff1f",
																"^", 120);
												break;
										case 6:
												lines = Tools.wrapText(MainCanvas.font,
																"\u662f\u5426\u53d1\u52a8\u9e92\u9e9f\u5f13\u6280\u80fd\uff0c\u5f03\u6389\u5bf9\u65b9\u9a6c\u724c\uff1f",
																"^", 120);
												break;
										case 8:
												lines = Tools.wrapText(MainCanvas.font,
																"5\u952e\u6216\u786e\u5b9a\u952e\u5f03\u4e24\u5f20\u724c\uff0c\u53f3\u8f6f\u952e\u6389\u8840",
																"^", 120);
												graphics.drawString("", 64, 102, Graphics.HCENTER | Graphics.TOP);
												graphics.drawString("", 64, 210 + MainCanvas.lineHeight, Graphics.HCENTER | Graphics.TOP);
												break;
										case 9:
												lines = Tools.wrapText(MainCanvas.font,
																"\u662f\u5426\u53d1\u52a8\u4e08\u516b\u86c7\u77db\u6280\u80fd\uff0c\u7528\u4e24\u5f20\u724c\u5f53\u6740\uff1f",
																"^", 120);
												break;
										default:
												break;
								}

								for (int i = 0; i < lines.length; ++i) {
										TextUtil.drawText(graphics, lines[i], 64, 102 + MainCanvas.lineHeight * i, Graphics.HCENTER | Graphics.TOP);
								}
								break;
						}
						default:
								break;
				}
		}

		/**
		 * Appends the hand cards flagged chosen, in hand order, without clearing out first.
		 */
		public final void collectSelected(Vector out) {
				for (int i = 0; i < this.handCards.size(); ++i) {
						if (((Card) this.handCards.elementAt(i)).chosen) {
								out.addElement(this.handCards.elementAt(i));
						}
				}
		}

		/**
		 * Scans every seat, eliminated ones included, for the confirmed flag.
		 */
		public static void collectConfirmedSeats(Vector out) {
				for (int i = 0; i < BattleScreen.seats.length; ++i) {
						if (BattleScreen.seats[i].confirmed) {
								out.addElement(BattleScreen.seats[i]);
						}
				}
		}

		// 弃掉指定区域（0 手牌、1 装备、2 判定区）中被选中的牌。
		public final void discardSelected(int area) {
				switch (area) {
						case 0:
								// After each removal the scan restarts from index 0, so the
								// shifted Vector is never indexed past its end. Example: hand [A*,
								// B, C*] removes A, then restarts on [B, C*] and removes C.
								for (int i = 0; i < this.handCards.size(); ++i) {
										if (((Card) this.handCards.elementAt(i)).chosen) {
												BattleScreen.discardCard((Card) this.handCards.elementAt(i));
												this.handCards.removeElementAt(i);
												i = -1;
										}
								}
								return;
						case 1:
								for (int i = 0; i < this.armorSlots.length; ++i) {
										if (this.armorSlots[i] != null && this.armorSlots[i].chosen) {
												BattleScreen.discardCard(this.armorSlots[i]);
												this.armorSlots[i] = null;
										}
								}
								return;
						case 2:
								for (int i = 0; i < this.judgeSlots.length; ++i) {
										if (this.judgeSlots[i] != null && this.judgeSlots[i].chosen) {
												BattleScreen.discardCard(this.judgeSlots[i]);
												this.judgeSlots[i] = null;
										}
								}
								break;
						default:
								break;
				}
		}

		/**
		 * Removes the card from every place it is held and discards it once per place. A card that
		 * is not held changes nothing. Equipment and judge slots match by equals, the hand by
		 * contains and removeElement.
		 */
		public final void removeCard(Card card) {
				if (this.handCards.contains(card)) {
						BattleScreen.discardCard(card);
				}

				this.handCards.removeElement(card);
				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null && this.armorSlots[i].equals(card)) {
								BattleScreen.discardCard(card);
								this.armorSlots[i] = null;
						}
				}

				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].equals(card)) {
								BattleScreen.discardCard(card);
								this.judgeSlots[i] = null;
						}
				}
		}

		// 手牌中至少有 count 张该类型的牌时，选中其中 count 张并返回 true。
		public final boolean hasCardType(byte type, int count) {
				// The loop body is empty; the condition counts matches and stops when the count
				// reaches count. Example: count 2 and hand types [0, 3, 0, 0] stop at index 2 with
				// found = 2, and the first two type-0 cards are marked chosen.
				int found = 0;
				for (int i = 0; i < this.handCards.size() && (((Card) this.handCards.elementAt(i)).type != type || ++found < count); ++i) {
				}

				// Nothing is marked unless enough matches were found. With count 0 or below the
				// method returns false.
				if (found == count) {
						for (int i = 0; i < this.handCards.size(); ++i) {
								if (((Card) this.handCards.elementAt(i)).type == type) {
										((Card) this.handCards.elementAt(i)).chosen = true;
										if (--found <= 0) {
												return true;
										}
								}
						}
				}

				return false;
		}

		/**
		 * Moves cards from the deck front straight into the hand: no skill checks, no discard, and
		 * no guard against an empty deck.
		 */
		public final void drawCards(int count) {
				for (int i = 0; i < count; ++i) {
						this.handCards.addElement(BattleScreen.deck.elementAt(0));
						BattleScreen.deck.removeElementAt(0);
				}
		}

		/**
		 * The revealed cards are not added to the hand here. They stay in BattleScreen.drawnCards,
		 * and a stage-39 for this seat is pushed with BattleScreen set to phase 1, sub-phase 0.
		 * takeDamage copies drawnCards right after this call for skill 14.
		 */
		public final void revealCards(int count) {
				BattleScreen.drawnCards.removeAllElements();
				for (int i = 0; i < count; ++i) {
						BattleScreen.drawnCards.addElement(BattleScreen.deck.elementAt(0));
						BattleScreen.deck.removeElementAt(0);
				}

				BattleScreen.getInstance().pushStage(39, this.position, null, null);
				BattleScreen.setPhase((byte) 1);
				BattleScreen.setSubPhase((byte) 0);
		}

		/**
		 * Ignores a card already in the hand, so repeated adds cannot duplicate it.
		 */
		public final void addCard(Card card) {
				if (!this.handCards.contains(card)) {
						this.handCards.addElement(card);
				}
		}

		/**
		 * Unlike addCard, appends every card without a duplicate check.
		 */
		public final void addCards(Vector cards) {
				if (cards.size() > 0) {
						for (int i = 0; i < cards.size(); ++i) {
								Card card = (Card) cards.elementAt(i);
								this.handCards.addElement(card);
								System.out.println("添加cardList:" + this.handCards.size());
						}
				}
		}

		/**
		 * Clears the chosen flag on every held card, in hand, equipment and judge slots.
		 */
		public final void clearSelection() {
				for (int i = 0; i < this.handCards.size(); ++i) {
						if (this.handCards.size() > 0 && ((Card) this.handCards.elementAt(i)).chosen) {
								((Card) this.handCards.elementAt(i)).chosen = false;
						}
				}

				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null && this.armorSlots[i].chosen) {
								this.armorSlots[i].chosen = false;
						}
				}

				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].chosen) {
								this.judgeSlots[i].chosen = false;
						}
				}
		}

		/**
		 * Same sweep as clearSelection, but for the enabled flag.
		 */
		public final void clearHighlights() {
				for (int i = 0; i < this.handCards.size(); ++i) {
						if (this.handCards.size() > 0 && ((Card) this.handCards.elementAt(i)).enabled) {
								((Card) this.handCards.elementAt(i)).enabled = false;
						}
				}

				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null && this.armorSlots[i].enabled) {
								this.armorSlots[i].enabled = false;
						}
				}

				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].enabled) {
								this.judgeSlots[i].enabled = false;
						}
				}
		}

		// 扣减体力并触发受伤相关技能；体力降到 0 时进入濒死处理。
		public final void takeDamage(int damage) {
				Stage stage = null;
				if (BattleScreen.stages.size() != 0) {
						stage = (Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex);
				}

				// aimSeat is only updated while the seat still had life. It holds the stage
				// source's position, or for stage types 35, 37 and 38 the position of the current
				// target. With no stage it is -1, which turns off the skill 15 and 17 reactions
				// below.
				if (this.lifePoints > 0) {
						this.lifePoints -= damage;
						if (BattleScreen.stages.size() != 0) {
								if (stage.type != 35 && stage.type != 37 && stage.type != 38) {
										// This writes BattleScreen.aimSeat, a seat index for
										// the damage source. It is not Seat.cardPriority, the
										// static AI table; inside this class the bare name
										// cardPriority means the table.
										BattleScreen.aimSeat = stage.source.position;
								} else {
										BattleScreen.aimSeat = ((Seat) stage.targets.elementAt(stage.targetIndex)).position;
								}
						} else {
								BattleScreen.aimSeat = -1;
						}
				}

				// At 0 life or below, BattleScreen takes over with phase 6 and pendingSeat, and
				// none of the damage skills below run.
				if (this.lifePoints <= 0) {
						BattleScreen.pendingSeat = this.position;
						BattleScreen.setPhase((byte) 6);
						return;
				}

				// Skill 11 takes the cards that caused the damage: the judge card for a stage of
				// type 29, otherwise the stage's played cards, or its reply cards when none were
				// played.
				if (this.checkSkill((byte) 11) >= 0) {
						if (stage != null && stage.type == 29) {
								this.addCard(BattleScreen.judgeCard);
						} else if (stage != null) {
								this.addCards(stage != null && stage.playedCards != null && stage.playedCards.size() > 0 ? stage.playedCards : stage.replyCards);
						}

						BattleScreen.showFloatText(this.position, cardNames[11]);
				}

				// Skill 14 reveals two cards per damage point (3 damage reveals 6) and sets
				// allowAction to false. Skill 43 ends processing right there. For the player the
				// revealed cards are copied to extraCards, and cardType 14 drives the prompt-14
				// flow in handleKey.
				if (this.checkSkill((byte) 14) >= 0) {
						this.revealCards(damage * 2);
						BattleScreen.allowAction = false;
						if (this.checkSkill((byte) 43) >= 0) {
								return;
						}

						BattleScreen.showFloatText(this.position, cardNames[14]);
						if (this.position == 0) {
								BattleScreen.extraCards.removeAllElements();
								Tools.appendTo(BattleScreen.extraCards, BattleScreen.drawnCards);
								this.cardType = 14;
						}
				}

				// Skill 15 needs a damage source that holds hand cards. The player gets prompt 15.
				// An AI seat acts only when isAlly is true for the source: it takes the source's
				// first equipment of type 15 or 24 to 26, else a random hand card, then starts
				// stage 33 with that card in judgeCard.
				if (BattleScreen.aimSeat >= 0 && this.checkSkill((byte) 15) >= 0 && BattleScreen.seats[BattleScreen.aimSeat].handCards.size() > 0) {
						if (this.position == 0) {
								BattleScreen.setPrompt((byte) 0, (byte) 15);
						} else if (this.isAlly(BattleScreen.seats[BattleScreen.aimSeat])) {
								Card taken = null;
								Seat source = BattleScreen.seats[BattleScreen.aimSeat];
								for (int i = 0; i < source.armorSlots.length; ++i) {
										if (source.armorSlots[i] != null
														&& (source.armorSlots[i].type == 15 || source.armorSlots[i].type == 26 || source.armorSlots[i].type >= 24 && source.armorSlots[i].type < 26)) {
												taken = source.armorSlots[i];
												break;
										}
								}

								if (taken == null && source.handCards.size() > 0) {
										taken = (Card) source.handCards.elementAt(Tools.randomInt(source.handCards.size()));
								}

								if (taken == null) {
										for (int i = 0; i < source.armorSlots.length; ++i) {
												if (source.armorSlots[i] != null) {
														taken = source.armorSlots[i];
														break;
												}
										}
								}

								if (taken != null) {
										BattleScreen.judgeCard = taken;
										BattleScreen.getInstance().pushStage(33, this.position, null, null);
										((Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).setTarget(this);
										BattleScreen.showFloatText(this.position, cardNames[15]);
										BattleScreen.allowAction = false;
								}
						}
				}

				// Skill 17 prompts the player. For an AI seat it starts stage 34 against the
				// source when isAlly is true for the source. The player branch returns, so nothing
				// after it runs.
				if (this.checkSkill((byte) 17) >= 0 && BattleScreen.aimSeat >= 0) {
						if (this.position == 0) {
								BattleScreen.setPrompt((byte) 0, (byte) 17);
								return;
						}

						if (this.isAlly(BattleScreen.seats[BattleScreen.aimSeat])) {
								BattleScreen.getInstance().pushStage(34, this.position, null, null);
								((Stage) BattleScreen.stages.elementAt(BattleScreen.stageIndex)).setTarget(BattleScreen.seats[BattleScreen.aimSeat]);
								BattleScreen.showFloatText(this.position, cardNames[17]);
								BattleScreen.allowAction = false;
						}
				}
		}

		/**
		 * Adds only while below maxLife, then caps the result. Example: life 3, max 4, amount 2
		 * gives 5, capped to 4. A negative amount has no effect at full life.
		 */
		public final void adjustLife(int amount) {
				if (this.lifePoints < this.maxLife) {
						this.lifePoints += amount;
				}

				if (this.lifePoints > this.maxLife) {
						this.lifePoints = this.maxLife;
				}
		}

		// 座位阵亡：弃掉所有牌并通知其他座位更新阵营关系。
		public final void eliminate() {
				// seatsInPlay is counted down before the cards are released. removeCard sends
				// every hand, equipment and judge card to the discard.
				BattleScreen.seatsInPlay--;
				this.eliminated = true;
				while (this.handCards.size() > 0) {
						this.removeCard((Card) this.handCards.elementAt(0));
				}

				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null) {
								this.removeCard(this.armorSlots[i]);
						}
				}

				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null) {
								this.removeCard(this.judgeSlots[i]);
						}
				}

				this.setPhase((byte) 6);
				BattleScreen.getInstance();
				// checkVictory runs before the relation lists are rebuilt. updateAllies then runs
				// on every seat, including this one.
				BattleScreen.checkVictory(this);
				for (int i = 0; i < BattleScreen.seats.length; ++i) {
						BattleScreen.seats[i].updateAllies(this);
				}
		}

		/**
		 * The newest card goes to slot 0 and the older one moves to slot 1. When both are full,
		 * the card already in slot 1 is overwritten.
		 */
		public final void pushCard(Card card) {
				if (this.judgeSlots[0] == null) {
						this.judgeSlots[0] = card;
						return;
				}

				this.judgeSlots[1] = this.judgeSlots[0];
				this.judgeSlots[0] = card;
		}

		/**
		 * Returns the first hand index holding that type, or -1 for no match or an empty hand.
		 */
		public final int indexOfType(int type) {
				if (this.handCards != null && this.handCards.size() > 0) {
						for (int i = 0; i < this.handCards.size(); ++i) {
								if (((Card) this.handCards.elementAt(i)).type == type) {
										return i;
								}
						}

						return -1;
				}

				return -1;
		}

		/**
		 * Matches by equals over all four equipment slots.
		 */
		public final boolean hasEquipped(Card card) {
				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null && this.armorSlots[i].equals(card)) {
								return true;
						}
				}

				return false;
		}

		public final boolean hasEquipment() {
				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null) {
								return true;
						}
				}

				return false;
		}

		/**
		 * Counts occupied equipment slots, 0 to 4.
		 */
		public final int countEquipment() {
				int count = 0;
				for (int i = 0; i < this.armorSlots.length; ++i) {
						if (this.armorSlots[i] != null) {
								++count;
						}
				}

				return count;
		}

		public final boolean hasJudgeCard(Card card) {
				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].equals(card)) {
								return true;
						}
				}

				return false;
		}

		public final boolean hasJudgeCards() {
				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null) {
								return true;
						}
				}

				return false;
		}

		/**
		 * True when either judge slot holds a type-14 card. It is used to skip seats when a
		 * type-14 card is passed on, and to avoid playing a second one.
		 */
		public final boolean hasLightning() {
				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].type == 14) {
								return true;
						}
				}

				return false;
		}

		/**
		 * True when either judge slot holds a card that is not type 14. planTurn uses it to avoid
		 * giving a type-13 card to a seat that already has one of these.
		 */
		public final boolean hasOtherJudgeCards() {
				for (int i = 0; i < this.judgeSlots.length; ++i) {
						if (this.judgeSlots[i] != null && this.judgeSlots[i].type != 14) {
								return true;
						}
				}

				return false;
		}

		// 返回该技能所在的技能槽（0 或 1），没有该技能时返回 -1。
		public final byte checkSkill(byte skill) {
				// Seats outside camp 0 never have skills 12, 1 or 23, whatever their slots hold.
				if (this.camp != 0 && (skill == 12 || skill == 1 || skill == 23)) {
						return -1;
				}

				// A slot matches if it holds the skill itself or column 0 of the skillTable row
				// found for that skill in column 1. Example: if that row's column 0 is 5 and slot
				// 0 holds 5, the result is 0. A match also writes the skill into this.targetSeat.
				byte[] row = Tools.findRow(skillTable, 1, skill);
				if (this.slots[0] != skill && (row == null || this.slots[0] != row[0])) {
						if (this.slots[1] != skill && (row == null || this.slots[1] != row[0])) {
								return -1;
						}

						this.targetSeat = skill;
						return 1;
				}

				this.targetSeat = skill;
				return 0;
		}

		// AI 出牌阶段：决定要发动的技能或要打出的牌及其目标；已做出选择时返回 true。
		private boolean planTurn() {
				byte chosenType = -1;
				try {
						if (this.checkSkill((byte) 3) >= 0) {
								// With skill 3, type 15 moves from last to fourth place in row 1.
								// wantsCard's weapon ranking then rates it lower.
								cardPriority[1] = new byte[]{100, 1, 23, 17, 22, 15, 19, 16, 18, 20, 21};
						} else {
								cardPriority[1] = new byte[]{100, 1, 23, 17, 22, 19, 16, 18, 20, 21, 15};
						}

						// BattleScreen's selection vectors are cleared so a fresh choice is built.
						// The true/false return tells runPhase whether a choice was made.
						BattleScreen.selectedCards.removeAllElements();
						BattleScreen.choiceCards.removeAllElements();
						BattleScreen.activeSeats.removeAllElements();
						boolean picked = false;
						// Difficulty 1 tries skills in order 24, 29, 33, 0, 26, 22 and 36. Each
						// one that applies returns at once, except 24, which only picks a card and
						// falls through to the target search as type 4.
						if (BattleScreen.difficulty == 1) {
								boolean skillUsed = false;
								// Skill 24 plays the first even-suit card as type 4. skillUsed
								// then blocks the later skills.
								if (this.checkSkill((byte) 24) > -1) {
										for (int i = 0; i < this.handCards.size(); ++i) {
												Card card;
												if ((card = (Card) this.handCards.elementAt(i)).suit % 2 == 0) {
														chosenType = 4;
														BattleScreen.selectedCards.addElement(card);
														card.chosen = true;
														picked = true;
														skillUsed = true;
														break;
												}
										}
								}

								// Skill 29 looks only at the first suit-3 card. That card goes, as
								// a type-13 play, to the first other live ally that has no skill
								// 31 and no judge card other than type 14. The break below stops
								// after that first suit-3 card.
								if (!skillUsed && this.checkSkill((byte) 29) > -1) {
										for (int i = 0; i < this.handCards.size(); ++i) {
												Card card;
												if ((card = (Card) this.handCards.elementAt(i)).suit == 3) {
														for (int target = 0; target < BattleScreen.seats.length; ++target) {
																if (target != this.position && !BattleScreen.seats[target].eliminated && this.isAlly(BattleScreen.seats[target]) && BattleScreen.seats[target].checkSkill((byte) 31) < 0 && !BattleScreen.seats[target].hasOtherJudgeCards()) {
																		BattleScreen.getInstance().cardType = 13;
																		BattleScreen.activeSeats.addElement(BattleScreen.seats[target]);
																		BattleScreen.selectedCards.addElement(card);
																		card.chosen = true;
																		BattleScreen.showFloatText(this.position, cardNames[29]);
																		return true;
																}
														}
														break;
												}
										}
								}

								// Skill 33 needs a wounded seat with at least 3 cards and
								// stunCount 0 or below. It gives two cards, chosen by pickCards,
								// to a wounded foe of another faction with 2 life or less.
								if (!skillUsed && this.checkSkill((byte) 33) > -1 && this.stunCount <= 0 && this.handCards.size() >= 3 && this.lifePoints < this.maxLife) {
										for (int i = 0; i < BattleScreen.seats.length; ++i) {
												Seat other = BattleScreen.seats[i];
												if (i != this.position && other.faction != this.faction && this.isFoe(other) && !other.eliminated && other.lifePoints < other.maxLife && other.lifePoints <= 2) {
														Vector given;
														Card first = (Card) (given = this.pickCards(2)).elementAt(0);
														Card second = (Card) given.elementAt(1);
														BattleScreen.activeSeats.addElement(other);
														BattleScreen.choiceCards.addElement(first);
														BattleScreen.choiceCards.addElement(second);
														this.removeCard(first);
														this.removeCard(second);
														BattleScreen.getInstance().cardType = -1;
														this.cardType = 33;
														BattleScreen.showFloatText(this.position, cardNames[33]);
														return true;
												}
										}
								}

								// Skill 0 gathers, per type in rows 8, 7, 5, 4 and 1 of
								// cardPriority, the first hand card of that type. The target is
								// the last live foe in seat order, because the loop keeps
								// overwriting it.
								if (!skillUsed && this.checkSkill((byte) 0) > -1) {
										byte[] groups = {8, 7, 5, 4, 1};
										Vector candidates = new Vector();
										for (int g = 0; g < groups.length; ++g) {
												for (int col = 2; col < cardPriority[groups[g]].length; ++col) {
														int index;
														if ((index = this.indexOfType(cardPriority[groups[g]][col])) >= 0) {
																candidates.addElement((Card) this.handCards.elementAt(index));
														}
												}
										}

										Seat target = null;
										for (int i = 0; i < BattleScreen.seats.length; ++i) {
												if (this.isFoe(BattleScreen.seats[i]) && i != this.position && !BattleScreen.seats[i].eliminated) {
														target = BattleScreen.seats[i];
												}
										}

										if (target != null) {
												// When wounded, two candidates are used. If fewer
												// exist and the hand holds 2 or more cards, the list
												// is padded with other non-type-2 cards. At full
												// life, up to two candidates are used at a 50%
												// chance.
												if (this.lifePoints < this.maxLife) {
														if (candidates.size() >= 2) {
																BattleScreen.choiceCards.addElement(candidates.elementAt(0));
																BattleScreen.choiceCards.addElement(candidates.elementAt(1));
																((Card) candidates.elementAt(0)).chosen = true;
																((Card) candidates.elementAt(1)).chosen = true;
																BattleScreen.activeSeats.addElement(target);
																BattleScreen.getInstance().cardType = -1;
																this.cardType = 0;
																BattleScreen.showFloatText(this.position, cardNames[0]);
																return true;
														}

														if (this.handCards.size() >= 2) {
																int missing = 2 - candidates.size();
																for (int k = 0; k < missing; ++k) {
																		for (int h = 0; h < this.handCards.size(); ++h) {
																				Card card = (Card) this.handCards.elementAt(h);
																				if (!candidates.contains(card) && card.type != 2) {
																						candidates.addElement(card);
																						break;
																				}
																		}
																}

																if (candidates.size() >= 2) {
																		BattleScreen.choiceCards.addElement(candidates.elementAt(0));
																		BattleScreen.choiceCards.addElement(candidates.elementAt(1));
																		((Card) candidates.elementAt(0)).chosen = true;
																		((Card) candidates.elementAt(1)).chosen = true;
																		BattleScreen.activeSeats.addElement(target);
																		BattleScreen.getInstance().cardType = -1;
																		this.cardType = 0;
																		BattleScreen.showFloatText(this.position, cardNames[0]);
																		return true;
																}
														}
												} else {
														if (candidates.size() > 0 && Tools.randomInt(100) < 50) {
																int count = candidates.size() > 2 ? 2 : candidates.size();
																for (int k = 0; k < count; ++k) {
																		Card card;
																		(card = (Card) candidates.elementAt(k)).chosen = true;
																		BattleScreen.choiceCards.addElement(card);
																}

																BattleScreen.activeSeats.addElement(target);
																BattleScreen.getInstance().cardType = -1;
																this.cardType = 0;
																BattleScreen.showFloatText(this.position, cardNames[0]);
																return true;
														}
												}
										}
								}

								// Skill 26 needs no card, only more than 2 life.
								if (!skillUsed && this.checkSkill((byte) 26) > -1 && this.lifePoints > 2) {
										BattleScreen.getInstance().cardType = -1;
										this.cardType = 26;
										BattleScreen.showFloatText(this.position, cardNames[26]);
										return true;
								}

								// Skill 22 marks every candidate card from the same five rows and
								// uses them all together.
								if (!skillUsed && this.checkSkill((byte) 22) > -1 && this.turnsSkipped <= 0) {
										byte[] groups = {8, 7, 5, 4, 1};
										for (int g = 0; g < groups.length; ++g) {
												for (int col = 2; col < cardPriority[groups[g]].length; ++col) {
														int index;
														if ((index = this.indexOfType(cardPriority[groups[g]][col])) >= 0) {
																Card card;
																(card = (Card) this.handCards.elementAt(index)).chosen = true;
																BattleScreen.choiceCards.addElement(card);
														}
												}
										}

										if (BattleScreen.choiceCards.size() > 0) {
												BattleScreen.getInstance().cardType = -1;
												this.cardType = 22;
												BattleScreen.showFloatText(this.position, cardNames[22]);
												return true;
										}
								}

								// Picks the live wounded seat with the lowest life for which isFoe
								// is true. isFoe is true for this seat too, so it can be picked.
								// Another seat whose life is at least this seat's gives way to
								// this seat.
								if (!skillUsed && this.checkSkill((byte) 36) > -1 && this.delayCount <= 0 && this.handCards.size() > 0) {
										Seat patient = null;
										for (int i = 0; i < BattleScreen.seats.length; ++i) {
												Seat other = BattleScreen.seats[i];
												if (this.isFoe(other) && !other.eliminated && other.lifePoints < other.maxLife) {
														if (patient == null) {
																patient = other;
														} else if (patient.lifePoints > other.lifePoints) {
																patient = other;
														}
												}
										}

										if (patient != null && patient.position != this.position && patient.lifePoints >= this.lifePoints) {
												patient = this;
										}

										if (patient != null) {
												// The card given is the first non-type-2 card of
												// even suit, else of odd suit, else the first card
												// in the hand.
												Card gift = null;
												for (int i = 0; i < this.handCards.size(); ++i) {
														Card card;
														if ((card = (Card) this.handCards.elementAt(i)).type != 2 && card.suit % 2 == 0) {
																gift = card;
																break;
														}
												}

												if (gift == null) {
														for (int i = 0; i < this.handCards.size(); ++i) {
																Card card;
																if ((card = (Card) this.handCards.elementAt(i)).type != 2 && card.suit % 2 == 1) {
																		gift = card;
																		break;
																}
														}
												}

												if (gift == null) {
														gift = (Card) this.handCards.elementAt(0);
												}

												gift.chosen = true;
												BattleScreen.activeSeats.addElement(patient);
												BattleScreen.choiceCards.addElement(gift);
												BattleScreen.getInstance().cardType = -1;
												this.cardType = 36;
												BattleScreen.showFloatText(this.position, cardNames[36]);
												return true;
										}
								}
						}

						int skillIndex = -1;
						// Rows are tried in order until a card is picked. Each row is tried only
						// if a roll of 0 to 99 falls under its chance, so row 7 (chance 40) is
						// skipped 60% of the time.
						for (int row = 0; !picked && row < cardPriority.length; ++row) {
								skillIndex = -1;
								if (Tools.randomInt(100) < cardPriority[row][0]) {
										if (cardPriority[row][1] == 1) {
												int col = 2;
												while (col < cardPriority[row].length) {
														int index;
														// With skill 25, no type-15 weapon and attackCount
														// below 5, types 0 and 3 are passed over. A type is
														// also passed over if it is not held or wantsCard
														// rejects it.
														if (this.checkSkill((byte) 25) > -1 && (this.armorSlots[0] == null || this.armorSlots[0].type != 15) && this.attackCount < 5
																		&& (cardPriority[row][col] == 0 || cardPriority[row][col] == 3) || (index = this.indexOfType(cardPriority[row][col])) <= -1
																		|| !this.wantsCard(cardPriority[row][col])) {
																++col;
																continue;
														}

														Card card;
														chosenType = (card = (Card) this.handCards.elementAt(index)).type;
														card.chosen = true;
														BattleScreen.selectedCards.addElement(card);
														picked = true;
														break;
												}
												continue;
										}

										if (cardPriority[row][1] == 0) {
												Vector options = new Vector();
												for (int col = 2; col < cardPriority[row].length; ++col) {
														int index;
														if ((index = this.indexOfType(cardPriority[row][col])) > -1 && this.wantsCard(cardPriority[row][col])) {
																options.addElement(new Integer(index));
														} else if (cardPriority[row][col] == 0 && this.wantsCard(cardPriority[row][col])) {
																if (this.checkSkill((byte) 1) > -1 && BattleScreen.skipCount <= 0) {
																		BattleScreen.getInstance().cardType = -1;
																		this.cardType = 1;
																		BattleScreen.showFloatText(this.position, cardNames[1]);
																		return true;
																}

																if (this.checkSkill((byte) 2) > -1) {
																		for (int h = 0; h < this.handCards.size(); ++h) {
																				Card card;
																				if ((card = (Card) this.handCards.elementAt(h)).suit % 2 == 1) {
																						picked = true;
																						skillIndex = 2;
																						chosenType = 0;
																						card.chosen = true;
																						BattleScreen.selectedCards.addElement(card);
																						break;
																				}
																		}
																} else if (this.checkSkill((byte) 4) > -1) {
																		for (int h = 0; h < this.handCards.size(); ++h) {
																				Card card;
																				if ((card = (Card) this.handCards.elementAt(h)).type == 1) {
																						picked = true;
																						skillIndex = 4;
																						chosenType = 0;
																						card.chosen = true;
																						BattleScreen.selectedCards.addElement(card);
																						break;
																				}
																		}
																}

																if (picked) {
																		break;
																}
														}
												}

												if (options.size() > 0) {
														// Among the wanted types held, one is chosen at
														// random. Its index is the first hand card of that
														// type.
														int index = (Integer) options.elementAt(Tools.randomInt(options.size()));
														Card card;
														chosenType = (card = (Card) this.handCards.elementAt(index)).type;
														card.chosen = true;
														BattleScreen.selectedCards.addElement(card);
														break;
												}
										}
								}
						}

						chooseTarget:
						{
								if (chosenType > -1) {
										// The skill-25 counter is reset once it has reached 5 or a
										// type-15 weapon is equipped.
										if (this.checkSkill((byte) 25) > -1 && (this.armorSlots[0] != null && this.armorSlots[0].type == 15 || this.attackCount >= 5)) {
												this.attackCount = 0;
										}

										BattleScreen.getInstance().cardType = chosenType;
										if (chosenType == 0) {
												// Attack targets come from a camp rolled on
												// friendList. The range is column 1 of the weaponRangeTable
												// row for the equipped type, or 1 with nothing
												// equipped; type 15 removes the pendingCount limit.
												int targetCamp = rollWeighted(this.friendList);
												byte range = 1;
												boolean unlimited = false;
												if (this.armorSlots[0] != null) {
														// Reads column 1 of the weaponRangeTable row for the
														// equipped type; findRow must find a row for every
														// weapon type. With no weapon the range stays 1.
														range = Tools.findRow(weaponRangeTable, 0, this.armorSlots[0].type)[1];
														if (this.armorSlots[0].type == 15) {
																unlimited = true;
														}
												}

												// A rolled camp of -1 means no attack. Otherwise the
												// first seat of that camp within range becomes the
												// target, but a seat of that camp with skill 8 and
												// an empty hand stops the whole search.
												if (targetCamp > -1 && (unlimited || this.pendingCount <= 0 || this.checkSkill((byte) 3) >= 0)) {
														for (int i = 0; i < BattleScreen.seats.length; ++i) {
																if (BattleScreen.seats[i].camp == targetCamp) {
																		if (BattleScreen.seats[i].checkSkill((byte) 8) >= 0 && BattleScreen.seats[i].handCards.size() <= 0) {
																				break;
																		}

																		if (BattleScreen.seatDistance(this, BattleScreen.seats[i]) <= range) {
																				BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																				if (skillIndex > -1) {
																						BattleScreen.showFloatText(this.position, cardNames[skillIndex]);
																				}

																				return true;
																		}
																}
														}
												}
										} else if (chosenType != 5 && chosenType != 4) {
												// Types 3 and 13 go to the first other live ally
												// that passes the filters. Type 13 also skips seats
												// with skill 31, the seat at
												// BattleScreen.targetSeat, and seats already holding
												// a judge card other than type 14. Types other than
												// 0, 3, 4, 5, 11 and 13 need no target and return
												// true here.
												if (chosenType != 11) {
														if (chosenType != 3 && chosenType != 13) {
																return true;
														}

														int i = 0;
														while (true) {
																if (i >= BattleScreen.seats.length) {
																		break chooseTarget;
																}

																if (i != this.position && BattleScreen.seats[i] != null && !BattleScreen.seats[i].eliminated && this.isAlly(BattleScreen.seats[i])
																				&& (chosenType != 13 || BattleScreen.seats[i].checkSkill((byte) 31) < 0) && (chosenType != 13 || BattleScreen.targetSeat != i)
																				&& (BattleScreen.seats[i].checkSkill((byte) 8) < 0 || BattleScreen.seats[i].handCards.size() > 0)
																				&& (chosenType != 13 || !BattleScreen.seats[i].hasOtherJudgeCards())) {
																		BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																		return true;
																}

																++i;
														}
												}

												// Type 11 takes two seats: any other live seat with
												// a weapon, followed by a different live ally, in
												// that order in activeSeats.
												for (int i = 0; i < BattleScreen.seats.length; ++i) {
														if (!BattleScreen.seats[i].eliminated && BattleScreen.seats[i].armorSlots[0] != null && i != this.position) {
																for (int j = 0; j < BattleScreen.seats.length; ++j) {
																		if (j != i && j != this.position && BattleScreen.seats[j] != null && !BattleScreen.seats[j].eliminated && this.isAlly(BattleScreen.seats[j])) {
																				BattleScreen.activeSeats.removeAllElements();
																				BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																				BattleScreen.activeSeats.addElement(BattleScreen.seats[j]);
																				return true;
																		}
																}
														}
												}
										} else {
												// Types 4 and 5 reach 1 seat, or 10 seats with skill
												// 10 or for type 4. Seats of the foeList camps that
												// hold judge cards come first: a type-14 card is
												// always taken, and other cards only when the seat
												// is not BattleScreen.targetSeat.
												int range = 1;
												if (this.checkSkill((byte) 10) >= 0 || chosenType == 4) {
														range = 10;
												}

												for (int e = 0; e < this.foeList.size(); ++e) {
														byte[] entry = (byte[]) this.foeList.elementAt(e);
														for (int i = 0; i < BattleScreen.seats.length; ++i) {
																if ((chosenType != 5 || BattleScreen.seats[i].checkSkill((byte) 31) < 0) && entry[0] == BattleScreen.seats[i].camp && !BattleScreen.seats[i].eliminated
																				&& BattleScreen.seatDistance(this, BattleScreen.seats[i]) <= range) {
																		for (int slot = 0; slot < BattleScreen.seats[i].judgeSlots.length; ++slot) {
																				Card card;
																				if ((card = BattleScreen.seats[i].judgeSlots[slot]) != null) {
																						if (card.type == 14) {
																								BattleScreen.judgeCard = card;
																								BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																								if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4
																												&& this.checkSkill((byte) 24) > -1) {
																										BattleScreen.showFloatText(this.position, cardNames[24]);
																								}

																								return true;
																						}

																						if (i != BattleScreen.targetSeat) {
																								BattleScreen.judgeCard = card;
																								BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																								if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4
																												&& this.checkSkill((byte) 24) > -1) {
																										BattleScreen.showFloatText(this.position, cardNames[24]);
																								}

																								return true;
																						}
																				}
																		}
																}
														}
												}

												// Otherwise a seat of the rolled camp within range
												// is used. The card to take is chosen in order:
												// armour slot 1, a type-15 weapon, slot 2, any
												// weapon, slot 3, then a random hand card. A seat
												// holding nothing is passed over.
												int targetCamp = rollWeighted(this.friendList);
												for (int i = 0; i < BattleScreen.seats.length; ++i) {
														if (targetCamp == BattleScreen.seats[i].camp && !BattleScreen.seats[i].eliminated && BattleScreen.seatDistance(this, BattleScreen.seats[i]) <= range
																		&& (chosenType != 5 || BattleScreen.seats[i].checkSkill((byte) 31) < 0)) {
																BattleScreen.activeSeats.addElement(BattleScreen.seats[i]);
																if (BattleScreen.seats[i].armorSlots[1] != null) {
																		BattleScreen.judgeCard = BattleScreen.seats[i].armorSlots[1];
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}

																if (BattleScreen.seats[i].armorSlots[0] != null && BattleScreen.seats[i].armorSlots[0].type == 15) {
																		BattleScreen.judgeCard = BattleScreen.seats[i].armorSlots[0];
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}

																if (BattleScreen.seats[i].armorSlots[2] != null) {
																		BattleScreen.judgeCard = BattleScreen.seats[i].armorSlots[2];
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}

																if (BattleScreen.seats[i].armorSlots[0] != null) {
																		BattleScreen.judgeCard = BattleScreen.seats[i].armorSlots[0];
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}

																if (BattleScreen.seats[i].armorSlots[3] != null) {
																		BattleScreen.judgeCard = BattleScreen.seats[i].armorSlots[3];
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}

																if (BattleScreen.seats[i].handCards.size() > 0) {
																		int index = Tools.randomInt(BattleScreen.seats[i].handCards.size());
																		BattleScreen.judgeCard = (Card) BattleScreen.seats[i].handCards.elementAt(index);
																		if (chosenType == 4 && BattleScreen.selectedCards.size() > 0 && ((Card) BattleScreen.selectedCards.elementAt(0)).type != 4 && this.checkSkill((byte) 24) > -1) {
																				BattleScreen.showFloatText(this.position, cardNames[24]);
																		}

																		return true;
																}
														}
												}
										}
								}
						}

						// Skill 38 runs when nothing else was chosen. Rivals are live seats of
						// another faction. Two allies among them are used outright; a single ally
						// is paired with another rival at a 20% chance.
						if (BattleScreen.difficulty == 1 && this.checkSkill((byte) 38) > -1 && this.chainCount <= 0 && this.handCards.size() > 0) {
								Vector rivals = new Vector();
								for (int i = 0; i < BattleScreen.seats.length; ++i) {
										Seat other;
										if (!(other = BattleScreen.seats[i]).eliminated && other.faction != this.faction && i != this.position) {
												rivals.addElement(other);
										}
								}

								if (rivals.size() >= 2) {
										Vector chosen = new Vector();
										for (int i = 0; i < rivals.size(); ++i) {
												Seat other = (Seat) rivals.elementAt(i);
												if (chosen.size() >= 2) {
														break;
												}

												if (this.isAlly(other)) {
														chosen.addElement(other);
												}
										}

										if (chosen.size() == 2) {
												BattleScreen.activeSeats = chosen;
												BattleScreen.choiceCards = this.pickCards(1);
												this.cardType = 38;
												BattleScreen.getInstance().cardType = -1;
												BattleScreen.showFloatText(this.position, cardNames[38]);
												return true;
										}

										if (chosen.size() == 1 && Tools.randomInt(100) < 20) {
												for (int i = 0; i < rivals.size(); ++i) {
														if (rivals.elementAt(i) != chosen.elementAt(0)) {
																chosen.addElement(rivals.elementAt(i));
																break;
														}
												}

												BattleScreen.activeSeats = chosen;
												BattleScreen.choiceCards = this.pickCards(1);
												this.cardType = 38;
												BattleScreen.getInstance().cardType = -1;
												BattleScreen.showFloatText(this.position, cardNames[38]);
												return true;
										}

										return false;
								}
						}

						return false;
				} catch (Exception e) {
						e.printStackTrace();
						return false;
				}
		}

		/**
		 * Each call rebuilds tempCards from scratch.
		 */
		private void refillTemp() {
				if (this.tempCards == null) {
						this.tempCards = new Vector();
				}

				this.tempCards.removeAllElements();
				// Skill 25 with pendingCount 0 or below skips the discard entirely, which matches
				// the phase-4 early exit.
				if (this.checkSkill((byte) 25) >= 0 && this.pendingCount <= 0) {
						return;
				}

				// Discards the excess over life. Example: 6 cards and 4 life take 2. A hand at or
				// under life gives a count of 0 or less, and pickCards then returns an empty
				// Vector.
				this.tempCards = this.pickCards(this.handCards.size() - this.lifePoints);
		}

		// 按 selectionOrder 的优先级从手牌中取出 count 张牌。
		public final Vector pickCards(int count) {
				// count is capped at the hand size. The chosen cards leave the hand through
				// removeCard, which also passes each one to BattleScreen.discardCard.
				if (count > this.handCards.size()) {
						count = this.handCards.size();
				}

				Vector picked = new Vector();
				// The shared table is rewritten on every call, so one seat's skills never carry
				// over to the next caller. The skill-9 block runs last and so decides rows 3 and
				// 4.
				if (this.checkSkill((byte) 34) >= 0) {
						selectionOrder[0] = new byte[]{0, 11, 14, 8, 10};
						selectionOrder[3] = new byte[]{1, 26, 27};
						selectionOrder[1] = new byte[]{0, 7, 6, 3};
						selectionOrder[4] = new byte[]{1, 22, 17, 23, 19, 18, 16, 21, 20, 15};
				} else {
						selectionOrder[0] = new byte[]{1, 26, 27};
						selectionOrder[3] = new byte[]{0, 11, 14, 8, 10};
						selectionOrder[1] = new byte[]{1, 22, 17, 23, 19, 18, 16, 21, 20, 15};
						selectionOrder[4] = new byte[]{0, 7, 6, 3};
				}

				if (this.checkSkill((byte) 9) >= 0) {
						selectionOrder[3] = new byte[]{1, 0};
						selectionOrder[4] = new byte[]{1, 25, 24};
						selectionOrder[5] = new byte[]{0, 11, 14, 8, 10};
						selectionOrder[6] = new byte[]{0, 7, 6, 3};
						selectionOrder[7] = new byte[]{0, 5, 4, 13, 9};
				} else {
						selectionOrder[3] = new byte[]{0, 11, 14, 8, 10};
						selectionOrder[4] = new byte[]{0, 7, 6, 3};
						selectionOrder[5] = new byte[]{0, 5, 4, 13, 9};
						selectionOrder[6] = new byte[]{1, 25, 24};
						selectionOrder[7] = new byte[]{1, 0};
				}

				// For each card still needed, rows are scanned in order and the first row that
				// yields a card wins.
				for (int n = 0; n < count; ++n) {
						boolean found = false;

						for (int row = 0; !found && row < selectionOrder.length; ++row) {
								switch (selectionOrder[row][0]) {
										case 0: {
												Vector options = new Vector();

												for (int col = 1; col < selectionOrder[row].length; ++col) {
														if (this.indexOfType(selectionOrder[row][col]) > -1) {
																options.addElement(this.handCards.elementAt(this.indexOfType(selectionOrder[row][col])));
														}
												}

												if (options.size() > 0) {
														Card card = (Card) options.elementAt(Tools.randomInt(options.size()));
														picked.addElement(card);
														this.removeCard(card);
														found = true;
												}
												break;
										}
										case 1: {
												for (int col = 1; col < selectionOrder[row].length; ++col) {
														int index;
														if ((index = this.indexOfType(selectionOrder[row][col])) > -1) {
																Card card = (Card) this.handCards.elementAt(index);
																picked.addElement(card);
																this.removeCard(card);
																found = true;
																break;
														}
												}
												break;
										}
										// Skill 3 turns off the pair row. Otherwise the first
										// listed type held at least twice gives up its second card
										// in hand order.
										case 2: {
												if (this.checkSkill((byte) 3) >= 0) {
														break;
												}

												Vector pairs = new Vector();
												boolean paired = false;

												for (int col = 1; !paired && col < selectionOrder[row].length; ++col) {
														int matches = 0;

														for (int h = 0; h < this.handCards.size(); ++h) {
																Card card;
																if ((card = (Card) this.handCards.elementAt(h)).type == selectionOrder[row][col]) {
																		++matches;
																}

																if (matches > 1) {
																		pairs.addElement(card);
																		paired = true;
																		break;
																}
														}
												}

												if (pairs.size() > 0) {
														Card card = (Card) pairs.elementAt(0);
														picked.addElement(card);
														this.removeCard(card);
														found = true;
												}

												pairs.removeAllElements();
												break;
										}
										default:
												break;
								}
						}
				}

				// If the rows found too few cards, the rest are taken from the front of the hand.
				for (int remaining = count - picked.size(); remaining > 0; --remaining) {
						Card card = (Card) this.handCards.elementAt(0);
						picked.addElement(card);
						this.removeCard(card);
				}

				return picked;
		}

		// 按权重随机选出一项，返回其编号；列表为空或未命中时返回 -1。
		private static int rollWeighted(Vector weights) {
				// Rolls 0 to 99 and walks the cumulative weights. Example: rows {1, 60, ...} and
				// {3, 40, ...} give camp 1 for rolls 0 to 59 and camp 3 for 60 to 99. If the
				// weights sum to less than 100, higher rolls return -1.
				if (weights != null && weights.size() > 0) {
						int roll = Tools.randomInt(100);
						int lower = 0;

						for (int i = 0; i < weights.size(); ++i) {
								byte[] entry = (byte[]) weights.elementAt(i);
								if (roll >= lower && roll < lower + entry[1]) {
										return entry[0];
								}

								lower += entry[1];
						}

						return -1;
				} else {
						return -1;
				}
		}

		// 判断 AI 当前是否值得打出该类型的牌。
		private boolean wantsCard(int cardType) {
				byte category = 0;

				// The category comes from column 2 of the first skillRules row whose column 3
				// equals the card type. Types not listed keep category 0.
				for (int i = 0; i < skillRules.length; ++i) {
						if (skillRules[i][3] == cardType) {
								category = skillRules[i][2];
								break;
						}
				}

				if (category == 2) {
						if (this.checkSkill((byte) 34) > -1) {
								return true;
						}

						// With a weapon already equipped, a type 15 to 23 is wanted only if it
						// sits later in cardPriority[1]. Example with the default row: holding
						// type 17 (index 3), type 19 (index 5) is wanted.
						if (cardType >= 15 && cardType < 24) {
								if (this.armorSlots[0] == null) {
										return true;
								}

								int currentRank = 0;
								int newRank = 0;

								for (int i = 2; i < cardPriority[1].length; ++i) {
										if (this.armorSlots[0].type == cardPriority[1][i]) {
												currentRank = i;
										}

										if (cardType == cardPriority[1][i]) {
												newRank = i;
										}
								}

								if (currentRank < newRank) {
										return true;
								}

								return false;
						}

						return true;
				}

				if (category == 1) {
						// Type 5 needs another live seat marked ready by updateTargets. Type 11
						// needs a live seat with a weapon one to three places on. Type 14 is
						// wanted only while hasLightning is false. Any other category-1 type is
						// wanted.
						if (cardType == 5) {
								BattleScreen.updateTargets(this, 5);

								for (int i = 0; i < BattleScreen.seats.length; ++i) {
										if (i != this.position && !BattleScreen.seats[i].eliminated && BattleScreen.seats[i].ready) {
												return true;
										}
								}
						} else {
								if (cardType == 11) {
										for (int step = 1; step < 4; ++step) {
												int index = (this.position + step) % BattleScreen.seats.length;
												if (!BattleScreen.seats[index].eliminated && index != this.position && BattleScreen.seats[index].armorSlots[0] != null) {
														return true;
												}
										}

										return false;
								}

								if (cardType != 14) {
										return true;
								}

								if (!this.hasLightning()) {
										return true;
								}
						}
				}

				// A type-2 card is wanted only when wounded. Camp 1 also needs life below 2, or
				// life no higher than the first camp-0 seat found.
				if (cardType == 2 && this.lifePoints < this.maxLife) {
						if (this.camp != 1) {
								return true;
						}

						if (this.lifePoints < 2) {
								return true;
						}

						int lord;
						for (lord = 0; lord < BattleScreen.seats.length && BattleScreen.seats[lord].camp != 0; ++lord) {
						}

						if (this.lifePoints <= BattleScreen.seats[lord].lifePoints) {
								return true;
						}
				}

				// Type 0 is wanted when updateTargets leaves another ready seat that has no skill
				// 8, or that still holds cards.
				if (cardType == 0) {
						BattleScreen.updateTargets(this, 0);

						for (int i = 0; i < BattleScreen.seats.length; ++i) {
								if (i != this.position && BattleScreen.seats[i].ready && (BattleScreen.seats[i].checkSkill((byte) 8) < 0 || BattleScreen.seats[i].handCards.size() > 0)) {
										return true;
								}
						}
				}

				return false;
		}

		// AI 决定是否打出类型 12 的牌响应 source 对 target 使用的牌；打出时返回该牌，否则返回 null。
		public final Card pickTarget(Seat source, Seat target, int cardType) {
				// Only AI seats respond; the player seat gets null here. A returned card has
				// already left the hand through removeCard.
				int index = this.indexOfType(12);
				if (!this.eliminated && index >= 0) {
						Card counter = (Card) this.handCards.elementAt(index);
						if (this.position != 0) {
								switch (cardType) {
										case 3: {
												// When this seat is the target and the counter is
												// even, it responds to a foe's card at once. Against
												// a non-foe it keeps the card only with 3 or more
												// life and at least two attack-capable cards: type
												// 0, type 1 with skill 4, or odd suit with skill 2.
												if (this.position == target.position && BattleScreen.turnCounter % 2 == 0) {
														if (this.isFoe(source)) {
																this.removeCard(counter);
																return counter;
														}

														int threats = 0;
														for (int i = 0; i < this.handCards.size(); ++i) {
																Card card;
																if ((card = (Card) this.handCards.elementAt(i)).type == 0) {
																		++threats;
																} else if (card.type == 1 && this.checkSkill((byte) 4) >= 0) {
																		++threats;
																} else if (card.suit % 2 == 1 && this.checkSkill((byte) 2) >= 0) {
																		++threats;
																}
														}

														if (this.lifePoints >= 3 && threats >= 2) {
																return null;
														}

														this.removeCard(counter);
														return counter;
												}

												if (this.position != source.position && this.isFoe(target) && BattleScreen.turnCounter % 2 == 0 && Tools.randomInt(100) < 50) {
														this.removeCard(counter);
														return counter;
												}
												break;
										}
										case 4:
										case 5: {
												if (this.position == target.position && BattleScreen.turnCounter % 2 == 0 && this.isAlly(source)) {
														this.removeCard(counter);
														return counter;
												}

												if (this.position != source.position && this.isFoe(target) && BattleScreen.turnCounter % 2 == 0 && Tools.randomInt(100) < 50) {
														this.removeCard(counter);
														return counter;
												}
												break;
										}
										case 6:
										case 7:
												if (BattleScreen.turnCounter % 2 == 0) {
														if (this.position == target.position) {
																this.removeCard(counter);
																return counter;
														}

														if (this.isFoe(target) && !target.eliminated && target.lifePoints < this.lifePoints) {
																this.removeCard(counter);
																return counter;
														}
												}
												break;
										case 8:
										case 10:
												// For types 8 and 10, a seat other than the target
												// responds when the counter is odd. The target
												// itself responds at a 50% chance if it is a foe of
												// itself (odd counter), or at an 80% or 30% chance
												// if it is an ally of itself (even counter).
												if (this.position != target.position) {
														if (BattleScreen.turnCounter % 2 == 1) {
																this.removeCard(counter);
																return counter;
														}
														break;
												}

												if (this.isFoe(target)) {
														int roll = Tools.randomInt(100);
														if (BattleScreen.turnCounter % 2 == 1 && roll < 50) {
																this.removeCard(counter);
																return counter;
														}
														break;
												}

												if (this.isAlly(target)) {
														int roll = Tools.randomInt(100);
														if (BattleScreen.turnCounter % 2 == 0 && roll < (cardType == 8 ? 80 : 30)) {
																this.removeCard(counter);
																return counter;
														}
												}
												break;
										case 9:
												if (this.position == source.position) {
														if (BattleScreen.turnCounter % 2 == 1) {
																this.removeCard(counter);
																return counter;
														}
														break;
												}

												if (this.isFoe(source)) {
														int roll = Tools.randomInt(100);
														if (BattleScreen.turnCounter % 2 == 1 && roll < 50) {
																this.removeCard(counter);
																return counter;
														}
														break;
												}

												if (this.isAlly(source)) {
														int roll = Tools.randomInt(100);
														if (BattleScreen.turnCounter % 2 == 0 && roll < 30) {
																this.removeCard(counter);
																return counter;
														}
												}
												break;
										case 11:
												// For type 11, the target responds on an even
												// counter when it holds a type-15 weapon, or when
												// the source is an ally and the target lacks skill
												// 34. Third parties respond at a 30% chance
												// depending on their relation to the target.
												if (this.position == target.position && BattleScreen.turnCounter % 2 == 0) {
														if (this.armorSlots[0] != null && this.armorSlots[0].type == 15) {
																this.removeCard(counter);
																return counter;
														}

														if (this.isAlly(source) && this.checkSkill((byte) 34) < 0) {
																this.removeCard(counter);
																return counter;
														}
														break;
												}

												if (this.position != source.position) {
														if (this.isFoe(target) && BattleScreen.turnCounter % 2 == 0) {
																if (this.isAlly(source) && target.checkSkill((byte) 34) < 0 && Tools.randomInt(100) < 30) {
																		this.removeCard(counter);
																		return counter;
																}
																break;
														}

														if (this.isAlly(target) && BattleScreen.turnCounter % 2 == 1 && target.checkSkill((byte) 34) < 0 && Tools.randomInt(100) < 30) {
																this.removeCard(counter);
																return counter;
														}
												}
												break;
										case 13:
												// For type 13, the target, or a foe of the target,
												// responds whenever the counter is even.
												if (this.position != target.position && !this.isFoe(target) || BattleScreen.turnCounter % 2 != 0) {
														break;
												}

												this.removeCard(counter);
												return counter;
										case 14:
												if (this.position == target.position && BattleScreen.turnCounter % 2 == 0) {
														this.removeCard(counter);
														return counter;
												}
												break;
										default:
												break;
								}
						}

						return null;
				}

				return null;
		}

		/**
		 * A seat counts as its own foe. isAlly below returns false for itself.
		 */
		public final boolean isFoe(Seat other) {
				if (this.position == other.position) {
						return true;
				} else if (this.foeList != null && this.foeList.size() > 0) {
						for (int i = 0; i < this.foeList.size(); ++i) {
								byte[] entry;
								if ((entry = (byte[]) this.foeList.elementAt(i))[0] == other.camp) {
										return true;
								}
						}

						return false;
				} else {
						return false;
				}
		}

		public final boolean isAlly(Seat other) {
				if (this.position == other.position) {
						return false;
				} else if (this.friendList != null && this.friendList.size() > 0) {
						for (int i = 0; i < this.friendList.size(); ++i) {
								byte[] entry;
								if ((entry = (byte[]) this.friendList.elementAt(i))[0] == other.camp) {
										return true;
								}
						}

						return false;
				} else {
						return false;
				}
		}

		// 按各项的增量调整权重；总和不为 100 时撤销调整，并移除权重不大于 0 的项。
		private static void normalizeWeights(Vector weights) {
				// Adds each row's delta (column 2) to its weight. If the new total is not exactly
				// 100, all of them are undone. Example: {1, 60, 10} and {3, 40, 0} total 110, so
				// both rows revert. The additions are on bytes and wrap silently past 127.
				try {
						if (weights == null || weights.size() <= 0) {
								return;
						}

						int total = 0;

						for (int i = 0; i < weights.size(); ++i) {
								byte[] entry = (byte[]) weights.elementAt(i);
								entry[1] += entry[2];
								total += entry[1];
						}

						if (total != 100) {
								for (int i = 0; i < weights.size(); ++i) {
										byte[] entry = (byte[]) weights.elementAt(i);
										entry[1] -= entry[2];
								}
						}

						// Rows whose weight dropped to 0 or below are removed, and the scan
						// restarts after each removal.
						for (int i = 0; i < weights.size(); ++i) {
								byte[] entry;
								if ((entry = (byte[]) weights.elementAt(i))[1] <= 0) {
										weights.removeElementAt(i);
										i = -1;
								}
						}
				} catch (Exception e) {
						e.printStackTrace();
				}

		}

		// 有座位阵亡后，按本座位阵营重新分配阵营关系的权重。
		private void updateAllies(Seat fallen) {
				try {
						switch (this.camp) {
								// Camp 0 removes the fallen camp's friend row and spreads its
								// weight evenly by integer division (30 over 2 rows gives 15 each;
								// a remainder is lost). It then removes the fallen camp's foe row
								// and passes its weight to the remaining foe rows by fixed camp
								// pairings.
								case 0: {
										int friendIndex = -1;
										byte friendWeight = 0;

										for (int i = 0; i < this.friendList.size(); ++i) {
												byte[] entry;
												if ((entry = (byte[]) this.friendList.elementAt(i))[0] == fallen.camp) {
														friendIndex = i;
														friendWeight = entry[1];
														this.friendList.removeElementAt(i);
														break;
												}
										}

										if (friendIndex > -1 && this.friendList != null && this.friendList.size() > 0) {
												for (int i = 0; i < this.friendList.size(); ++i) {
														byte[] entry = (byte[]) this.friendList.elementAt(i);
														entry[1] += friendWeight / this.friendList.size();
												}
										}

										int foeIndex = -1;
										byte foeWeight = 0;

										for (int i = 0; i < this.foeList.size(); ++i) {
												byte[] entry;
												if ((entry = (byte[]) this.foeList.elementAt(i))[0] == fallen.camp) {
														foeIndex = i;
														foeWeight = entry[1];
														this.foeList.removeElementAt(i);
														break;
												}
										}

										// If one foe row is left, camps 2 and 3 empty the list
										// entirely, and camp 1 takes the whole freed weight.
										if (foeIndex > -1 && this.foeList != null && this.foeList.size() == 1) {
												byte[] entry;
												if ((entry = (byte[]) this.foeList.elementAt(0))[0] != 2 && entry[0] != 3) {
														if (entry[0] == 1) {
																entry[1] += foeWeight;
														}
												} else {
														this.foeList.removeAllElements();
												}
										}

										// With two foe rows left, camp 2 takes the freed weight
										// when paired with camp 1 or camp 3. Camps 1 and 3
										// together split it in half each.
										if (foeIndex > -1 && this.foeList != null && this.foeList.size() == 2) {
												byte[] first = (byte[]) this.foeList.elementAt(0);
												byte[] second = (byte[]) this.foeList.elementAt(1);
												if (first[0] == 1 && second[0] == 2) {
														second[1] += foeWeight;
														return;
												}

												if (first[0] == 2 && second[0] == 1) {
														first[1] += foeWeight;
														return;
												}

												if (first[0] == 3 && second[0] == 2) {
														second[1] += foeWeight;
														return;
												}

												if (first[0] == 2 && second[0] == 3) {
														first[1] += foeWeight;
														return;
												}

												if (first[0] == 1 && second[0] == 3 || first[0] == 3 && second[0] == 1) {
														first[1] += foeWeight / 2;
														second[1] += foeWeight / 2;
												}
												break;
										}
										return;
								}
								// Camp 1 only spreads the fallen camp's friend weight over its
								// other friend rows.
								case 1: {
										int friendIndex = -1;
										byte friendWeight = 0;

										for (int i = 0; i < this.friendList.size(); ++i) {
												byte[] entry;
												if ((entry = (byte[]) this.friendList.elementAt(i))[0] == fallen.camp) {
														friendIndex = i;
														friendWeight = entry[1];
														this.friendList.removeElementAt(i);
														break;
												}
										}

										if (friendIndex > -1 && this.friendList != null && this.friendList.size() > 0) {
												for (int i = 0; i < this.friendList.size(); ++i) {
														byte[] entry = (byte[]) this.friendList.elementAt(i);
														entry[1] += friendWeight / this.friendList.size();
												}
												break;
										}
										return;
								}
								case 2: {
										int friendIndex = -1;
										byte friendWeight = 0;

										for (int i = 0; i < this.friendList.size(); ++i) {
												byte[] entry;
												if ((entry = (byte[]) this.friendList.elementAt(i))[0] == fallen.camp) {
														friendIndex = i;
														friendWeight = entry[1];
														this.friendList.removeElementAt(i);
														break;
												}
										}

										// When the fallen camp leaves camp 2 with one friend row,
										// that row takes the whole weight. With none left, a row
										// {0, 100, 0} is added, so rollWeighted has a camp to
										// pick.
										if (friendIndex > -1) {
												if (this.friendList != null && this.friendList.size() == 1) {
														byte[] entry = (byte[]) this.friendList.elementAt(0);
														entry[1] += friendWeight;
												} else if (this.friendList != null && this.friendList.size() == 0) {
														this.friendList.addElement(new byte[]{0, 100, 0});
												}
										}

										boolean campOneAlive = false;
										boolean campThreeAlive = false;

										// Foe rows depend on which of camps 1 and 3 still have a
										// seat with life above 0. Exactly one alive makes camp 0
										// the sole foe; neither alive empties the list; both alive
										// keep it unchanged.
										for (int i = 0; i < BattleScreen.seats.length; ++i) {
												if (BattleScreen.seats[i].camp == 1) {
														if (BattleScreen.seats[i].lifePoints > 0) {
																campOneAlive = true;
														}
												} else if (BattleScreen.seats[i].camp == 3 && BattleScreen.seats[i].lifePoints > 0) {
														campThreeAlive = true;
												}
										}

										if (campOneAlive && !campThreeAlive) {
												this.foeList.removeAllElements();
												this.foeList.addElement(new byte[]{0, 100, 0});
												break;
										}

										if (!campOneAlive && campThreeAlive) {
												this.foeList.removeAllElements();
												this.foeList.addElement(new byte[]{0, 100, 0});
												break;
										}

										if (!campOneAlive && !campThreeAlive) {
												this.foeList.removeAllElements();
												break;
										}
										return;
								}
								case 3: {
										int friendIndex = -1;
										byte friendWeight = 0;

										for (int i = 0; i < this.friendList.size(); ++i) {
												byte[] entry;
												if ((entry = (byte[]) this.friendList.elementAt(i))[0] == fallen.camp) {
														friendIndex = i;
														friendWeight = entry[1];
														break;
												}
										}

										// For camp 3, a fallen camp 1 row becomes camp 2 while a
										// camp-2 seat lives. Otherwise the row is removed and its
										// weight goes to the first remaining row, which must
										// exist. A fallen camp 2 spreads its weight and delta over
										// the other rows before it is removed.
										if (friendIndex > -1 && fallen.camp != 0) {
												if (fallen.camp == 1) {
														boolean campTwoAlive = false;

														for (int i = 0; i < BattleScreen.seats.length; ++i) {
																if (BattleScreen.seats[i].camp == 2 && BattleScreen.seats[i].lifePoints > 0) {
																		campTwoAlive = true;
																		break;
																}
														}

														if (campTwoAlive) {
																((byte[]) this.friendList.elementAt(friendIndex))[0] = 2;
														} else {
																this.friendList.removeElementAt(friendIndex);
																byte[] entry = (byte[]) this.friendList.elementAt(0);
																entry[1] += friendWeight;
														}
												} else if (fallen.camp == 2) {
														byte[] removed = (byte[]) this.friendList.elementAt(friendIndex);
														if (this.friendList.size() >= 2) {
																for (int i = 0; i < this.friendList.size(); ++i) {
																		if (i != friendIndex) {
																				byte[] entry = (byte[]) this.friendList.elementAt(i);
																				entry[1] += removed[1] / (this.friendList.size() - 1);
																				entry[2] += removed[2] / (this.friendList.size() - 1);
																		}
																}
														}

														this.friendList.removeElementAt(friendIndex);
												}
										}

										// After camp 1 or camp 2 falls, camp 3 has no foe rows at
										// all.
										if (fallen.camp != 2 && fallen.camp != 1) {
												return;
										}

										this.foeList.removeAllElements();
										return;
								}
								default:
										return;
						}
				} catch (Exception e) {
						e.printStackTrace();
				}

		}
}
