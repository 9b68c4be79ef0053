/**
 * The shared base of BattleScreen and Seat. It holds the game's data as the two classes read it.
 * Suits: 0 spade, 1 heart, 2 club, 3 diamond, so even suits are black and odd suits red.
 * Camps: 0 主公, 1 忠臣, 2 内奸, 3 反贼. A general's faction is 0 for a man and 1 for a woman; its
 * level is its kingdom: 0 魏, 1 蜀, 2 吴, 3 群.
 */
public abstract class BattleCanvas {

	public static int totalScore;

	/** Skill names, by skill number 0-44. */
	public static String[] cardNames = {
			"仁德", "激将", "武圣", "咆哮", "龙胆", "马术", "铁骑", "观星", "空城", "集智",
			"奇才", "奸雄", "护驾", "天妒", "遗计", "反馈", "鬼才", "刚烈", "突袭", "裸衣",
			"倾国", "洛神", "制衡", "救援", "奇袭", "克己", "苦肉", "英姿", "反间", "国色",
			"流离", "谦逊", "连营", "结姻", "枭姬", "急救", "青囊", "无双", "离间", "闭月",
			// 40: a club card as 顺手牵羊. 41: held by no general, nothing reads it. 42: an attack
			// or duel between the holder and a seat of the other faction deals 2. 43 (held
			// through 42): the cards of 遗计 are kept, not shared. 44 (held through 克己): heal 1
			// at the end of a turn without an attack.
			"劫掠", "骁勇", "风流", "藏计", "养息"
	};

	/** Card names, by card type 0-27. */
	public static String[] cardLabels = {
			"杀", "闪", "桃", "决斗", "过河拆桥", "顺手牵羊", "南蛮入侵", "万箭齐发", "桃园结义", "无中生有",
			"五谷丰登", "借刀杀人", "无懈可击", "乐不思蜀", "闪电", "诸葛连弩", "雌雄双股剑", "寒冰剑", "青釭剑", "青龙偃月刀",
			"丈八蛇矛", "贯石斧", "方天画戟", "麒麟弓", "八卦阵", "仁王盾", "防御马", "进攻马"
	};

	/** The deck: one row per card, {number, suit, rank, type}. */
	public static byte[][] cardData = {
			// 0 杀
			{ 0, 0, 1, 0 }, { 1, 1, 8, 0 }, { 2, 2, 2, 0 }, { 3, 3, 9, 0 }, { 4, 0, 4, 0 }, { 5, 1, 11, 0 },
			{ 6, 2, 5, 0 }, { 7, 3, 12, 0 }, { 8, 0, 7, 0 }, { 9, 1, 1, 0 }, { 10, 2, 8, 0 }, { 11, 3, 2, 0 },
			{ 12, 0, 10, 0 }, { 13, 1, 4, 0 }, { 14, 2, 11, 0 }, { 15, 3, 5, 0 }, { 16, 0, 13, 0 }, { 17, 1, 7, 0 },
			{ 18, 2, 1, 0 }, { 19, 3, 8, 0 }, { 20, 0, 3, 0 }, { 21, 1, 10, 0 }, { 22, 2, 4, 0 }, { 23, 3, 11, 0 },
			{ 24, 0, 6, 0 }, { 25, 1, 13, 0 }, { 26, 2, 7, 0 }, { 27, 3, 1, 0 }, { 28, 0, 9, 0 }, { 29, 1, 3, 0 },
			// 1 闪
			{ 30, 2, 10, 1 }, { 31, 3, 4, 1 }, { 32, 0, 12, 1 }, { 33, 1, 6, 1 }, { 34, 2, 13, 1 }, { 35, 3, 7, 1 },
			{ 36, 0, 2, 1 }, { 37, 1, 9, 1 }, { 38, 2, 3, 1 }, { 39, 3, 10, 1 }, { 40, 0, 5, 1 }, { 41, 1, 12, 1 },
			{ 42, 2, 6, 1 }, { 43, 3, 13, 1 }, { 44, 0, 8, 1 },
			// 2 桃
			{ 45, 1, 2, 2 }, { 46, 2, 9, 2 }, { 47, 3, 3, 2 }, { 48, 0, 11, 2 }, { 49, 1, 5, 2 }, { 50, 2, 12, 2 },
			{ 51, 3, 6, 2 }, { 52, 0, 1, 2 },
			// 3 决斗
			{ 53, 1, 8, 3 }, { 54, 2, 2, 3 }, { 55, 3, 9, 3 },
			// 4 过河拆桥
			{ 56, 0, 4, 4 }, { 57, 1, 11, 4 }, { 58, 2, 5, 4 }, { 59, 3, 12, 4 }, { 60, 0, 7, 4 }, { 61, 1, 1, 4 },
			// 5 顺手牵羊
			{ 62, 2, 8, 5 }, { 63, 3, 2, 5 }, { 64, 0, 10, 5 }, { 65, 1, 4, 5 }, { 66, 2, 11, 5 },
			// 6 南蛮入侵
			{ 67, 3, 5, 6 }, { 68, 0, 13, 6 }, { 69, 1, 7, 6 },
			// 7 万箭齐发
			{ 70, 2, 1, 7 },
			// 8 桃园结义
			{ 71, 3, 8, 8 },
			// 9 无中生有
			{ 72, 0, 3, 9 }, { 73, 1, 10, 9 }, { 74, 2, 4, 9 }, { 75, 3, 11, 9 },
			// 10 五谷丰登
			{ 76, 0, 6, 10 }, { 77, 1, 13, 10 },
			// 11 借刀杀人
			{ 78, 2, 7, 11 }, { 79, 3, 1, 11 },
			// 12 无懈可击
			{ 80, 0, 9, 12 }, { 81, 1, 3, 12 }, { 82, 2, 10, 12 }, { 83, 3, 4, 12 },
			// 13 乐不思蜀
			{ 84, 0, 12, 13 }, { 85, 1, 6, 13 }, { 86, 2, 13, 13 },
			// 14 闪电
			{ 87, 3, 7, 14 }, { 88, 0, 2, 14 },
			// 15 诸葛连弩
			{ 89, 1, 9, 15 }, { 90, 2, 3, 15 },
			// 16 雌雄双股剑
			{ 91, 3, 10, 16 },
			// 17 寒冰剑
			{ 92, 0, 5, 17 },
			// 18 青釭剑
			{ 93, 1, 12, 18 },
			// 19 青龙偃月刀
			{ 94, 2, 6, 19 },
			// 20 丈八蛇矛
			{ 95, 3, 13, 20 },
			// 21 贯石斧
			{ 96, 0, 8, 21 },
			// 22 方天画戟
			{ 97, 1, 2, 22 },
			// 23 麒麟弓
			{ 98, 2, 9, 23 },
			// 24 八卦阵
			{ 99, 3, 3, 24 }, { 100, 0, 11, 24 },
			// 25 仁王盾
			{ 101, 1, 5, 25 },
			// 26 防御马
			{ 102, 2, 12, 26 }, { 103, 3, 6, 26 }, { 104, 0, 13, 26 },
			// 27 进攻马
			{ 105, 1, 1, 27 }, { 106, 2, 7, 27 }, { 107, 3, 10, 27 }
	};

	/** Kinds 0-24 have their own portrait. */
	public static byte[] primaryKinds = {
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24
	};

	/** Kinds 25 and 26 are variants of kinds 0 and 1 and use their portraits. */
	public static byte[] secondaryKinds = {
			25, 26
	};

	/** By kind: {faction, maxLife, level, slot 0 skill, slot 1 skill or -1}. */
	public static byte[][] seatKinds = {
			{ 0, 4, 2, 24, -1 }, // 0 甘宁
			{ 0, 3, 0, 13, 14 }, // 1 郭嘉
			{ 0, 4, 1, 0, 1 }, // 2 刘备
			{ 0, 4, 1, 2, -1 }, // 3 关羽
			{ 0, 4, 1, 3, -1 }, // 4 张飞
			{ 0, 3, 1, 7, 8 }, // 5 诸葛亮
			{ 0, 4, 1, 4, -1 }, // 6 赵云
			{ 0, 4, 1, 5, 6 }, // 7 马超
			{ 1, 3, 1, 9, 10 }, // 8 黄月英
			{ 0, 4, 0, 11, 12 }, // 9 曹操
			{ 0, 3, 0, 15, 16 }, // 10 司马懿
			{ 0, 4, 0, 17, -1 }, // 11 夏侯惇
			{ 0, 4, 0, 18, -1 }, // 12 张辽
			{ 0, 4, 0, 19, -1 }, // 13 许褚
			{ 1, 3, 0, 20, 21 }, // 14 甄姬
			{ 0, 4, 2, 22, 23 }, // 15 孙权
			{ 0, 4, 2, 25, -1 }, // 16 吕蒙
			{ 0, 4, 2, 26, -1 }, // 17 黄盖
			{ 0, 3, 2, 27, 28 }, // 18 周瑜
			{ 1, 3, 2, 29, 30 }, // 19 大乔
			{ 0, 3, 2, 31, 32 }, // 20 陆逊
			{ 1, 3, 2, 33, 34 }, // 21 孙尚香
			{ 0, 3, 3, 35, 36 }, // 22 华佗
			{ 0, 4, 3, 37, -1 }, // 23 吕布
			{ 1, 3, 3, 38, 39 }, // 24 貂蝉
			{ 0, 4, 2, 40, -1 }, // 25 锦帆甘宁
			{ 0, 3, 0, 14, 42 } // 26 浪子郭嘉
	};

	public static String[] generalNames = {
			"甘宁", "郭嘉", "刘备", "关羽", "张飞", "诸葛亮", "赵云", "马超", "黄月英", "曹操",
			"司马懿", "夏侯惇", "张辽", "许褚", "甄姬", "孙权", "吕蒙", "黄盖", "周瑜", "大乔",
			"陆逊", "孙尚香", "华佗", "吕布", "貂蝉", "锦帆甘宁", "浪子郭嘉"
	};

	/** 2 + skill: the skill's icon (0-42). 45 + kind: the portrait of a primary kind. */
	public static String[] imageNames = {
			"", "", "/skill0.png", "/skill1.png", "/skill2.png", "/skill3.png",
			"/skill4.png", "/skill5.png", "/skill6.png", "/skill7.png", "/skill8.png", "/skill9.png",
			"/skill10.png", "/skill11.png", "/skill12.png", "/skill13.png", "/skill14.png", "/skill15.png",
			"/skill16.png", "/skill17.png", "/skill18.png", "/skill19.png", "/skill20.png", "/skill21.png",
			"/skill22.png", "/skill23.png", "/skill24.png", "/skill25.png", "/skill26.png", "/skill27.png",
			"/skill28.png", "/skill29.png", "/skill30.png", "/skill31.png", "/skill32.png", "/skill33.png",
			"/skill34.png", "/skill35.png", "/skill36.png", "/skill37.png", "/skill38.png", "/skill39.png",
			"/skill40.png", "/skill41.png", "/skill42.png", "/general0.png", "/general1.png", "/general2.png",
			"/general3.png", "/general4.png", "/general5.png", "/general6.png", "/general7.png", "/general8.png",
			"/general9.png", "/general10.png", "/general11.png", "/general12.png", "/general13.png", "/general14.png",
			"/general15.png", "/general16.png", "/general17.png", "/general18.png", "/general19.png", "/general20.png",
			"/general21.png", "/general22.png", "/general23.png", "/general24.png"
	};

	/** By skill: {2 fired with the * or # key, 1 asked by a prompt, 0 works by itself}. */
	public static byte[][] skillInfo = {
			{ 2 }, { 2 }, { 2 }, { 0 }, { 2 }, { 0 }, { 0 }, { 1 }, { 0 }, { 0 }, // 0-9
			{ 0 }, { 0 }, { 2 }, { 0 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, // 10-19
			{ 2 }, { 1 }, { 2 }, { 0 }, { 2 }, { 0 }, { 2 }, { 0 }, { 2 }, { 2 }, // 20-29
			{ 2 }, { 0 }, { 0 }, { 2 }, { 0 }, { 2 }, { 2 }, { 0 }, { 2 }, { 0 }, // 30-39
			{ 2 }, { 0 }, { 0 }, { 0 }, { 0 } // 40-44
	};

	/** {slot skill, skill}: a general with the slot skill also has the skill. */
	public static byte[][] skillTable = {
			{ 42, 43 },
			{ 25, 44 }
	};

	/**
	 * The AI's card rules: {slot the card goes to or -1, 1 when it is aimed at picked seats,
	 * category, card type}. Category 2 is equipment, 1 a trick to check first; types with no row
	 * (0, 1, 2, 12) are category 0.
	 */
	public static byte[][] skillRules = {
			{ -1, 1, 1, 3 }, { -1, 1, 1, 4 }, { -1, 1, 1, 5 }, { -1, 0, 1, 6 }, { -1, 0, 1, 7 },
			{ -1, 0, 1, 8 }, { -1, 0, 1, 9 }, { -1, 0, 1, 10 }, { -1, 1, 1, 11 }, { -1, 1, 1, 13 },
			{ -1, 0, 1, 14 },
			{ 0, 0, 2, 15 }, { 0, 0, 2, 16 }, { 0, 0, 2, 17 }, { 0, 0, 2, 18 }, { 0, 0, 2, 19 },
			{ 0, 0, 2, 20 }, { 0, 0, 2, 21 }, { 0, 0, 2, 22 }, { 0, 0, 2, 23 },
			{ 1, 0, 2, 24 }, { 1, 0, 2, 25 }, { 2, 0, 2, 26 }, { 3, 0, 2, 27 }
	};

	/**
	 * By stage type 0-41: {the seats a new stage asks, the card type that answers it or -1}. Seats
	 * (as Stage reads them): 1 the picked seats, 2 every other seat in play from the one after the
	 * source, 3 every seat in play from the source on, 5 the first picked seat, 0 no one (the caller
	 * sets the target, or nobody is asked).
	 */
	public static byte[][] promptTable = {
			{ 1, 1 }, // 0 杀
			{ 0, -1 }, // 1 闪
			{ 0, -1 }, // 2 桃
			{ 1, 0 }, // 3 决斗
			{ 1, -1 }, // 4 过河拆桥
			{ 1, -1 }, // 5 顺手牵羊
			{ 2, 0 }, // 6 南蛮入侵
			{ 2, 1 }, // 7 万箭齐发
			{ 3, -1 }, // 8 桃园结义
			{ 0, -1 }, // 9 无中生有
			{ 3, -1 }, // 10 五谷丰登
			{ 5, 0 }, // 11 借刀杀人: only the weapon holder is asked
			{ 0, -1 }, // 12 无懈可击
			{ 1, -1 }, // 13 乐不思蜀
			{ 0, -1 }, // 14 闪电
			{ 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, // 15-19 equipment
			{ 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, { 0, -1 }, // 20-24
			{ 0, -1 }, { 0, -1 }, { 0, -1 }, // 25-27
			{ 3, 2 }, // 28 a dying seat asks for 桃
			{ 0, 0 }, // 29 the duel passed back
			{ 2, 0 }, // 30 激将
			{ 2, 1 }, // 31 护驾
			{ 0, -1 }, // 32 遗计 hands out cards
			{ 0, -1 }, // 33 反馈
			{ 0, -1 }, // 34 刚烈 judgement
			{ 0, -1 }, // 35 寒冰剑
			{ 0, 0 }, // 36 青龙偃月刀: seat 0 picks another 杀
			{ 0, -1 }, // 37 贯石斧
			{ 0, -1 }, // 38 麒麟弓
			{ 0, -1 }, // 39 cards drawn
			{ 2, 0 }, // 40 激将 on the turn
			{ 0, -1 } // 41 刚烈 against seat 0
	};

	/** The asks for reply types 0-2, then the ask of a 无懈可击 round. */
	public static String[] promptNames = {
			"请打出一张杀", "请打出一张闪", "请打出一张桃", "是否打出无懈可击？"
	};

	/*
	 * Input queues. A step is {inputMode, argument}: inputMode 1 picks a seat (argument: the
	 * updateSeatStates rule); 2 picks from a hand, 3 from hand and equipment, 4 also from the
	 * judgement area, 8 from the horses, 9 from the cards to hand out (argument: 0 one card, 1
	 * two, 2 any number); 6 asks yes or no. Cards of seat 0 are always picked before any seat.
	 */

	/** By card type 0-27: the steps after seat 0 chose the card. */
	public static byte[][][] cardActionTable = {
			{ { 1, 1 } }, // 0 杀
			{}, // 1 闪
			{}, // 2 桃
			{ { 1, 1 } }, // 3 决斗
			{ { 1, 1 }, { 4, 0 } }, // 4 过河拆桥
			{ { 1, 1 }, { 4, 0 } }, // 5 顺手牵羊
			{}, {}, {}, {}, {}, // 6-10
			{ { 1, 2 }, { 1, 0 } }, // 11 借刀杀人: the weapon holder, then the victim
			{}, // 12 无懈可击
			{ { 1, 1 } }, // 13 乐不思蜀
			{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {} // 14-27
	};

	/** Skills seat 0 uses on its turn: {{skill, -1}, steps...}. */
	public static byte[][][] activeSkillTable = {
			{ { 0, -1 }, { 2, 2 }, { 1, 1 } }, // 仁德
			{ { 1, -1 }, { 1, 1 } }, // 激将
			{ { 2, -1 }, { 2, 0 }, { 1, 1 } }, // 武圣
			{ { 4, -1 }, { 2, 0 }, { 1, 1 } }, // 龙胆
			{ { 22, -1 }, { 2, 2 } }, // 制衡
			{ { 24, -1 }, { 2, 0 }, { 1, 1 }, { 4, 0 } }, // 奇袭
			{ { 26, -1 } }, // 苦肉
			{ { 28, -1 }, { 1, 1 } }, // 反间
			{ { 29, -1 }, { 2, 0 }, { 1, 1 } }, // 国色
			{ { 33, -1 }, { 2, 1 }, { 1, 3 } }, // 结姻
			{ { 36, -1 }, { 2, 0 }, { 1, 4 } }, // 青囊
			{ { 38, -1 }, { 2, 0 }, { 1, 5 }, { 1, 5 } }, // 离间: the second seat duels the first
			{ { 40, -1 }, { 2, 0 }, { 1, 1 }, { 4, 0 } } // 劫掠
	};

	/** Skills seat 0 answers with: {{skill, the reply type it answers}, steps...}. */
	public static byte[][][] responseSkillTable = {
			{ { 1, 0 } }, // 激将
			{ { 2, 0 }, { 2, 0 } }, // 武圣
			{ { 4, 0 }, { 2, 0 } }, // 龙胆
			{ { 4, 1 }, { 2, 0 } },
			{ { 12, 1 } }, // 护驾
			{ { 20, 1 }, { 2, 0 } }, // 倾国
			{ { 30, 1 }, { 2, 0 }, { 1, 1 } }, // 流离: a card, then the seat the 杀 goes to
			{ { 35, 2 }, { 2, 0 } } // 急救
	};

	/**
	 * The weapon and skill prompts of seat 0: {{6, kind, variant}, steps...}. Kinds: 0 突袭, 1 遗计,
	 * 2 方天画戟, 3 寒冰剑, 4 青龙偃月刀, 5 贯石斧, 6 麒麟弓, 7 反馈, 8 刚烈, 9 丈八蛇矛.
	 */
	public static byte[][][] hintActionTable = {
			{ { 6, 0, 0 }, { 1, 1 }, { 2, 0 } }, // from one seat
			{ { 6, 0, 1 }, { 1, 1 }, { 2, 0 }, { 1, 1 }, { 2, 0 } }, // from two seats
			{ { 6, 1, 0 }, { 9, 2 }, { 1, 1 } },
			{ { 6, 2, 0 }, { 1, 1 }, { 1, 1 } }, // two targets
			{ { 6, 2, 1 }, { 1, 1 }, { 1, 1 }, { 1, 1 } }, // three targets
			{ { 6, 3, 0 }, { 3, 1 } },
			{ { 6, 4, 0 }, { 2, 0 } },
			{ { 6, 5, 0 }, { 3, 1 } },
			{ { 6, 6, 0 }, { 8, 0 } },
			{ { 6, 7, 0 }, { 3, 0 } },
			{ { 6, 8, 0 }, { 2, 1 } },
			{ { 6, 9, 0 }, { 2, 1 }, { 1, 1 } }, // on the turn: two cards, then the target
			{ { 6, 9, 1 }, { 2, 1 } } // as an answer
	};

	/**
	 * {skill, rule, card type it plays as or -1}. Rules: 0-3 that suit, 4 even suits, 5 odd
	 * suits, 6 any card, 7 the last two, 8 type 1 only, 9 type 0 only, -1 none.
	 */
	public static byte[][] cardRuleTable = {
			{ 0, 6, -1 },
			{ 1, -1, -1 },
			{ 2, 5, 0 },
			{ 4, 8, 0 },
			{ 4, 9, 1 },
			{ 14, 6, -1 },
			{ 15, 6, -1 },
			{ 20, 4, 1 },
			{ 22, 6, -1 },
			{ 24, 4, 4 },
			{ 26, -1, -1 },
			{ 28, -1, -1 },
			{ 29, 3, 13 },
			{ 30, 6, -1 },
			{ 33, 6, -1 },
			{ 35, 5, 2 },
			{ 36, 6, -1 },
			{ 38, 6, -1 },
			{ 40, 2, 5 }
	};

	/** {weapon type, reach}. */
	public static byte[][] weaponRangeTable = {
			{ 15, 1 }, { 16, 2 }, { 17, 2 }, { 18, 2 }, { 19, 3 }, { 20, 3 }, { 21, 3 }, { 22, 4 }, { 23, 5 }
	};

	/**
	 * By camp, the camps an AI seat attacks: {camp, weight, delta}. Weights add to 100 and deltas
	 * to 0; the weights move by the deltas once a round.
	 */
	public static byte[][][] friendTemplates = {
			{ { 3, 70, 0 }, { 2, 30, 0 } },
			{ { 3, 70, 0 }, { 2, 30, 0 } },
			{ { 3, 60, 0 }, { 1, 40, 0 } },
			{ { 0, 70, 2 }, { 1, 30, -2 } }
	};

	/**
	 * By camp, the camps an AI seat protects: {camp, weight, delta}. The lord trusts the traitor
	 * less each round and stops protecting it after four.
	 */
	public static byte[][][] foeTemplates = {
			{ { 1, 60, 10 }, { 2, 40, -10 } },
			{ { 0, 100, 0 } },
			{ { 0, 100, 0 } },
			{ { 2, 100, 0 } }
	};

	public static int[] highScores = {
			150, 120, 90, 60, 30
	};

	/** The hints for stage types 0-27; X and Y stand for the names of the picked seats. */
	public static String[] messageTexts = {
			"向X出杀",
			"打出了闪",
			"吃桃回复1点体力",
			"向X发起决斗",
			"对X使用过河拆桥",
			"对X使用顺手牵羊",
			"南蛮入侵！其他角色须出杀",
			"万箭齐发！其他角色须出闪",
			"桃园结义，众人回复体力",
			"无中生有，摸两张牌",
			"五谷丰登，每人选一张牌",
			"借刀杀人：X须向Y出杀",
			"打出了无懈可击",
			"对X使用乐不思蜀",
			"闪电悬于头顶",
			"装备了诸葛连弩",
			"装备了雌雄双股剑",
			"装备了寒冰剑",
			"装备了青釭剑",
			"装备了青龙偃月刀",
			"装备了丈八蛇矛",
			"装备了贯石斧",
			"装备了方天画戟",
			"装备了麒麟弓",
			"装备了八卦阵",
			"装备了仁王盾",
			"装备了防御马",
			"装备了进攻马"
	};
}
