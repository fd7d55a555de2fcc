/*
 * Drives the enrollment dialog through its package-visible enrollmentbuttons grid, indexed by row
 * then column, and its optionsPanel, clicking on the event thread and reading the modal message
 * Submit shows through Messages.afterClick. A fresh non-modal dialog is opened before each test
 * and disposed after it. The tests expect a valid pattern to be entered twice, a mismatched
 * confirmation to start over, each broken rule to clear the grid, and button labels to number the
 * picks from 1 to 6.
 */
package com.garvilia.matrixclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Enrollment through the real dialog: picks are clicks on its grid, Submit and Reset are its own
 * buttons.
 */
public class EnrollmentTest
{
	/** A pattern that keeps every rule: (0,2), (3,5), (1,1), (4,0), (5,3), (2,4). */
	private static final int[] VALID = { 0, 2, 3, 5, 1, 1, 4, 0, 5, 3, 2, 4 };

	private DlgMatrixEnrollment dlg;

	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			dlg = new DlgMatrixEnrollment(null, false);
			dlg.setVisible(true);
		});
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> dlg.dispose());
	}

	@Test
	public void enrollsThePatternPickedTwice() throws Exception
	{
		pick(VALID);
		assertTrue(submit().contains("same pattern again"));
		pick(VALID);
		assertTrue(submit().contains("successfully enrolled"));
		// The row and column digits in pick order: (0,2), (3,5), (1,1), (4,0), (5,3), (2,4) gives
		// "023511405324".
		assertEquals("023511405324", dlg.getPattern());
		assertFalse(dlg.isDisplayable());
	}

	@Test
	public void eachBrokenRuleGivesItsMessageAndClearsTheGrid() throws Exception
	{
		// Each case breaks one rule only: all but the colour case span two colour blocks, e.g. the
		// column case runs from red rows 0 to 2 into cyan rows 3 to 5, and the first case stops at
		// five squares.
		Object[][] cases = {
				{ new int[] { 0, 2, 3, 5, 1, 1, 4, 0, 5, 3 }, "6 squares must be selected!" },
				{ new int[] { 0, 0, 1, 2, 2, 1, 0, 1, 2, 2, 1, 0 }, "You must pick squares of at least two colors" },
				{ new int[] { 0, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5 }, "All squares cannot be in the same row!" },
				{ new int[] { 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0 }, "All squares cannot be in the same column!" },
				{ new int[] { 2, 1, 2, 2, 2, 3, 3, 1, 3, 2, 3, 3 }, "Boxes cannot be in rectangles or squares" },
				{ new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 }, "Boxes cannot be on a diagonal" } };
		for (Object[] c : cases)
		{
			pick((int[]) c[0]);
			// One " - " line is expected, so no other rule may fail for that case.
			assertEquals("\n - " + c[1], submit());
			assertEquals("", gridText());
		}
		// No failed submit leaves a pattern behind.
		assertNull(dlg.getPattern());
	}

	@Test
	public void aConfirmationThatDoesNotMatchStartsOver() throws Exception
	{
		pick(VALID);
		submit();
		// The same squares in the reverse order.
		pick(5, 3, 4, 0, 1, 1, 3, 5, 0, 2);
		pick(2, 4);
		assertTrue(submit().contains("does not match"));
		assertNull(dlg.getPattern());
		// The title ending shows the dialog is back at the first step, which the next pick and
		// submit confirm.
		assertTrue(dlg.getTitle().endsWith("Choose your pattern"));
		pick(VALID);
		assertTrue(submit().contains("same pattern again"));
	}

	@Test
	public void resetClearsTheNumbersAndNumberingStartsAgain() throws Exception
	{
		pick(0, 0, 1, 1, 2, 2);
		// Clicked directly because Reset shows no message to close.
		SwingUtilities.invokeAndWait(() -> button("Reset").doClick());
		assertEquals("", gridText());
		pick(4, 4);
		// The next pick is labelled 1, so the count restarts, not just the labels.
		assertEquals("1", gridText());
	}

	@Test
	public void aButtonIsNumberedOnceAndNoMoreThanThePatternLength() throws Exception
	{
		// The second click on (0,0) adds no number, so (0,1) gets 2.
		pick(0, 0, 0, 0, 0, 1);
		assertEquals("12", gridText());
		// (0,5) gets 6 and the seventh pick, (1,0), stays blank.
		pick(0, 2, 0, 3, 0, 4, 0, 5, 1, 0);
		assertEquals("123456", gridText());
	}

	/** Clicks the grid's buttons at the given row and column pairs. */
	private void pick(int... rowCols) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			for (int i = 0; i < rowCols.length; i += 2)
			{
				// All pairs of one call are clicked within a single event-thread task.
				dlg.enrollmentbuttons[rowCols[i]][rowCols[i + 1]].doClick();
			}
		});
	}

	/** Clicks Submit and returns the message it shows. */
	private String submit() throws Exception
	{
		return Messages.afterClick(button("Submit"));
	}

	private AbstractButton button(String text)
	{
		for (Component c : dlg.optionsPanel.getComponents())
		{
			// Every component of the panel is cast to AbstractButton, so the panel must hold
			// buttons only; null comes back when no text matches.
			if (((AbstractButton) c).getText().equals(text))
			{
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** The grid's labels, row by row. */
	private String gridText()
	{
		StringBuilder text = new StringBuilder();
		// Labels are joined row by row, so blank buttons vanish and "12" means exactly two
		// numbered buttons.
		for (EnrollmentButton[] row : dlg.enrollmentbuttons)
		{
			for (EnrollmentButton b : row)
			{
				text.append(b.getText());
			}
		}
		return text.toString();
	}
}
