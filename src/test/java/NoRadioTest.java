/*
 * Without Peer.radio, multiplayer finds no Bluetooth and shows its message highlighted in the menu
 * area.
 */
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NoRadioTest {
	@Test
	public void multiplayerSaysBluetoothIsNotAvailable() {
		MenuCanvas menu = Phone.menu();
		Phone.press(RIGHT, FIRE);
		assertEquals(4, Phone.state());
		assertFalse(menu.session.isBluetoothAvailable());
		// the message, highlighted, in the middle of the menu area
		int y = menu.originY + (menu.areaHeight - 12) / 2;
		assertTrue(Phone.shows(0xFEB300, y, y + 12));
	}
}
