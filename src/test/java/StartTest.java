import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
	@Test
	public void splashThenLanguageMenu() throws Exception {
		Phone.launch();
		// the publisher logo in the middle of the screen
		Phone.waitFor(() -> Phone.current() instanceof SplashCanvas
				&& Phone.pixel(88, 100) == 0xFEB300);

		Phone.waitFor(() -> Phone.current() instanceof LanguageCanvas);
		assertTrue("the logo", Phone.shows(0x303060, 0, 220));
		assertTrue("English highlighted", Phone.shows(0xFEB300, 0, 220));

		// paused and resumed (the window minimised and restored), it goes on where it was
		Displayable shown = Phone.current();
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertSame(shown, Phone.current());
	}
}
