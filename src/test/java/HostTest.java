import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostTest {
	@Test
	public void hostStopStartAndAGameBegins() throws Exception {
		Peer.radio();
		MenuCanvas menu = Phone.menu();
		Phone.press(RIGHT, FIRE);
		assertEquals(4, Phone.state());
		assertTrue(menu.session.isBluetoothAvailable());

		// field size 3, start server, stop it, start it again
		Phone.press(DOWN, LEFT, LEFT, DOWN, FIRE);
		assertTrue(menu.session.isServerStarting());
		Phone.waitFor(() -> Phone.get(menu.session, "server") != null);
		Phone.press(FIRE);
		assertFalse(menu.session.isServerStarting());
		// the stopped server's thread ends before the next one starts
		Thread.sleep(500);
		Phone.press(FIRE);

		Peer peer = Peer.join();
		peer.send("JQubes1");
		assertEquals("3", peer.receive());
		Phone.waitFor(() -> Phone.state() == 5);
		GameBoard board = Phone.board();
		assertEquals(3, Phone.get(board, "boardSize"));
		// the host plays blue and moves first
		assertEquals(1, board.getCurrentPlayer());
		assertTrue(board.isSelected());
	}
}
