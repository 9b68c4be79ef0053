import java.util.Vector;

/**
 * One entry of BattleScreen's stage stack: a played card or skill and the seats it asks in turn.
 * replyType (promptTable column 0) says which seats are asked: 1 the picked seats, 2 every other
 * seat in play from the one after the source, 3 every seat in play from the source on, 4 the source
 * alone, 5 the first picked seat; any other value asks no one (the caller uses setTarget).
 */
public final class Stage {

	public int type;

	public Seat source;

	/** The cards the stage was made of, copied: callers empty their Vector right after. */
	public Vector playedCards = new Vector();

	/** The reply cards of the seat being asked. */
	public Vector replyCards = new Vector();

	/** For stage 39, the cards Seat.revealCards drew. */
	public Vector drawnCards = new Vector();

	/** The seats picked for it, copied from BattleScreen.activeSeats. */
	public Vector seatList = new Vector();

	public Vector targets = new Vector();

	public int targetIndex;

	public boolean done;

	/** card is the one picked from a target, which BattleScreen keeps in judgeCard. */
	public Stage(int type, Seat source, Card card, Vector cards, byte replyType) {
		this.type = type;
		this.source = source;
		if (cards != null) {
			Tools.appendTo(playedCards, cards);
		}
		if (type == 39) {
			Tools.appendTo(drawnCards, BattleScreen.drawnCards);
		}
		Tools.appendTo(seatList, BattleScreen.activeSeats);
		Seat[] seats = BattleScreen.seats;
		switch (replyType) {
		case 1:
			Tools.appendTo(targets, seatList);
			break;

		case 2:
		case 3:
			for (int i = replyType == 2 ? 1 : 0; i < seats.length; i++) {
				Seat seat = seats[(source.position + i) % seats.length];
				if (!seat.eliminated) {
					targets.addElement(seat);
				}
			}
			break;

		case 4:
			targets.addElement(source);
			break;

		case 5:
			if (seatList.size() > 0) {
				targets.addElement(seatList.elementAt(0));
			}
			break;

		default:
			break;
		}
	}

	public void setTarget(Seat seat) {
		targets.addElement(seat);
	}

	public void clearTargets() {
		targets.removeAllElements();
		targetIndex = 0;
	}
}
