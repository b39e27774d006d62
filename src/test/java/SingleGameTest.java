/*
 * Plays a single-player game on field size 2. It checks the field size bounds in the setup menu
 * and that red cannot take blue's square. It then checks that a chain of explosions gives blue
 * every square and shows the winner dialog.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SingleGameTest {
	/**
	 * Waits until it is this player's turn and the board takes keys.
	 */
	private static void turnOf(int player) {
		Phone.waitFor(() -> Phone.board().getCurrentPlayer() == player
				&& Phone.board().isSelected());
	}

	@Test
	public void setupThenPlayToAWin() {
		MenuCanvas menu = Phone.menu();
		Phone.press(FIRE, DOWN);
		// Twenty presses each way run the size against its bounds: 20 at the top, 2 at the bottom.
		for (int i = 0; i < 20; i++) {
			Phone.press(RIGHT);
		}
		assertEquals(20, Phone.get(menu, "fieldSize"));
		for (int i = 0; i < 20; i++) {
			Phone.press(LEFT);
		}
		assertEquals(2, Phone.get(menu, "fieldSize"));
		Phone.press(DOWN, FIRE);
		assertEquals(3, Phone.state());
		GameBoard board = Phone.board();
		assertEquals(2, Phone.get(board, "boardSize"));

		// blue starts in the middle, at (1, 1)
		turnOf(1);
		Phone.press(FIRE);
		turnOf(2);
		// red may not place on blue's square
		Phone.press(FIRE);
		assertEquals(2, board.getCurrentPlayer());
		assertEquals(1, Phone.cell(board, 1, 1).owner);
		// The refused press leaves blue's square at 2 points.
		assertEquals(2, Phone.cell(board, 1, 1).value);

		Phone.press(LEFT, FIRE);
		turnOf(1);
		assertEquals(2, Phone.cell(board, 0, 1).owner);
		// the third point on the corner (1, 1) explodes it, and (0, 1) goes over in the chain
		Phone.press(RIGHT, FIRE);
		Phone.waitFor(board::hasWinner);
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 2; y++) {
				assertEquals(1, Phone.cell(board, x, y).owner);
			}
		}
		// the winner dialog
		Phone.waitFor(() -> Phone.pixel(88, 110) == 0x202040);

		// Any key after the win goes back to the setup menu, state 1.
		Phone.press(UP);
		assertEquals(1, Phone.state());
	}
}
