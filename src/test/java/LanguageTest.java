/*
 * Checks that the picked language switches the menu's texts, is stored as one byte in the language
 * record store, and is preselected by a new LanguageCanvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void choiceIsSavedSpokenAndPreselected() throws Exception {
		JQubes midlet = Phone.start();
		// Down, down, up leaves the second entry, code 1.
		Phone.press(Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.FIRE);

		Phone.waitFor(() -> Phone.current() == midlet.game);
		assertEquals("Einzelspieler", Phone.get(midlet.game, "singlePlayerText"));
		RecordStore store = RecordStore.openRecordStore("language", false);
		assertArrayEquals(new byte[] { 1 }, store.getRecord(1));
		store.closeRecordStore();

		// the next start reads the choice back
		assertEquals(1, Phone.get(new LanguageCanvas(midlet), "selected"));
	}
}
