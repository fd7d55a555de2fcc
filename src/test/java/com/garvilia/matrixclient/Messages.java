package com.garvilia.matrixclient;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: the dialogs' messages are modal, so the test's own thread closes
 * each one with OK and hands its text to the test.
 */
final class Messages
{
	/**
	 * Clicks the button on the event thread and closes the message that the click shows.
	 * @param button The button to click.
	 * @return The text of the message.
	 * @throws Exception When the event thread fails.
	 */
	static String afterClick(AbstractButton button) throws Exception
	{
		// invokeAndWait would block until the modal message closed, so close() could never run.
		SwingUtilities.invokeLater(button::doClick);
		return close();
	}

	/**
	 * Waits up to ten seconds for a shown message, closes it with OK, and waits until the code
	 * that showed it has run on.
	 * @return The text of the message.
	 * @throws Exception When the event thread fails.
	 */
	static String close() throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			for (Window window : Window.getWindows())
			{
				// Window.getWindows also lists hidden and disposed windows; only a showing dialog
				// holds the current message.
				if (window.isShowing() && window instanceof JDialog)
				{
					for (Component c : ((JDialog) window).getContentPane().getComponents())
					{
						if (c instanceof JOptionPane)
						{
							JOptionPane pane = (JOptionPane) c;
							// Setting the value closes the option pane's dialog.
							SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
							// This empty task runs after the events queued before it, so the code
							// after the message has run before the test asserts.
							SwingUtilities.invokeAndWait(() -> { });
							return String.valueOf(pane.getMessage());
						}
					}
				}
			}
			Thread.sleep(20);
		}
		// fail throws; the return is unreachable and only satisfies the compiler.
		fail("no message was shown");
		return null;
	}
}
