import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashThenLanguageMenu() {
		Phone.launch();
		// the publisher logo in the middle of the screen
		Phone.waitFor(() -> Phone.current() instanceof SplashCanvas
				&& Phone.pixel(88, 100) == 0xFEB300);

		Phone.waitFor(() -> Phone.current() instanceof LanguageCanvas);
		assertTrue("the logo", Phone.shows(0x303060, 0, 220));
		assertTrue("English highlighted", Phone.shows(0xFEB300, 0, 220));
	}
}
