/*
 * Walks each main-menu entry and back by keys, checking the state, the help text's scroll and that
 * Exit ends the MIDlet.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private static final int MAIN = 0, SETUP = 1, ABOUT = 2, MULTI = 4, HELP = 7;

	private static void expect(int state, int... keys) {
		Phone.press(keys);
		assertEquals(state, Phone.state());
	}

	@Test
	public void everyEntryAndBack() {
		MenuCanvas menu = Phone.menu();
		expect(SETUP, FIRE);
		expect(MAIN, FIRE);
		expect(MULTI, RIGHT, FIRE);
		expect(MAIN, FIRE);
		expect(ABOUT, DOWN, LEFT, LEFT, FIRE);
		expect(MAIN, FIRE);
		expect(HELP, RIGHT, FIRE);
		// Each DOWN scrolls the help text by 10 pixels and each UP scrolls it back by 10.
		expect(HELP, DOWN, DOWN);
		assertEquals(-20, Phone.get(menu, "scrollOffset"));
		expect(HELP, UP);
		assertEquals(-10, Phone.get(menu, "scrollOffset"));
		expect(MAIN, FIRE);

		// Exit: the MIDlet ends and the host's launcher takes over
		Phone.press(RIGHT);
		// FIRE on Exit runs on a daemon thread, since Phone.code waits for callSerially on the
		// display, which may not run once the MIDlet has ended.
		Thread exit = new Thread(() -> Phone.press(FIRE));
		exit.setDaemon(true);
		exit.start();
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(Phone.midlet) == null);
	}
}
