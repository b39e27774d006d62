import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitDialogTest {
	@Test
	public void noResumesYesLeavesToTheMenu() {
		MenuCanvas menu = Phone.menu();
		Phone.press(FIRE, DOWN, DOWN, FIRE);
		GameBoard board = Phone.board();

		// left soft key, then No
		Phone.code(-6);
		assertEquals(false, board.isSelected());
		Phone.press(FIRE);
		assertEquals(-1, Phone.get(menu, "gameMenuRow"));
		assertTrue(board.isSelected());
		assertEquals(3, Phone.state());

		// left soft key, then Yes: the setup menu, black, is the last thing drawn, not the white board
		Phone.code(-6);
		Phone.press(RIGHT, FIRE);
		assertEquals(1, Phone.state());
		assertEquals(0, Phone.pixel(0, 219));
	}
}
