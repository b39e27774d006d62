/*
 * Checks that connecting to a listed host whose server has since closed shows a message with a red
 * title over the search list. It then checks that, once the message is dismissed, the same phone
 * can still host a game on field size 2 and send its first move.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HostGoneTest {
	@Test
	public void connectingToAHostThatIsGoneShowsTheMessageThenThePhoneCanHost() throws Exception {
		Peer.radio();
		Peer host = Peer.host();
		MenuCanvas menu = Phone.menu();
		Phone.press(RIGHT, FIRE, RIGHT, FIRE);
		Peer.listed(menu);
		// Closing the notifier after the search has listed the host leaves a device that is found
		// but no longer accepts connections.
		host.server.close();

		Phone.press(DOWN, FIRE);
		// the message, its title in red
		Phone.waitFor(() -> (Boolean) Phone.get(menu, "overlayShown")
				&& Phone.shows(0xFF0000, 0, 10));
		Phone.press(FIRE);
		assertFalse((Boolean) Phone.get(menu, "overlayShown"));
		assertEquals(6, Phone.state());

		// the failed connect is over: this phone can host a game, field size 2
		Phone.press(UP, FIRE, DOWN, LEFT, LEFT, LEFT, DOWN, FIRE);
		Peer peer = Peer.join();
		peer.send("JQubes1");
		// The host answers the joining peer's greeting with the field size it was set to.
		assertEquals("2", peer.receive());
		Phone.waitFor(() -> Phone.state() == 5 && Phone.board().isSelected());
		assertFalse((Boolean) Phone.get(menu, "overlayShown"));
		GameBoard board = Phone.board();
		Phone.press(FIRE);
		// Blue's move on the square where the cursor starts goes out as 1:1, and the turn then
		// passes to the remote red player.
		assertEquals("1:1", peer.receive());
		Phone.waitFor(() -> board.getCurrentPlayer() == 2);
		assertFalse(board.isSelected());
	}
}
