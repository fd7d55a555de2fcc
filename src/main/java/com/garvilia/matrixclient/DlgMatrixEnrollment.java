package com.garvilia.matrixclient;

import com.garvilia.matrixdomain.MatrixSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The <code>DlgMatrixEnrollment</code> class represents the dialog for creating
 * the matrix authentication pattern. It displays a grid of colored buttons and
 * numbers the buttons in the order the user picks them to form the pattern.
 * The user has to enter the same pattern a second time to confirm it.
 * In addition, there is a reset button to reset all choices and 
 * restart the entry process.
 */
public class DlgMatrixEnrollment extends javax.swing.JDialog
{
	static int cellWidth = 48;
	static int cellHeight = 48;
	static Color[][] colorvals = new Color[6][6];
	EnrollmentButton[][] enrollmentbuttons;
	private transient String pattern;
	JPanel buttonPanel;
	JPanel optionsPanel;
	private String firstAttempt = null;
	private static Logger log = Logger.getLogger(DlgMatrixEnrollment.class.getName());
	private static DlgMatrixEnrollment instance = null;
	private int patternLen;
	private transient javax.swing.Timer enrollmentTimer;

	public String getPattern()
	{
		return pattern;
	}

	public static DlgMatrixEnrollment getInstance()
	{
		return instance;
	}

	public static void setInstance(DlgMatrixEnrollment dlg)
	{
		instance = dlg;
	}

	private void setPattern(String patternkey)
	{
		this.pattern = patternkey;
	}

	/** Creates new form MatrixEnrollment with default pattern length of 6
	 * @param owner The parent of this Dialog Box
	 * @param modal If true, this dialog blocks the rest of the app
	 */
	public DlgMatrixEnrollment(java.awt.Frame owner, boolean modal)
	{
		this(owner, modal, 6);
	}

	/** Creates new form MatrixEnrollment
	 * @param owner The parent of this MatrixEnrollment
	 * @param modal If true, this dialog blocks the rest of the app
	 * @param patternLength The number of squares in the pin code pattern
	 */
	public DlgMatrixEnrollment(java.awt.Frame owner, boolean modal, int patternLength)
	{
		super(owner, modal);
		super.setResizable(false);
		super.setTitle("Talon Authentication Matrix Enrollment - Choose your pattern");
		super.setPreferredSize(new Dimension(400, 575));
		super.setSize(new Dimension(400, 575));
		this.patternLen = patternLength;

		// Clears the shared instance while building, so the timer never acts on a half-built
		// dialog. It is set to this only at the end of a successful setup.
		instance = null;

		// The timer fires after MatrixSettings.getEnrollmentTimeout() milliseconds and repeats until
		// dispose(). It acts only while this dialog is the current instance and visible.
		enrollmentTimer = new javax.swing.Timer(MatrixSettings.getEnrollmentTimeout(), this.enrollmentTimeoutAction);
		enrollmentTimer.start();
		try
		{
			// Metal look and feel for java
			javax.swing.UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			// The click counter is static and shared by all buttons, so it must restart at 1 for
			// each new dialog.
			EnrollmentButton.reset();
			Container cont = getContentPane();
			buttonPanel = new JPanel();
			optionsPanel = new JPanel();
			buttonPanel.setLayout(new GridLayout(6, 6));

			enrollmentbuttons = createEnrollmentArray();
			buttonPanel.setPreferredSize(new Dimension(400, 400));
			cont.setLayout(new BorderLayout());

			cont.add(buttonPanel, BorderLayout.PAGE_START);

			JPanel notesPanel = new JPanel();

			notesPanel.setLayout(new GridLayout(4, 1));
			notesPanel.add(new JLabel("Select your Pattern as follows:"));
			notesPanel.add(new JLabel("- Must consist of " + patternLength + " distinct boxes"));
			notesPanel.add(new JLabel("- Pattern must include at least 2 different colors"));
			notesPanel.add(new JLabel("- Boxes cannot be in direct sequence or simple squares"));

			JButton submitButton = new JButton("Submit");
			submitButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ArrayList<String> edits = validateMatrix();
					// The second submit skips validation and only compares against the first
					// pattern. On a mismatch, the first pattern is dropped and enrollment starts
					// again.
					if (firstAttempt != null)
					{
						String confirmPattern = encodePattern();
						if (firstAttempt.equals(confirmPattern))
						{
							JOptionPane.showMessageDialog(null, "You have been successfully enrolled in the Talon Authentication Matrix!");
							// pattern stays null unless both entries match, so callers see null on
							// timeout or close.
							setPattern(encodePattern());
							dispose();
							setVisible(false);
						} else
						{
							JOptionPane.showMessageDialog(null, "Your confirmation does not match your pattern! \n" + "Enrollment will now start over!");
							resetMatrix();
							firstAttempt = null;
							setTitle("Talon Authentication Matrix Enrollment - Choose your pattern");
						}
					} else
					{
						if (edits == null || edits.size() <= 0)
						{
							if (firstAttempt == null)
							{
								JOptionPane.showMessageDialog(null, "Enter the same pattern again to confim your selection");
								// The first valid pattern is kept, and the grid is cleared for the
								// confirming entry.
								firstAttempt = encodePattern();
								setTitle("Talon Authentication Matrix Enrollment - Confirm your pattern");
								resetMatrix();
							}
						} else
						{
							String msgs = new String();
							for (String s : edits)
							{
								msgs += "\n - " + s;
							}
							JOptionPane.showMessageDialog(null, msgs);
							resetMatrix();
						}

					}
				}
			});

			JButton resetButton = new JButton("Reset");
			resetButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetMatrix();
				}
			});

			optionsPanel.add(submitButton);
			optionsPanel.add(resetButton);

			cont.add(notesPanel);
			cont.add(optionsPanel, BorderLayout.PAGE_END);

			validate();
			this.getRootPane().setDefaultButton(submitButton);

			// lets see if we can move this window some up on the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// get the inset of the task bar if it is shown
			Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			int taskBarSize = scnMax.bottom;
			// Uses the fixed 575 px height set above, because the dialog is not packed. The result
			// is 50 px above the bottom screen inset.
			setLocation(50, screenSize.height - taskBarSize - getHeight() - 50);
			instance = this;
		} catch (Exception ex)
		{
			log.error(ex);

		}

	}

	/**
	 * Stops the enrollment timer and releases the dialog.
	 */
	public void dispose()
	{
		enrollmentTimer.stop();
		super.dispose();
	}

	private void resetMatrix()
	{
		for (int i = 0; i < 6; i++)
		{
			for (int j = 0; j < 6; j++)
			{
				enrollmentbuttons[i][j].setText("");
			}
		}
		EnrollmentButton.reset();
	}

	/**
	 * Builds the pattern as row-column digit pairs in pick order. For example, picks at (0,2),
	 * (3,5), (1,1) give "023511". Only the labels 1 to 9 are read, so patternLen must not exceed
	 * 9.
	 */
	private String encodePattern()
	{
		String[] patternArray = new String[10];
		try
		{
			for (int i = 0; i < 6; i++)
			{
				for (int j = 0; j < 6; j++)
				{
					EnrollmentButton completedButton = enrollmentbuttons[i][j];
					if (completedButton.getText().equals("1"))
					{
						patternArray[1] = i + "" + j;
					} else if (completedButton.getText().equals("2"))
					{
						patternArray[2] = i + "" + j;
					} else if (completedButton.getText().equals("3"))
					{
						patternArray[3] = i + "" + j;
					} else if (completedButton.getText().equals("4"))
					{
						patternArray[4] = i + "" + j;
					} else if (completedButton.getText().equals("5"))
					{
						patternArray[5] = i + "" + j;
					} else if (completedButton.getText().equals("6"))
					{
						patternArray[6] = i + "" + j;
					} else if (completedButton.getText().equals("7"))
					{
						patternArray[7] = i + "" + j;
					} else if (completedButton.getText().equals("8"))
					{
						patternArray[8] = i + "" + j;
					} else if (completedButton.getText().equals("9"))
					{
						patternArray[9] = i + "" + j;
					}
				}
			}
		} catch (Exception e)
		{
			log.error("Error on encoding Matrix!", e);
		}

		String pattern = "";
		// A pick number with no marked button adds the text "null" to the pattern.
		for (int i = 1; i <= patternLen; i++)
		{
			pattern += patternArray[i];
		}
		return pattern;
	}

	private ArrayList<String> validateMatrix()
	{
		HashSet<Color> colorsselected = new HashSet<Color>();
		ArrayList<String> validationMessages = new ArrayList<String>();
		int[] selectedrows = new int[10];
		int[] selectedcols = new int[10];
		int countSelected = 0;
		try
		{
			for (int i = 0; i < 6; i++)
			{
				for (int j = 0; j < 6; j++)
				{
					EnrollmentButton completedButton = enrollmentbuttons[i][j];
					if (completedButton.getText().equals("1"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[1] = i;
						selectedcols[1] = j;
					} else if (completedButton.getText().equals("2"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[2] = i;
						selectedcols[2] = j;
					} else if (completedButton.getText().equals("3"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[3] = i;
						selectedcols[3] = j;
					} else if (completedButton.getText().equals("4"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[4] = i;
						selectedcols[4] = j;
					} else if (completedButton.getText().equals("5"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[5] = i;
						selectedcols[5] = j;
					} else if (completedButton.getText().equals("6"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[6] = i;
						selectedcols[6] = j;
					} else if (completedButton.getText().equals("7"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[7] = i;
						selectedcols[7] = j;
					} else if (completedButton.getText().equals("8"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[8] = i;
						selectedcols[8] = j;
					} else if (completedButton.getText().equals("9"))
					{
						countSelected++;
						colorsselected.add(completedButton.getBackground());
						selectedrows[9] = i;
						selectedcols[9] = j;
					}
				}
			}
		} catch (Exception e)
		{
			log.error(e);
		}

		// Every other check assumes exactly patternLen picks, so a wrong count returns at once
		// with a single message.
		if (countSelected != patternLen)
		{
			validationMessages.add(patternLen + " squares must be selected!");
			return validationMessages;
		}
		if (colorsselected.size() < 2)
		{
			validationMessages.add("You must pick squares of at least two colors");
		} // end if you didnt pick enough colors.

		// do not allow same rows
		boolean sameRow = false;
		// sameRow ends true only if every consecutive pair shares a row, which means all picks lie
		// in one row.
		for (int r = 1; r < patternLen; r++)
		{
			sameRow = (selectedrows[r] == selectedrows[r + 1]);
			if (!sameRow)
			{
				break;
			}
		}
		if (sameRow)
		{
			validationMessages.add("All squares cannot be in the same row!");
		}

		// do not allow same columns
		boolean sameCol = false;
		for (int c = 1; c < patternLen; c++)
		{
			sameCol = (selectedcols[c] == selectedcols[c + 1]);
			if (!sameCol)
			{
				break;
			}
		}
		if (sameCol)
		{
			validationMessages.add("All squares cannot be in the same column!");
		}

		// do not allow a square // box
		if (countSelected % 2 == 0)
		{
			// Box checking
			// find exterior edges of the box
			int leftCol = patternLen + 1;
			int rightCol = 0;
			int topRow = patternLen + 1;
			int bottomRow = 0;
			for (int i = 1; i <= patternLen; i++)
			{
				int row = selectedrows[i];
				int col = selectedcols[i];
				if (row < topRow)
				{
					topRow = row;
				}
				if (row > bottomRow)
				{
					bottomRow = row;
				}
				if (col > rightCol)
				{
					rightCol = col;
				}
				if (col < leftCol)
				{
					leftCol = col;
				}
			}

			// How many points hug each wall ?
			int topCount = 0;
			int bottomCount = 0;
			int leftCount = 0;
			int rightCount = 0;
			for (int i = 1; i <= patternLen; i++)
			{
				int row = selectedrows[i];
				int col = selectedcols[i];
				if (row == topRow)
				{
					topCount++;
				} if (row == bottomRow)
				{
					bottomCount++;
				} if (col == leftCol)
				{
					leftCount++;
				} if (col == rightCol)
				{
					rightCount++;
				}
			}

			// box formed if hugging opposite walls are equal and if non corner points = total - 4
			if ((rightCount == leftCount && topCount == bottomCount && (rightCount + leftCount + topCount + bottomCount) - 4 == patternLen))
			{
				validationMessages.add("Boxes cannot be in rectangles or squares");
			}

			// check whether any two points share a row or a column
			boolean notDiag = false;
			for (int j = 1; j <= patternLen; j++)
			{
				int testRow = selectedrows[j];
				int testCol = selectedcols[j];

				for (int i = 1; i <= patternLen; i++)
				{
					if (i == j)
					{
						continue;
					} else if (testRow == selectedrows[i])
					{
						notDiag = true;
						break;
					} else if (testCol == selectedcols[i])
					{
						notDiag = true;
						break;
					}
				}
				if (notDiag)
				{
					break;
				}
			}

			// diagonal check
			// get the first row.
			boolean isDiag = true;
			int firstRow = selectedrows[1];
			int firstCol = selectedcols[1];
			for (int i = 1; i <= patternLen; i++)
			{
				// Picks whose row and column offsets from the first pick are equal lie on the
				// diagonals through it. For example, (1,1), (2,2), (0,0) pass this test.
				if (Math.abs(firstRow - selectedrows[i]) != Math.abs(firstCol - selectedcols[i]))
				{
					isDiag = false;
					break;
				}
			}
			// An X through the first pick has two picks sharing a row or column: not one diagonal.
			if (isDiag && !notDiag)
			{
				validationMessages.add("Boxes cannot be on a diagonal");
			}
		}

		return validationMessages;
	}

	private EnrollmentButton[][] createEnrollmentArray()
	{
		setColorVals();
		// Caps how many buttons can be numbered, so at most patternLen labels are placed.
		EnrollmentButton.setMaxButtons(patternLen);
		EnrollmentButton[][] enrollbutt = new EnrollmentButton[6][6];
		for (int i = 0; i < 6; i++)
		{
			for (int j = 0; j < 6; j++)
			{
				enrollbutt[i][j] = new EnrollmentButton(colorvals[i][j], i, j);
				buttonPanel.add(enrollbutt[i][j]);
			}// end for j
		}// end for i
		return enrollbutt;
	}// end of function

	/**
	 * Sets the color values for EnrollmentButtons in the matrix.
	 */
	public static void setColorVals()
	{
		colorvals = MatrixSettings.getMatrixColors();
	}

	// ACTION LISTENERS
	javax.swing.Action enrollmentTimeoutAction = new javax.swing.AbstractAction()
	{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			if (DlgMatrixEnrollment.getInstance() == DlgMatrixEnrollment.this && DlgMatrixEnrollment.getInstance().isVisible())
			{
				DlgMatrixEnrollment.enrollmentTimeout();
			}
		}
	};

	/**
	 * Displays an option pane notifying the user that the enrollment time limit has
	 * been exceeded, then disposes the current instance and clears it
	 * via the <code>setInstance()</code> method.
	 */
	public static void enrollmentTimeout()
	{
		JOptionPane.showMessageDialog(null, "Enrollment Time Limit exceeded! \nPlease try again.");
		// The timer only calls this after checking that getInstance() is not null. A direct call
		// with no instance would throw.
		getInstance().dispose();
		setInstance(null);
	}
}
