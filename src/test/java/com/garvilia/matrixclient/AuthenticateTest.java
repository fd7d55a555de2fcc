/*
 * Drives the authentication dialog on the Swing event thread with a blank 96x72 image, given
 * either as Base64 text or as a BufferedImage, and checks that the shown label's icon has that
 * size and that the key typed into the password field comes back from getMatrixKey. The find
 * helper looks up the label and field in the content pane, so each test relies on the first JLabel
 * and first JPasswordField in component order being the ones meant. A third test passes Base64
 * text that decodes to no image and expects a null image and a label with no icon.
 */
package com.garvilia.matrixclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Authentication through the real dialog: the matrix image it shows and the key typed into it.
 */
public class AuthenticateTest
{
	private DlgMatrixAuthenticate dlg;

	@Test
	public void submitGivesTheKeyTypedUnderTheBase64Image() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The image is blank because only its size is checked, through the icon's width and
		// height.
		ImageIO.write(new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB), "png", png);
		// The MIME encoder breaks the text into lines, as a server's may.
		String base64 = Base64.getMimeEncoder().encodeToString(png.toByteArray());
		SwingUtilities.invokeAndWait(() ->
		{
			// Non-modal, so setVisible returns at once; a modal dialog would block inside
			// invokeAndWait and the test thread could never type the key.
			dlg = new DlgMatrixAuthenticate(null, false, base64);
			dlg.setVisible(true);
		});
		Icon icon = find(dlg.getContentPane(), JLabel.class).getIcon();
		assertEquals(96, icon.getIconWidth());
		assertEquals(72, icon.getIconHeight());
		SwingUtilities.invokeAndWait(() ->
		{
			find(dlg.getContentPane(), JPasswordField.class).setText("4711");
			// Submits through the root pane's default button, so the test needs the dialog to set
			// one, and expects it to store the key and dispose the dialog.
			dlg.getRootPane().getDefaultButton().doClick();
		});
		assertEquals("4711", dlg.getMatrixKey());
		assertFalse(dlg.isDisplayable());
	}

	@Test
	public void enterGivesTheKeyTypedUnderAnImage() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			dlg = new DlgMatrixAuthenticate(null, false, new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB));
			dlg.setVisible(true);
			JPasswordField key = find(dlg.getContentPane(), JPasswordField.class);
			key.setText("0815");
			// Both the press and the release of Enter are sent, so the test holds whichever of the
			// two the dialog reacts to.
			key.dispatchEvent(new KeyEvent(key, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			key.dispatchEvent(new KeyEvent(key, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals("0815", dlg.getMatrixKey());
	}

	@Test
	public void textThatIsNoImageGivesNullAndADialogWithNoImage() throws Exception
	{
		// Valid Base64 whose bytes are not an image; the test expects null back, not an exception.
		String text = Base64.getEncoder().encodeToString("no image".getBytes("UTF-8"));
		assertNull(DlgMatrixAuthenticate.convertToImage(text));
		SwingUtilities.invokeAndWait(() ->
		{
			dlg = new DlgMatrixAuthenticate(null, false, text);
			// Built only to show that a null image is accepted by the other constructor; this
			// dialog is never shown or kept.
			new DlgMatrixAuthenticate(null, false, DlgMatrixAuthenticate.convertToImage(text));
		});
		assertNull(find(dlg.getContentPane(), JLabel.class).getIcon());
	}

	/** The first component of the given type below the container. */
	private static <T> T find(Container container, Class<T> type)
	{
		// Depth first in component order: a match at this level wins before its children are
		// searched, and null comes back when nothing below matches.
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
