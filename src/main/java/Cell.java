/**
 * One square of the board.
 */
final class Cell{
	/**
	 * value: points on the square; index: its limit, the number of neighbours, which value
	 * must pass to explode; marks: owner, 0 none, 1 blue, 2 red.
	 */
	int value;
	int index;
	int marks = 0;

	Cell( int index, int value ){
		this.index = index;
		this.value = value;
	}
}
