package com.garvilia.matrixclient;

import com.garvilia.matrixdomain.MatrixSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The <code>MatrixExample</code> class plays the calling program: it enrolls a
 * pattern, then asks for the key of a matrix image such as an authentication
 * server would send.
 */
public class MatrixExample
{
	/**
	 * Opens the enrollment dialog, then the authentication dialog, and prints what each returns.
	 * @param args Not used.
	 * @throws Exception When the matrix image cannot be written.
	 */
	public static void main(String[] args) throws Exception
	{
		DlgMatrixEnrollment enrollment = new DlgMatrixEnrollment(null, true);
		enrollment.setVisible(true);
		// getPattern is read right after setVisible, so this relies on setVisible returning only
		// once the dialog is closed.
		System.out.println("Pattern: " + enrollment.getPattern());

		DlgMatrixAuthenticate authenticate = new DlgMatrixAuthenticate(null, true, drawMatrix());
		authenticate.setVisible(true);
		System.out.println("Key: " + authenticate.getMatrixKey());
		// An enrollment dialog closed with its window button is hidden, not disposed, so its timer
		// would otherwise keep the program running.
		System.exit(0);
	}

	/**
	 * Draws the matrix in the enrollment colors with a random digit in each square.
	 * @return The matrix image as a Base64 encoded PNG.
	 * @throws Exception When the image cannot be written.
	 */
	private static String drawMatrix() throws Exception
	{
		// Six cells of 48 pixels give a 288 by 288 image.
		int cell = 48;
		Color[][] colors = MatrixSettings.getMatrixColors();
		BufferedImage image = new BufferedImage(6 * cell, 6 * cell, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setFont(new Font("SansSerif", Font.BOLD, 28));
		// Unseeded, so the digits differ on each run.
		Random random = new Random();
		for (int i = 0; i < 6; i++)
		{
			for (int j = 0; j < 6; j++)
			{
				g.setColor(colors[i][j]);
				g.fillRect(j * cell, i * cell, cell, cell);
				g.setColor(Color.BLACK);
				// cell - 1 keeps the border inside its own cell: pixels 0 to 47 of a 48-pixel
				// cell.
				g.drawRect(j * cell, i * cell, cell - 1, cell - 1);
				// drawString places the baseline, so the digit sits 34 pixels below the top of the
				// cell.
				g.drawString(String.valueOf(random.nextInt(10)), j * cell + 16, i * cell + 34);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		// The basic encoder writes one line with no breaks, unlike the MIME encoder used in
		// AuthenticateTest.
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
