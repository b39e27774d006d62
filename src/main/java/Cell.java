/**
 * One square of the board.
 */
final class Cell{
	/**
	 * value: points on the square; limit: the number of neighbours, which value must pass to
	 * explode; owner: 0 none, 1 blue, 2 red.
	 */
	int value;
	int limit;
	int owner = 0;

	Cell( int limit, int value ){
		this.limit = limit;
		this.value = value;
	}
}
