import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class PlayAgainTest {
	@Test
	public void bothMustSayYesAndNoEndsTheConnection() throws Exception {
		Peer.radio();
		MenuCanvas menu = Phone.menu();
		// Multiplayer, start server with field size 5
		Phone.press(RIGHT, FIRE, DOWN, DOWN, FIRE);
		Peer peer = Peer.join();
		peer.send("JQubes1");
		assertEquals("5", peer.receive());
		Phone.waitFor(() -> Phone.state() == 5);

		// this phone says Yes first and waits for the other
		GameBoard first = Phone.board();
		Phone.blueWins();
		Phone.press(UP, RIGHT, FIRE);
		assertEquals(3, Phone.get(menu, "playAgainRow"));
		peer.send("WantNewGame");
		assertEquals("NewGame", peer.receive());
		Phone.waitFor(() -> Phone.board() != first);
		assertEquals(-1, Phone.get(menu, "playAgainRow"));

		// the other phone says Yes first: this phone's Yes starts the game at once
		GameBoard second = Phone.board();
		Phone.blueWins();
		peer.send("WantNewGame");
		Phone.waitFor(() -> (Boolean) Phone.get(menu.session, "newGameRequested"));
		Phone.press(UP, RIGHT, FIRE);
		assertEquals("NewGame", peer.receive());
		assertNotSame(second, Phone.board());

		// No ends the connection and returns to the multiplayer screen
		Phone.blueWins();
		Phone.press(UP, FIRE);
		assertEquals("Close", peer.receive());
		assertEquals(4, Phone.state());
		assertEquals(false, menu.session.isConnected());
	}
}
