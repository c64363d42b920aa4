/*
 * Shows a fixed-size, application-modal error box with an icon label and an OK button that
 * disposes it. Callers set the text with setMessage and then call setVisible(true), which blocks
 * other windows of the application until the dialog closes.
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

public class ErrDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	public JLabel lblMessage;
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Create the dialog.
	 */
	public ErrDialog() 
	{
		setResizable(false);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle("Error");
	    setIconImage(Toolkit.getDefaultToolkit().getImage(ErrDialog.class.getResource("/Icons/Logo 55px.png")));
		setBounds(100, 100, 450, 200);
		// getSize() already holds the 450x200 from setBounds, so a 1920x1080 screen gives x = 960
		// - 225 = 735 and y = 360 - 66 = 294, which centres it across and places it a third of the
		// way down.
		setLocation(dim.width/2 - getSize().width/2, dim.height/3 - getSize().height/3);
		getContentPane().setLayout(null);
		contentPanel.setBounds(0, 0, 436, 150);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		
		lblMessage = new JLabel("Message");
		lblMessage.setFont(new Font("Arial", Font.PLAIN, 14));
		lblMessage.setIcon(new ImageIcon(ErrDialog.class.getResource("/Icons/ErrorN 40px.png")));
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		// The label spans the full 436-pixel panel, so centre alignment puts the icon and text
		// mid-dialog, and the 80-wide OK button at x = 179 sits centred beneath it.
		lblMessage.setBounds(0, 40, 436, 40);
		contentPanel.add(lblMessage);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		okButton.setFont(new Font("Arial", Font.PLAIN, 12));
		okButton.setBackground(new Color(224, 224, 224));
		okButton.setActionCommand("OK");
		okButton.setBounds(179, 100, 80, 25);
		contentPanel.add(okButton);
	}
	
	/**
	 * Replaces only the label text and keeps the icon; call it before setVisible, because the
	 * modal dialog blocks there.
	 */
	public void setMessage(String msg)
	{
		lblMessage.setText(msg);
	}
	
}
