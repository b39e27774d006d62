import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuitTest {
	/** Starts the server, lets the other phone join and waits for the game. */
	private static Peer game() throws Exception {
		Phone.press(FIRE);
		Peer peer = Peer.join();
		peer.send("JQubes1");
		peer.receive();
		Phone.waitFor(() -> Phone.state() == 5);
		return peer;
	}

	@Test
	public void eitherPhoneQuits() throws Exception {
		Peer.radio();
		MenuCanvas menu = Phone.menu();
		Phone.press(RIGHT, FIRE, DOWN, DOWN);

		// the other phone quits: the message, then any key returns to the menu
		Peer peer = game();
		peer.send("Close");
		Phone.waitFor(() -> (Boolean) Phone.get(menu, "messageDismissPending"));
		Phone.waitFor(() -> Phone.pixel(88, 110) == 0x202040);
		Phone.press(UP);
		assertEquals(4, Phone.state());

		// this phone leaves through the exit dialog: the other is told, the menu is drawn
		peer = game();
		Phone.code(-6);
		Phone.press(RIGHT, FIRE);
		assertEquals("Close", peer.receive());
		assertEquals(4, Phone.state());
		assertEquals(0, Phone.pixel(0, 219));

		// the other phone's connection drops: this phone's session ends, the exit dialog leaves
		peer = game();
		peer.in.close();
		peer.out.close();
		peer.connection.close();
		Phone.waitFor(() -> !menu.session.isConnected());
		Phone.code(-6);
		Phone.press(RIGHT, FIRE);
		assertEquals(4, Phone.state());

		// the MIDlet is destroyed: the other is told too
		peer = game();
		Phone.midlet.destroyApp(true);
		assertEquals("Close", peer.receive());
	}
}
