package com.garvilia.matrixclient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The <code>DlgMatrixAuthenticate</code> class represents the dialog that
 * will display to the user to enter the matrix pattern. It will display to the
 * user an image displaying the matrix, and then accept the pin/password/pattern
 * from the user. It will send back the result to the caller.
 * 
 */
public class DlgMatrixAuthenticate extends javax.swing.JDialog
{

	private JPanel panel;
	private JPanel panelControls;
	private JLabel imagelable;
	private JButton submitButton;
	private transient String matrixKey;
	private javax.swing.JPasswordField txtKey;
	private static Logger log = Logger.getLogger(DlgMatrixAuthenticate.class.getName());
	private static String TITLE = "Talon Authentication Matrix - Enter your PIN";

	/**
	 * The constructor for <code>DlgMatrixAuthenticate</code> object
	 * @param owner The parent of this Dialog Box
	 * @param modal If true, this dialog blocks the rest of the app
	 * @param matrixBase64 The matrix image as a Base64 encoded String
	 */
	public DlgMatrixAuthenticate(java.awt.Frame owner, boolean modal, String matrixBase64)
	{
		super(owner, modal);
		super.setTitle(TITLE);
		super.setPreferredSize(new Dimension(307, 365));
		super.setResizable(false);
		// ui code
		panel = new JPanel();
		panelControls = new JPanel();
		panel.setLayout(new BorderLayout(5, 5));

		imagelable = new JLabel();
		imagelable.setSize(new Dimension(400, 500));
		if (matrixBase64 != null)
		{
			// convertToImage returns null when decoding fails; the label then gets no icon, as it
			// does for a null matrixBase64.
			BufferedImage matrixImage = convertToImage(matrixBase64);
			if (matrixImage != null)
			{
				imagelable.setIcon(new ImageIcon(matrixImage));
			}
		}
		panel.add(imagelable, BorderLayout.PAGE_START);

		txtKey = new javax.swing.JPasswordField();
		txtKey.setPreferredSize(new Dimension(80, 20));
		panelControls.add(new JLabel("Enter your pattern:"), BorderLayout.CENTER);
		panelControls.add(txtKey, BorderLayout.LINE_START);
		submitButton = new JButton("Submit");
		submitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The entered text is stored before dispose(), so getMatrixKey() holds the
					// value once a modal dialog returns. If the dialog closes any other way,
					// matrixKey stays null.
					setMatrixKey(txtKey.getText());
					dispose();
				} catch (Exception f)
				{
					log.error(f);
				}
			}
		});
		panelControls.add(submitButton);
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(panel, BorderLayout.PAGE_START);
		c.add(panelControls, BorderLayout.PAGE_END);
		// With Submit as the default button, pressing Enter in the key field submits without a
		// click.
		getRootPane().setDefaultButton(submitButton);

		// pack everything
		pack();
		// lets see if we can move this window some up on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// get the inset of the task bar if it is shown
		Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		int taskBarSize = scnMax.bottom;
		// Positions the dialog 50 px from the left edge and 50 px above the bottom inset. For
		// example, a 1080-high screen with a 40 px task bar and a 365 px dialog gives y = 1080 -
		// 40 - 365 - 50 = 625.
		setLocation(50, screenSize.height - taskBarSize - getHeight() - 50);
	}

	/**
	 * The constructor for <code>DlgMatrixAuthenticate</code> object
	 * @param owner The parent of this Dialog Box
	 * @param modal If true, this dialog blocks the rest of the app
	 * @param matrixToken The image representing the matrix as an Image object
	 */
	public DlgMatrixAuthenticate(java.awt.Frame owner, boolean modal, Image matrixToken)
	{
		super(owner, modal);
		super.setTitle(TITLE);
		super.setPreferredSize(new Dimension(307, 365));
		super.setResizable(false);

		// ui code
		panel = new JPanel();
		panelControls = new JPanel();
		panel.setLayout(new BorderLayout(5, 5));

		imagelable = new JLabel();
		imagelable.setSize(new Dimension(400, 500));
		if (matrixToken != null)
		{
			imagelable.setIcon(new ImageIcon(matrixToken));
		}
		panel.add(imagelable, BorderLayout.PAGE_START);

		txtKey = new javax.swing.JPasswordField();
		txtKey.setPreferredSize(new Dimension(80, 20));
		panelControls.add(new JLabel("Enter your pattern:"), BorderLayout.CENTER);
		panelControls.add(txtKey, BorderLayout.LINE_START);
		submitButton = new JButton("Submit");
		submitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					setMatrixKey(txtKey.getText());
					dispose();
				} catch (Exception f)
				{
					log.error(f);
				}

			}
		});
		panelControls.add(submitButton);
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(panel, BorderLayout.PAGE_START);
		c.add(panelControls, BorderLayout.PAGE_END);
		getRootPane().setDefaultButton(submitButton);

		// pack everything
		pack();

		// lets see if we can move this window some up on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// get the inset of the task bar if it is shown
		Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		int taskBarSize = scnMax.bottom;
		setLocation(50, screenSize.height - taskBarSize - getHeight() - 50);
	}

	/**
	 * Converts Base64 encoded string into an Image object
	 * @param base64Image The image as a base64 encoded String 
	 * @return The Image object representing the matrix.
	 */
	public static BufferedImage convertToImage(String base64Image)
	{
		// Stays null when decoding or reading fails, and ImageIO.read also yields null for
		// unrecognised image data. Callers therefore get null instead of an exception.
		BufferedImage decodedImage = null;
		Base64.Decoder bDecode = Base64.getMimeDecoder();
		try
		{
			byte[] inbytes = bDecode.decode(base64Image);
			ByteArrayInputStream bis = new ByteArrayInputStream(inbytes);
			decodedImage = ImageIO.read(bis);
		} catch (Exception e)
		{
			log.error(e);
		}
		return decodedImage;
	}

	void storeMatrixKey()
	{
		this.setMatrixKey(txtKey.getText());
	}

	private void initComponents()
	{

	}

	/**
	 * Default constructor.
	 */
	public DlgMatrixAuthenticate()
	{
		// This constructor builds no components, so txtKey is null here and storeMatrixKey() would
		// throw.
		super.setTitle("Talon Authentication Matrix");
	}

	private void setMatrixKey(String val)
	{
		this.matrixKey = val;
	}

	/**
	 * Gets the pattern entered in the dialog
	 * @return The password entered of matrixKey.
	 */
	public String getMatrixKey()
	{
		// Returns null until Submit has been pressed.
		return matrixKey;
	}
}
