/*
 * Shows an application-modal information box with a 40-pixel info icon beside a message and an OK
 * button that disposes it. Callers set the text with setMessage before setVisible(true), which
 * blocks until the dialog closes. All components use absolute bounds, because both the content
 * pane and the panel have a null layout.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class InfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	public JLabel lblMessage;
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Create the dialog.
	 */
	public InfoDialog() 
	{
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle("Info");
	    setIconImage(Toolkit.getDefaultToolkit().getImage(InfoDialog.class.getResource("/Icons/Logo 55px.png")));
		setBounds(100, 100, 420, 200);
		// With the 420x200 size from setBounds, a 1920x1080 screen gives x = 960 - 210 = 750 and y
		// = 360 - 66 = 294.
		setLocation(dim.width/2 - getSize().width/2, dim.height/3 - getSize().height/3);
		getContentPane().setLayout(null);
		contentPanel.setBounds(0, 0, 420, 150);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		
		lblMessage = new JLabel("Message");
		lblMessage.setFont(new Font("Arial", Font.PLAIN, 12));
		lblMessage.setIcon(new ImageIcon(InfoDialog.class.getResource("/Icons/InfoN 40px.png")));
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		lblMessage.setBounds(0, 40, 405, 40);
		contentPanel.add(lblMessage);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		okButton.setFont(new Font("Arial", Font.PLAIN, 11));
		okButton.setBackground(new Color(224, 224, 224));
		okButton.setActionCommand("OK");
		// The button's centre, 162 + 40 = 202, lines up with the centre of the 405-wide label.
		okButton.setBounds(162, 100, 80, 25);
		contentPanel.add(okButton);
	}
	
	/**
	 * Changes only the text and keeps the icon.
	 */
	public void setMessage(String msg)
	{
		lblMessage.setText(msg);
	}

}
