/*
 * Checks ImageUtil's text wrapping against the emulator's default font and its image fitting on
 * blank images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageUtilTest {
	private static Font font;

	@BeforeClass
	public static void phone() {
		Phone.start();
		font = Font.getDefaultFont();
	}

	@Test
	public void wrapTextBreaksAtNewlinesAndSpaces() {
		assertEquals(3, ImageUtil.wrapText("one\ntwo\nthree", 1000, font).size());

		// The line is as wide as the first three words, so the text must break.
		String text = "the playing field consists of squares";
		int width = font.stringWidth("the playing field");
		Vector lines = ImageUtil.wrapText(text, width, font);
		assertTrue(lines.size() > 1);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			// Each trimmed line must fit the width, and joining the lines must give back the text,
			// so no character is dropped.
			assertTrue(font.stringWidth(((String) lines.elementAt(i)).trim()) <= width);
			all.append(lines.elementAt(i));
		}
		assertEquals(text, all.toString());
	}

	@Test
	public void aWordWiderThanTheLineStandsAlone() {
		// The width fits only "a b", so the long word gets a line of its own, keeping its trailing
		// space.
		Vector lines = ImageUtil.wrapText("a squareswithoutend b", font.stringWidth("a b"), font);
		assertEquals("a ", lines.elementAt(0));
		assertEquals("squareswithoutend ", lines.elementAt(1));
		assertEquals("b", lines.lastElement());
	}

	@Test
	public void fitKeepsTheBoxAndTheShape() {
		Image wide = Image.createImage(200, 100);
		// A 200x100 image in a 100x120 box is limited by the width: half scale, 100x50.
		Image fitted = ImageUtil.fit(wide, 100, 120);
		assertEquals(100, fitted.getWidth());
		assertEquals(50, fitted.getHeight());

		// too tall for the smaller side: shrunk until it fits
		fitted = ImageUtil.fit(Image.createImage(100, 200), 80, 100);
		assertTrue(fitted.getWidth() <= 80);
		assertTrue(fitted.getHeight() <= 100);
		// The integer ratio of height to width checks that the 100x200 image is still about twice
		// as tall as it is wide.
		assertEquals(2, fitted.getHeight() / fitted.getWidth());
	}
}
