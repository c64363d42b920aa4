/*
 * Builds a modal dialog with a fixed "Error Message . . ." label and a CLOSE button that disposes
 * it, and main opens one on its own. Unlike the other dialogs it sets no title and has no way to
 * change its text. It also mixes layouts: null on the content pane, BorderLayout in the top panel
 * and a centred FlowLayout for the button row.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ErrorDialog extends JDialog 
{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			ErrorDialog dialog = new ErrorDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public ErrorDialog() 
	{
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 400, 200);
		// Uses the 400x200 size just set, so on a 1920x1080 screen x = 960 - 200 = 760 and y = 360
		// - 66 = 294.
		setLocation(dim.width/2 - getSize().width/2, dim.height/3 - getSize().height/3);
		getContentPane().setLayout(null);
		{
			contentPanel.setBounds(0, 0, 386, 102);
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel);
			contentPanel.setLayout(new BorderLayout(0, 0));
			{
				JLabel lblErrorMessage = new JLabel("Error Message . . .");
				lblErrorMessage.setHorizontalAlignment(SwingConstants.CENTER);
				lblErrorMessage.setFont(new Font("Arial", Font.PLAIN, 14));
				// Added with no constraint, the label goes into BorderLayout's CENTER and fills
				// the 386x102 panel inside its 5-pixel border.
				contentPanel.add(lblErrorMessage);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBounds(0, 112, 386, 51);
			getContentPane().add(buttonPane);
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			{
				JButton closeButton = new JButton("CLOSE");
				closeButton.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						dispose();
					}
				});
				closeButton.setFont(new Font("Arial", Font.PLAIN, 14));
				closeButton.setBackground(new Color(224, 224, 224));
				buttonPane.add(closeButton);
			}
		}
	}
}
