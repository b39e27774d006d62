import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest {
	@Test
	public void movesCrossEachWayUntilAWin() throws Exception {
		Peer.radio();
		Phone.menu();
		// Multiplayer, field size 2, start server
		Phone.press(RIGHT, FIRE, DOWN, LEFT, LEFT, LEFT, DOWN, FIRE);
		Peer peer = Peer.join();
		peer.send("JQubes1");
		assertEquals("2", peer.receive());
		Phone.waitFor(() -> Phone.state() == 5 && Phone.board().isSelected());
		GameBoard board = Phone.board();

		// blue's move reaches the other phone, then it is red's turn there
		Phone.press(FIRE);
		assertEquals("1:1", peer.receive());
		Phone.waitFor(() -> board.getCurrentPlayer() == 2);
		Phone.press(LEFT, FIRE);
		assertEquals(0, Phone.cell(board, 0, 1).owner);

		// red's move onto blue's square is refused there too; the next arrives, and the turn comes
		// back
		peer.send("1:1");
		peer.send("0:1");
		Phone.waitFor(() -> board.getCurrentPlayer() == 1 && board.isSelected());
		assertEquals(2, Phone.cell(board, 0, 1).owner);
		Phone.press(RIGHT, FIRE);
		assertEquals("1:1", peer.receive());
		Phone.waitFor(board::hasWinner);
		// the winner dialog
		Phone.waitFor(() -> Phone.pixel(88, 110) == 0x202040);
	}
}
