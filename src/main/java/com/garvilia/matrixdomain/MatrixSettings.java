package com.garvilia.matrixdomain;

import java.awt.Color;

/**
 * The <code>MatrixSettings</code> class holds the settings of the matrix
 * dialogs: the enrollment time limit and the colors of the matrix squares.
 */
public class MatrixSettings
{
	/**
	 * The system property that sets the enrollment time limit in milliseconds.
	 */
	private static final String ENROLLMENT_TIMEOUT_PROPERTY = "matrix.enrollmentTimeout";

	/**
	 * The enrollment time limit in milliseconds when the system property is not set.
	 */
	private static final int DEFAULT_ENROLLMENT_TIMEOUT = 120000;

	/**
	 * The colors of the four 3x3 blocks of the matrix: top left, top right, bottom left and
	 * bottom right.
	 */
	private static final Color[] BLOCK_COLORS = { Color.RED, Color.GREEN, Color.CYAN, Color.YELLOW };

	/**
	 * Gets the time the user has to complete the enrollment, read from the system property
	 * <code>matrix.enrollmentTimeout</code>.
	 * @return The enrollment time limit in milliseconds, 120000 when the property is not set.
	 */
	public static int getEnrollmentTimeout()
	{
		// Integer.getInteger also falls back to 120000 when the property holds text that is not an
		// integer.
		return Integer.getInteger(ENROLLMENT_TIMEOUT_PROPERTY, DEFAULT_ENROLLMENT_TIMEOUT);
	}

	/**
	 * Gets the colors of the 6x6 matrix, in four 3x3 blocks of different colors.
	 * @return The colors, indexed by row and then by column.
	 */
	public static Color[][] getMatrixColors()
	{
		// A new array on each call, so a caller may change it freely.
		Color[][] colors = new Color[6][6];
		for (int i = 0; i < 6; i++)
		{
			for (int j = 0; j < 6; j++)
			{
				// Rows 0 to 2 give 0 and rows 3 to 5 give 2, plus 1 for columns 3 to 5; row 4,
				// column 1 gives 1 * 2 + 0 = 2, CYAN, the bottom left block.
				colors[i][j] = BLOCK_COLORS[(i / 3) * 2 + j / 3];
			}
		}
		return colors;
	}
}
