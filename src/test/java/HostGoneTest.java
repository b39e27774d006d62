import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostGoneTest {
	@Test
	public void connectingToAHostThatIsGoneShowsTheMessage() throws Exception {
		Peer.radio();
		Peer host = Peer.host();
		MenuCanvas menu = Phone.menu();
		Phone.press(RIGHT, FIRE, RIGHT, FIRE);
		Peer.listed(menu);
		host.server.close();

		Phone.press(DOWN, FIRE);
		Phone.waitFor(() -> (Boolean) Phone.get(menu, "overlayShown"));
		// the message, its title in red
		assertTrue(Phone.shows(0xFF0000, 0, 10));
		Phone.press(FIRE);
		assertFalse((Boolean) Phone.get(menu, "overlayShown"));
		assertEquals(6, Phone.state());
	}
}
