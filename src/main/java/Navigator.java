import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Navigator {

	/** Plays /tune<n>.wav once; where there is no sound it stays silent. */
	public static void go(int n) {
		try {
			Player p = Manager.createPlayer(Navigator.class.getResourceAsStream("/tune" + n + ".wav"), "audio/x-wav");
			p.start();
		} catch (Throwable e) {
		}
	}
}
