package com.garvilia.matrixclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The enrollment time limit. Its timer keeps firing, so this class runs in a JVM of its own.
 */
public class EnrollmentTimeoutTest
{
	private DlgMatrixEnrollment dlg;

	@Test
	public void theOpenDialogSaysSoAndClosesWithNoPattern() throws Exception
	{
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
}
