import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class JoinTest {
	@Test
	public void searchRefreshBackAndJoin() throws Exception {
		Peer.radio();
		Peer host = Peer.host();
		MenuCanvas menu = Phone.menu();
		// Multiplayer, search game
		Phone.press(RIGHT, FIRE, RIGHT, FIRE);
		assertEquals(6, Phone.state());
		Peer.listed(menu);
		// back to the multiplayer screen, then search again and refresh
		Phone.press(FIRE);
		assertEquals(4, Phone.state());
		Phone.press(FIRE);
		Peer.listed(menu);
		Phone.press(RIGHT, FIRE);
		// the found phone, connect while its services are still being read: the search ends
		Display.getDisplay(Phone.midlet).callSerially(() -> {
			// the search's redraw of the list waits for this, the phone's event thread
			Phone.waitFor(() -> menu.session.getDeviceCount() == 1);
			menu.keyPressed(menu.getKeyCode(DOWN));
			menu.keyPressed(menu.getKeyCode(FIRE));
		});
		host.connected();
		assertEquals("JQubes1", host.receive());
		host.send("3");
		Phone.waitFor(() -> Phone.state() == 5);
		GameBoard board = Phone.board();
		assertEquals(3, Phone.get(board, "boardSize"));
		// the host moves first
		assertFalse(board.isSelected());

		// after a win the joining phone asks, the host starts the new game
		Phone.blueWins();
		Phone.press(UP, RIGHT, FIRE);
		assertEquals("WantNewGame", host.receive());
		assertEquals(3, Phone.get(menu, "playAgainRow"));
		host.send("NewGame");
		Phone.waitFor(() -> Phone.board() != board);
		assertFalse(Phone.board().hasWinner());
		// the search that the connect cancelled has not started another
		assertFalse(menu.session.isInquiring());
	}
}
