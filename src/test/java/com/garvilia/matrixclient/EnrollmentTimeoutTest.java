/*
 * Sets the enrollment time limit to one second through the system property and lets Messages.close
 * wait for the time-out message. The second test checks the limit is counted per dialog: a first
 * dialog is closed, half a second passes, and the next must stay open at least 0.9 seconds.
 */
package com.garvilia.matrixclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The enrollment time limit. It is set short for the whole JVM, so this class runs in a JVM of
 * its own.
 */
public class EnrollmentTimeoutTest
{
	private DlgMatrixEnrollment dlg;

	@Test
	public void theOpenDialogSaysSoAndClosesWithNoPattern() throws Exception
	{
		// Set before the dialog is built, which is when the test expects the limit to be read.
		System.setProperty("matrix.enrollmentTimeout", "1000");
		SwingUtilities.invokeAndWait(() ->
		{
			dlg = new DlgMatrixEnrollment(null, false);
			dlg.setVisible(true);
		});
		assertTrue(Messages.close().startsWith("Enrollment Time Limit exceeded!"));
		assertFalse(dlg.isDisplayable());
		assertNull(dlg.getPattern());
	}

	@Test
	public void aDialogOpenedAfterAnotherWasClosedGetsTheWholeTimeLimit() throws Exception
	{
		System.setProperty("matrix.enrollmentTimeout", "1000");
		SwingUtilities.invokeAndWait(() ->
		{
			DlgMatrixEnrollment first = new DlgMatrixEnrollment(null, false);
			first.setVisible(true);
			first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
		});
		Thread.sleep(500);
		long opened = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() ->
		{
			dlg = new DlgMatrixEnrollment(null, false);
			dlg.setVisible(true);
		});
		Messages.close();
		// Had the first dialog's timer run on, the message would come about 500 ms after the
		// second opened, below 900.
		assertTrue(System.currentTimeMillis() - opened >= 900);
		assertFalse(dlg.isDisplayable());
	}
}
