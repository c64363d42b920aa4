/*
 * Builds and shows the main window, with a header holding the logo, name and subtitle above a
 * content area that holds one device connection panel. main sets the system look and feel, then
 * builds the frame on the Swing event thread, and closing the frame exits the JVM. Other windows
 * reach the connection state through deviceConnectPanel; the debug window, for example, reads the
 * IP address and FTP socket from it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NewroConnect extends JFrame
{
	private static final long serialVersionUID = 1L;
	private JPanel panelHeader;
	private JPanel panelContent;
	/**
	 * Public so that dialogs given this frame can read the panel's connection fields directly.
	 */
	public DeviceConnectPanel deviceConnectPanel;
	public int fileSelected;
	public String arr1[];
	public String arr2[];
	public String arr[];
	public String portSelected = "";
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	Color customHighlightColor = new Color(255, 165, 0); // RGB for orange

    public NewroConnect()
    {
        setTitle("NewroCon");
	    setIconImage(Toolkit.getDefaultToolkit().getImage(NewroConnect.class.getResource("/Icons/Logo 55px.png")));
        setResizable(false);
        setBounds(300, 100, 900, 560);
		// Uses the 900x560 size from setBounds, so a 1920x1080 screen gives x = 960 - 450 = 510
		// and y = 360 - 186 = 174.
		setLocation(dim.width/2 - getSize().width/2, dim.height/3 - getSize().height/3);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(null);
        panelHeader = new JPanel();
        panelHeader.setBounds(5, 5, 900, 65);
        panelHeader.setLayout(null);
        JLabel lblNewroConIcon = new JLabel("");
        lblNewroConIcon.setHorizontalAlignment(SwingConstants.CENTER);
        lblNewroConIcon.setIcon(new ImageIcon(NewroConnect.class.getResource("/Icons/Logo 36px.png")));
        lblNewroConIcon.setBounds(10, 11, 35, 35);
        panelHeader.add(lblNewroConIcon);
        
        JLabel lblNewroCon = new JLabel("NewroConnect");
        lblNewroCon.setVerticalAlignment(SwingConstants.TOP);
        lblNewroCon.setHorizontalAlignment(SwingConstants.LEFT);
        lblNewroCon.setForeground(Color.BLACK);
        lblNewroCon.setFont(new Font("Revue BT", Font.PLAIN, 20));
        lblNewroCon.setBounds(45, 10, 166, 30);
        panelHeader.add(lblNewroCon);
        
        JLabel lblNewroConSub = new JLabel("Routers and Gateways");
        lblNewroConSub.setForeground(Color.BLUE);
        lblNewroConSub.setFont(new Font("Arial", Font.PLAIN, 12));
        lblNewroConSub.setBounds(45, 30, 205, 19);
        panelHeader.add(lblNewroConSub); 
        
        JSeparator separator = new JSeparator();
        separator.setBounds(2, 60, 872, 2);
        panelHeader.add(separator);
        
        panelContent = new JPanel();
        panelContent.setLayout(null);
        panelContent.setBounds(5, 65, 900, 450);
        // The panel is handed this frame while the constructor is still running, and it fills the
        // whole 900x450 content area below the header.
        deviceConnectPanel = new DeviceConnectPanel(this);
        deviceConnectPanel.setBounds(0, 0, 900, 450);
        panelContent.add(deviceConnectPanel);
        
        getContentPane().add(panelHeader);
        getContentPane().add(panelContent);
        
        
        // The frame is shown only after every component has been added, so the first paint has the
        // full layout.
        setVisible(true);
    }

    public static void main(String[] args)
    {
        try
        {
            // This runs before any component is created, because components take the look and feel
            // that is active when they are built. On failure the stack trace is printed and the
            // default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Builds the frame on the event dispatch thread, where Swing components are meant to be
        // created.
        SwingUtilities.invokeLater(() -> new NewroConnect());
    }
}
