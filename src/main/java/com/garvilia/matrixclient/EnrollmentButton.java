package com.garvilia.matrixclient;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * The <code>EnrollmentButton</code> class represents the buttons that are
 * pressed to create the pin/password for the matrix.
 */
public class EnrollmentButton extends JButton
{
	private Color bgColor;
	private int row;
	private int col;

	/**
	 * countit is static, so all buttons share one counter. It must be reset with reset() before
	 * each new entry.
	 */
	static int countit = 1; // Next number to put on a pushed button.
	static int maxCount;

	private static Logger log = Logger.getLogger(EnrollmentButton.class.getName());

	/**
	 * Gets the background color of this button.
	 * @return The background <code>Color</code> of this button.
	 */
	public Color getBgColor()
	{
		return bgColor;
	}

	/**
	 * Sets the background color of this button.
	 * @param bgColor The background <code>Color</code> of this button.
	 */
	public void setBgColor(Color bgColor)
	{
		this.bgColor = bgColor;
	}

	/**
	 * Gets the button's column number.
	 * @return The column number.
	 */
	public int getCol()
	{
		return col;
	}

	/**
	 * Sets the button's column number to the specified <code>col</code>. 
	 * @param col The column to set.
	 */
	public void setCol(int col)
	{
		this.col = col;
	}

	/**
	 * Gets the button's row number.
	 * @return The row number
	 */
	public int getRow()
	{
		return row;
	}

	/**
	 * Sets the button's row number to the specified <code>row</code>
	 * @param row The row to set
	 */
	public void setRow(int row)
	{
		this.row = row;
	}

	/**
	 * Resets the counter to its initial value.
	 */
	public static void reset()
	{
		countit = 1;
	}

	/**
	 * Sets the maximum number of buttons that can be numbered.
	 * @param max The number of buttons to set.
	 */
	public static void setMaxButtons(int max)
	{
		maxCount = max;
	}

	/**
	 * Creates a new <code>EnrollmentButton</code> for the matrix, with the specified background color.
	 * @param bgColor The <code>Color</code> of the button
	 * @param row The row number of the button
	 * @param col The column number of the button
	 */
	public EnrollmentButton(Color bgColor, int row, int col)
	{
		this.bgColor = bgColor;
		super.setBackground(bgColor);
		this.row = row;
		this.col = col;
		Font f = new Font("SansSerif", Font.BOLD, 28);
		setFont(f);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Numbers a button only once, and only while picks remain. Clicks after maxCount
				// has been reached do nothing.
				if (countit <= maxCount && getText().length() < 1)
				{
					setText(countit + "");
					countit++;
				}
			}
		});
	}

	/**
	 * Creates a new <code>EnrollmentButton</code> for the matrix, with the specified background color.
	 * @param bgColor The background color of the button.
	 */
	public EnrollmentButton(Color bgColor)
	{
		this.bgColor = bgColor;
		super.setBackground(bgColor);

		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// This constructor allows only the numbers 1 to 4, regardless of maxCount.
				if (countit < 5 && getText().length() < 1)
				{
					setText(countit + "");
					countit++;
				}
			}
		});
	}

	/**
	 * Default constructor.
	 */
	public EnrollmentButton()
	{

	}
}
