package kr.co.velvera.helper;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ControlCommandTest {

	/** The pad's moves, as VideoMain and VideoFull send them: up, right, down, left, up-right, down-right, down-left, up-left. */
	static final int[] MOVES = { 2, 4, 0, 6, 92, 90, 91, 93 };

	static int[] mapped(int flip) {
		int[] commands = new int[MOVES.length];
		for (int i = 0; i < MOVES.length; i++) commands[i] = VelveraHelper.getControlCommand(MOVES[i], flip);
		return commands;
	}

	@Test
	public void eachFlipTurnsTheMovesItMirrorsAndKeepsTheOthers() {
		assertArrayEquals(MOVES, mapped(0));
		assertArrayEquals(new int[] { 0, 4, 2, 6, 90, 92, 93, 91 }, mapped(1));
		assertArrayEquals(new int[] { 2, 6, 0, 4, 93, 91, 90, 92 }, mapped(2));
		assertArrayEquals(new int[] { 0, 6, 2, 4, 91, 93, 92, 90 }, mapped(3));
	}
}
