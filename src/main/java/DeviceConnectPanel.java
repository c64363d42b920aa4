/*
 * Builds a fixed-layout Swing panel where the user types a device IPv4 address into four octet
 * fields, then pings the device, reads its MAC address from the ARP table, opens a monitoring
 * window, or manages files on it over FTP. Most button handlers first log a line through cmd and
 * then queue the real work with SwingUtilities.invokeLater, so that work, including the blocking
 * FTP and process calls, still runs on the Swing event thread. connectToServer creates the shared
 * FTPClient, which the list, download, upload, view, firmware and disconnect methods then use.
 * enableFTP turns the file controls on only after a successful login and off again on disconnect
 * or failure.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class DeviceConnectPanel extends JPanel {

	/**
	 * Frame that owns this panel; it is handed on to each new FTPTrafficMonitoring window.
	 */
	private NewroConnect parentFrame;
	/**
	 * Each warning replaces this reference with a new dialog whose owner is the previous one, or
	 * no owner the first time.
	 */
	private JDialog errorDialog;
	private InfoDialog infoDialog;

	private JTextField textFieldIpOctet1;
	private JTextField textFieldIpOctet2;
	private JTextField textFieldIpOctet3;
	private JTextField textFieldIpOctet4;
	private JTextArea logArea;
	private JList<String> fileList;

	/**
	 * Null until the first connect; connectToServer replaces it with a new client on each attempt.
	 */
	private FTPClient ftpClient;
	/**
	 * Public and filled in by the DEBUG handler, so code outside this class can reach the socket;
	 * it stays null when the connection to port 8080 fails.
	 */
	public Socket ftpSocket;
	/**
	 * Set only by the connect toggle from the four octet fields, and read by connectToServer.
	 */
	private String ipAddress;
	/**
	 * Address built by the DEBUG handler; public for the same reason as ftpSocket.
	 */
	public String ipAddressForFtpMon;
	private JToggleButton tglbtnConnect;
	private JButton btnDownload;
	private JButton btnUpload;
	private JButton btnPing;
	private JScrollPane logScrollPane;
	private JButton btnClear;
	private JButton btnView;
	private JLabel lblFirmwareVersion;
	/**
	 * Kept so a second DEBUG click brings the open window to the front instead of opening another.
	 */
	private FTPTrafficMonitoring ftptrafficmonitoring;
	private JLabel lblWwwnewronsolutionscom;


	/**
	 * Keeps one octet field to digits only and at most three characters, and rejects values above
	 * 255 after the edit is applied.
	 */
	private class NumericFilter extends DocumentFilter {
		private JTextField textField;

		public NumericFilter(JTextField textField) {
			this.textField = textField;
		}

		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
			// The length check counts the whole document, so typing a fourth digit into "255"
			// gives 3 + 1 = 4 and is dropped silently.
			if (isNumeric(string) && fb.getDocument().getLength() + string.length() <= 3) {
				super.insertString(fb, offset, string, attr);
				// Runs after the insert, so the field text already holds the new value.
				handleInput();
			}
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			// Replaced characters are subtracted: selecting all of "168" and pasting "10" gives 3
			// + 2 - 3 = 2, which passes.
			if (isNumeric(text) && fb.getDocument().getLength() + text.length() - length <= 3) {
				super.replace(fb, offset, length, text, attrs);
				handleInput();
			}
		}

		private boolean isNumeric(String text) {
			// Uses "*" rather than "+", so an empty string passes; that lets deletions and the
			// setText("") below through.
			return text.matches("\\d*");
		}

		/**
		 * Parses the whole field after each accepted edit; typing "6" after "25" gives 256, which
		 * shows the dialog and empties the field.
		 */
		private void handleInput() {
			try {
				int value = Integer.parseInt(textField.getText());
				if (value > 255) {
					errorDialog = new JDialog(errorDialog, "Invalid");
					errorDialog.setBounds(100, 100, 400, 200);
					errorDialog.setIconImage(Toolkit.getDefaultToolkit().getImage(NewroConnect.class.getResource("/Icons/NotValid 50px.png")));
					JLabel errMessageLabel = new JLabel("Invalid Value ....");
					errMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
					errMessageLabel.setFont(new Font("Arial", Font.PLAIN, 14));
					errMessageLabel.setIcon(new ImageIcon(NewroConnect.class.getResource("/Icons/NotValid 50px.png")));
					errorDialog.getContentPane().add(errMessageLabel);
					errorDialog.setLocationRelativeTo(DeviceConnectPanel.this.getParent());
					errorDialog.setVisible(true); 
					// Clearing the field re-enters this filter with an empty string, whose parse
					// fails and is ignored in the catch below.
					textField.setText("");
				}
			} catch (NumberFormatException e) {

			}
		}
	}

	/**
	 * Builds every component with absolute bounds, since the layout manager is null. It wires the
	 * handlers that build the address from the octet fields and drive the FTP, ping, ARP and
	 * monitor actions.
	 */
	public DeviceConnectPanel(NewroConnect parentFrame) {   
		this.parentFrame = parentFrame;
		setLayout(null);

		fileList = new JList<String>();
		fileList.setBorder(new LineBorder(Color.GRAY));
		// The file list and the three file buttons stay disabled until a login succeeds and
		// enableFTP(true) runs.
		fileList.setEnabled(false);

		JLabel lblConnectDevice = new JLabel("Connect Device");
		lblConnectDevice.setHorizontalAlignment(SwingConstants.LEFT);
		lblConnectDevice.setFont(new Font("Arial", Font.BOLD, 14));
		lblConnectDevice.setBounds(15, 5, 200, 20);
		add(lblConnectDevice);

		//		IP Address
		JLabel lblIpAddress = new JLabel("IP Address");
		lblIpAddress.setHorizontalAlignment(SwingConstants.LEFT);
		lblIpAddress.setFont(new Font("Arial", Font.PLAIN, 12));
		lblIpAddress.setBounds(35, 30, 100, 25);
		add(lblIpAddress);

		//		IP Octet 1
		textFieldIpOctet1 = new JTextField("192",5);
		((AbstractDocument) textFieldIpOctet1.getDocument()).setDocumentFilter(new NumericFilter(textFieldIpOctet1));
		textFieldIpOctet1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldIpOctet1.setFont(new Font("Arial", Font.PLAIN, 12));
		textFieldIpOctet1.setBounds(150, 30, 35, 25);
		add(textFieldIpOctet1);

		//		Octet separator
		JLabel lblIpdot1 = new JLabel(".");
		lblIpdot1.setHorizontalAlignment(SwingConstants.CENTER);
		lblIpdot1.setFont(new Font("Arial", Font.BOLD, 12));
		lblIpdot1.setBounds(185, 30, 15, 25);
		add(lblIpdot1);

		//		IP Octet 2
		textFieldIpOctet2 = new JTextField("168",5);
		((AbstractDocument) textFieldIpOctet2.getDocument()).setDocumentFilter(new NumericFilter(textFieldIpOctet2));
		textFieldIpOctet2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldIpOctet2.setFont(new Font("Arial", Font.PLAIN, 12));
		textFieldIpOctet2.setBounds(200, 30, 35, 25);
		add(textFieldIpOctet2);

		//		Octet separator
		JLabel lblIpdot2 = new JLabel(".");
		lblIpdot2.setHorizontalAlignment(SwingConstants.CENTER);
		lblIpdot2.setFont(new Font("Arial", Font.BOLD, 12));
		lblIpdot2.setBounds(235, 30, 15, 25);
		add(lblIpdot2);

		//		IP Octet 3
		textFieldIpOctet3 = new JTextField("31",5);
		((AbstractDocument) textFieldIpOctet3.getDocument()).setDocumentFilter(new NumericFilter(textFieldIpOctet3));
		textFieldIpOctet3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldIpOctet3.setFont(new Font("Arial", Font.PLAIN, 12));
		textFieldIpOctet3.setBounds(250, 30, 35, 25);
		add(textFieldIpOctet3);

		//		Octet separator
		JLabel lblIpdot3 = new JLabel(".");
		lblIpdot3.setHorizontalAlignment(SwingConstants.CENTER);
		lblIpdot3.setFont(new Font("Arial", Font.BOLD, 12));
		lblIpdot3.setBounds(285, 30, 15, 25);
		add(lblIpdot3);

		//		IP Octet 4
		textFieldIpOctet4 = new JTextField("2",5);
		((AbstractDocument) textFieldIpOctet4.getDocument()).setDocumentFilter(new NumericFilter(textFieldIpOctet4));
		textFieldIpOctet4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldIpOctet4.setFont(new Font("Arial", Font.PLAIN, 12));
		textFieldIpOctet4.setBounds(300, 30, 35, 25);
		add(textFieldIpOctet4);

		//      file lists
		fileList.setFont(new Font("Arial", Font.PLAIN, 12)); 
		fileList.setBounds(30, 160, 310, 210);
		add(fileList);

		//		Upload Button
		btnUpload = new JButton("UPLOAD");
		btnUpload.setEnabled(false);
		btnUpload.setFont(new Font("Arial", Font.PLAIN, 11));
		btnUpload.setBackground(new Color(224, 224, 224));
		btnUpload.setBounds(240,380,100,25); 
		add(btnUpload);  

		//		Download Button
		btnDownload = new JButton("DOWNLOAD");
		btnDownload.setEnabled(false);
		btnDownload.setFont(new Font("Arial", Font.PLAIN, 11));
		btnDownload.setBackground(new Color(224, 224, 224));
		btnDownload.setBounds(135,380,100,25); 
		add(btnDownload);  

		//		log window area
		logArea = new JTextArea(10,40);
		logScrollPane = new JScrollPane(logArea);
		logScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		logArea.setEditable(false); 
		logArea.setMargin(new Insets(10,10,10,10));
		logArea.setFont(new Font("Arial", Font.PLAIN, 12));  
		logScrollPane.setBounds(365,30,490,340); 
		add(logScrollPane);  

		//		Connect Button
		tglbtnConnect = new JToggleButton("CONNECT");
		tglbtnConnect.setFont(new Font("Arial", Font.PLAIN, 11));
		tglbtnConnect.setBackground(new Color(224, 224, 224));
		tglbtnConnect.setBounds(235,70,100,25);	
		add(tglbtnConnect);

		//		Ping Button
		btnPing = new JButton("PING");
		btnPing.setFont(new Font("Arial", Font.PLAIN, 11));
		btnPing.setBackground(new Color(224, 224, 224));
		btnPing.setBounds(130,70,100,25); 
		add(btnPing);

		//		Clear Button
		btnClear = new JButton("CLEAR");
		btnClear.setFont(new Font("Arial", Font.PLAIN, 11)); 
		btnClear.setBackground(new Color(224, 224, 224));
		btnClear.setBounds(755, 380, 100, 25); 
		add(btnClear);

		//		View Button
		btnView = new JButton("VIEW"); 
		btnView.setEnabled(false);
		// Checks for a selection here, so viewFileContent can assume a selected name; the read
		// itself is queued to run after this handler returns.
		btnView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String remoteFileNametemp = fileList.getSelectedValue();
				if(remoteFileNametemp == null) {	      
					errorDialog = new JDialog(errorDialog, "Error");
					errorDialog.setBounds(100, 100, 400, 200);
					errorDialog.setIconImage(Toolkit.getDefaultToolkit().getImage(NewroConnect.class.getResource("/Icons/Error 40px.png")));
					JLabel errMessageLabel = new JLabel("Please select a file to view ....");
					errMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
					errMessageLabel.setFont(new Font("Arial", Font.PLAIN, 14));
					errMessageLabel.setIcon(new ImageIcon(NewroConnect.class.getResource("/Icons/Error 50px.png")));
					errorDialog.getContentPane().add(errMessageLabel);
					errorDialog.setLocationRelativeTo(null); 
					errorDialog.setVisible(true); 
				}
				else {
					cmd(">>Displaying "+remoteFileNametemp+" file Content ... ");
					SwingUtilities.invokeLater(DeviceConnectPanel.this::viewFileContent);
				}
			}
		});
		btnView.setFont(new Font("Arial", Font.PLAIN, 11));
		btnView.setBackground(new Color(224, 224, 224));
		btnView.setBounds(30,380,100,25);
		add(btnView);

		//		Firmware Version
		lblFirmwareVersion = new JLabel("Firmware Version: . . .");
		lblFirmwareVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lblFirmwareVersion.setForeground(Color.BLUE); 
		lblFirmwareVersion.setFont(new Font("Arial", Font.PLAIN, 12));
		lblFirmwareVersion.setBounds(30, 135, 300, 25);
		add(lblFirmwareVersion); 

		//		GET MAC BUTTON
		JButton btnGetMacId = new JButton("GET MAC ID");
		btnGetMacId.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String address = textFieldIpOctet1.getText()+"."+textFieldIpOctet2.getText()+"."+textFieldIpOctet3.getText()+"."+textFieldIpOctet4.getText();
				cmd(">>Getting MAC ID ... ");
				String command = "arp -a " + address;
				try {
					// Runs synchronously on the event thread and reads output until the process
					// closes it; only standard output is read.
					Process process = Runtime.getRuntime().exec(command);
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.contains(address)) {
							String[] parts = line.split("\\s+");
							if (parts.length >= 3) {
								String macAddress = parts[2].replace("-", ":");
								logArea.append("\n    Device MAC ID - " + macAddress.toUpperCase() +"\n");
							}
						}
					} 
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

			}
		});
		btnGetMacId.setFont(new Font("Arial", Font.PLAIN, 11));
		btnGetMacId.setBackground(new Color(224, 224, 224));
		btnGetMacId.setBounds(130,100,100,25);
		add(btnGetMacId);

		//		DEBUG BUTTON
		JButton btnDebug = new JButton("DEBUG");
		// Needs all four octets. If a monitor window is already visible it is brought to the
		// front; otherwise a socket to port 8080 is tried and a new monitor window is opened with
		// the parent frame.
		btnDebug.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!textFieldIpOctet1.getText().isEmpty() && !textFieldIpOctet2.getText().isEmpty() && 
						!textFieldIpOctet3.getText().isEmpty() && !textFieldIpOctet4.getText().isEmpty()) {
					ipAddressForFtpMon = textFieldIpOctet1.getText()+"."+textFieldIpOctet2.getText()+"."+
							textFieldIpOctet3.getText()+"."+textFieldIpOctet4.getText();
					if(ftptrafficmonitoring!=null && ftptrafficmonitoring.isVisible() ) { 
						ftptrafficmonitoring.toFront();
					}
					else {
						try {
							// The socket goes into the public field ftpSocket. On a connection failure
							// it is null, and the monitor window opens and reports the error.
							ftpSocket = new Socket(ipAddressForFtpMon, 8080);
						} catch (IOException e1) {
							ftpSocket = null;
						}
						ftptrafficmonitoring = new FTPTrafficMonitoring(parentFrame);   
						ftptrafficmonitoring.setVisible(true); 
					}

				}
				else {
					infoDialog = new InfoDialog();
					infoDialog.setMessage(" IP Fields should not be empty");
					infoDialog.setVisible(true); 
				} 
			}
		});
		btnDebug.setFont(new Font("Arial", Font.PLAIN, 11));
		btnDebug.setBackground(new Color(224, 224, 224));
		btnDebug.setBounds(235,100,100,25);
		add(btnDebug);

		//		Website Label
		lblWwwnewronsolutionscom = new JLabel("www.vendor-site.example ");
		lblWwwnewronsolutionscom.setHorizontalAlignment(SwingConstants.LEFT);
		lblWwwnewronsolutionscom.setForeground(Color.BLUE); 
		lblWwwnewronsolutionscom.setFont(new Font("Arial", Font.PLAIN, 12));
		lblWwwnewronsolutionscom.setBounds(15, 422, 205, 19);
		add(lblWwwnewronsolutionscom);

		tglbtnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The toggle state has already flipped when this runs: selected means the user
				// asked to connect, unselected means disconnect.
				if (tglbtnConnect.isSelected()) {
					if(!textFieldIpOctet1.getText().isEmpty() && !textFieldIpOctet2.getText().isEmpty() && 
							!textFieldIpOctet3.getText().isEmpty() && !textFieldIpOctet4.getText().isEmpty()) { 
						ipAddress = textFieldIpOctet1.getText()+"."+textFieldIpOctet2.getText()+"."+textFieldIpOctet3.getText()+"."+textFieldIpOctet4.getText();  
						cmd(">>Connecting ... ");
						SwingUtilities.invokeLater(DeviceConnectPanel.this::connectToServer); 
					}
					else {
						infoDialog = new InfoDialog();
						infoDialog.setMessage(" IP Fields should not be empty");
						infoDialog.setVisible(true); 
					} 
				} else {
					cmd(">>Disconnecting ... ");
					SwingUtilities.invokeLater(DeviceConnectPanel.this::disconnectFromServer);
				}  
			}
		});

		btnDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmd(">>Downloading File ... ");
				SwingUtilities.invokeLater(DeviceConnectPanel.this::downloadFile);
			}
		});

		btnUpload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmd(">>Uploading File ... ");
				SwingUtilities.invokeLater(DeviceConnectPanel.this::uploadFile);
			}
		});	

		btnPing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String address = textFieldIpOctet1.getText()+"."+textFieldIpOctet2.getText()+"."+textFieldIpOctet3.getText()+"."+textFieldIpOctet4.getText();
				cmd(">>Ping "+ address );
				// An empty octet is rejected here, but the log line above still shows the partial
				// address.
				if(!textFieldIpOctet1.getText().equals("") && !textFieldIpOctet2.getText().equals("") && !textFieldIpOctet3.getText().equals("") && !textFieldIpOctet4.getText().equals("")) {
					SwingUtilities.invokeLater(() -> pingDevice(address)); 
				}
				else {
					logArea.append("\n    Please enter a valid address.\n");
				}
			}
		});

		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logArea.setText("");
			}
		});

	}

	/**
	 * Connects on the client's default FTP port and logs in with fixed credentials; a refused
	 * login is turned into an IOException so it shares the failure path. On success it switches to
	 * passive, binary transfers, enables the file controls, then fills the file list and reads the
	 * firmware version over the same control connection.
	 */
	private void connectToServer() {
		ftpClient = new FTPClient(); 

		try {
			ftpClient.connect(ipAddress); 
			if (!ftpClient.login("admin", "admin")) {
				throw new IOException("Login refused: " + ftpClient.getReplyString());
			}
			logArea.append("\n    Connected to "+ipAddress+"\n");
			// Passive mode and binary type must be set before any data transfer, so listFiles and
			// getFwVersion run after them; binary keeps file bytes unchanged.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			tglbtnConnect.setText("DISCONNECT");  
			enableFTP(true);
			listFiles();
			getFwVersion();
		} catch (IOException e) { 
			logArea.append("\n    Failed to connect to Device\n"); 
			// Closes a half-open connection; a failure while closing is ignored because the UI is
			// reset anyway.
			try {
				ftpClient.disconnect();
			} catch (IOException e1) {}
			tglbtnConnect.setText("CONNECT"); 
			// Unselects the toggle so the next click tries to connect again.
			tglbtnConnect.setSelected(false);
			enableFTP(false); 
			e.printStackTrace();
		}
	} 

	/**
	 * Logs out, then closes the connection and resets the button text, firmware label, file
	 * controls and file list. If logout or close fails, it still forces a close and performs the
	 * same reset.
	 */
	private void disconnectFromServer() {  
		if (ftpClient != null && ftpClient.isConnected()) { 
			// Empty array used to clear the file list in both paths.
			String[] emptylist = new String[] {};
			try { 
				ftpClient.logout();
				ftpClient.disconnect();
				logArea.append("\n    Disconnected from Device\n");
				tglbtnConnect.setText("CONNECT");
				lblFirmwareVersion.setText("Firmware Version: . . .");
				enableFTP(false); 
				fileList.setListData(emptylist);	 
			} catch (IOException e) {
				logArea.append("\n    Error disconnecting from Device\n");
				tglbtnConnect.setText("DISCONNECT");
				logArea.append("\n    Closing Connection ...\n");	
				try {
					ftpClient.disconnect();
				} catch (IOException e1) {}
				tglbtnConnect.setText("CONNECT"); 
				tglbtnConnect.setSelected(false);
				enableFTP(false);
				fileList.setListData(emptylist);
				lblFirmwareVersion.setText("Firmware Version: . . .");
				e.printStackTrace();
			}
		} else {
			logArea.append("Not connected to any Device\n");	 
		}
	}

	/**
	 * Fills the list with the names the server returns for its current directory; on failure the
	 * previous list contents are kept.
	 */
	private void listFiles() {
		try {
			String[] files = ftpClient.listNames();
			fileList.setListData(files);
		} catch (IOException e) {
			logArea.append("\n    Error listing files\n");
			e.printStackTrace();
		}
	}

	/**
	 * Saves the selected remote file to a path the user picks, suggesting the remote name as the
	 * default. With no selection it shows an error dialog and returns before any chooser opens.
	 */
	private void downloadFile() {
		String selectedFile = fileList.getSelectedValue();
		if (selectedFile == null) {
			errorDialog = new JDialog(errorDialog, "Error");
			errorDialog.setBounds(100, 100, 400, 200);
			errorDialog.setIconImage(Toolkit.getDefaultToolkit().getImage(NewroConnect.class.getResource("/Icons/Error 40px.png")));
			JLabel errMessageLabel = new JLabel("Please select a file to download ....");
			errMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			errMessageLabel.setFont(new Font("Arial", Font.PLAIN, 14));
			errMessageLabel.setIcon(new ImageIcon(NewroConnect.class.getResource("/Icons/Error 50px.png")));
			errorDialog.getContentPane().add(errMessageLabel);
			errorDialog.setLocationRelativeTo(null); 
			errorDialog.setVisible(true); 
			return;
		}
		JFileChooser fileChooser = new JFileChooser();
		if (selectedFile != null) {
			fileChooser.setSelectedFile(new File(selectedFile));
		}
		fileChooser.setDialogTitle("Save As");
		int userSelection = fileChooser.showSaveDialog(this);
		if (userSelection == JFileChooser.APPROVE_OPTION) {
			String saveFilePath = fileChooser.getSelectedFile().getAbsolutePath(); 
			// The local file is opened, and so created or emptied, before retrieveFile runs, so a
			// false result or an exception can leave it empty or partial.
			try (FileOutputStream outputStream = new FileOutputStream(saveFilePath)) {  
				boolean success = ftpClient.retrieveFile(selectedFile, outputStream);
				if (success) {
					logArea.append("\n    File downloaded successfully: "+saveFilePath+"\n");
				} else {
					logArea.append("\n    Failed to download file\n");
				}
			} catch (IOException ex) {
				logArea.append("\n    Error downloading file\n");
				ex.printStackTrace();
			}
		} else if (userSelection == JFileChooser.CANCEL_OPTION) {
			logArea.append("\n    Download operation canceled\n");
		}  
	}

	/**
	 * Sends a user-chosen local file to the device and, on success, unselects the toggle and
	 * queues a disconnect, since the log reports that the device restarts.
	 */
	private void uploadFile() {

		JFileChooser fileChooser = new JFileChooser();
		// The filter only narrows what the chooser lists; the accept-all filter stays available by
		// default, so other file types can still be chosen.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV files", "csv");
		fileChooser.setFileFilter(filter);
		fileChooser.setDialogTitle("Select File");
		int returnValue = fileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File fileToUpload = fileChooser.getSelectedFile();
			String localFileName =  fileToUpload.getName();
			try (InputStream inputStream = new FileInputStream(fileToUpload)) {
				// Whatever the local file is called, it is stored on the device as config.csv, and
				// the local file is left as it is.
				boolean success = ftpClient.storeFile("config.csv", inputStream);
				System.out.println(success);
				if (success) { 
					logArea.append("\n    File uploaded successfully: "+localFileName+"\n");
					logArea.append("    Device will restart ... \n");
					logArea.append("    Disconnecting ... \n");
					tglbtnConnect.setSelected(false);
					SwingUtilities.invokeLater(()-> disconnectFromServer());
				} else {
					logArea.append("\n    Failed to upload file\n");
				}
			} catch (IOException ex) {
				logArea.append("\n    Error uploading file\n");
				ex.printStackTrace();
			}
		} else if (returnValue == JFileChooser.CANCEL_OPTION) {
			logArea.append("\n    Upload operation canceled\n");
		} 
	}

	/**
	 * Switches the file list and the download, upload and view buttons together, so none of them
	 * is usable without a connected client.
	 */
	private void enableFTP(boolean enable) {	
		fileList.setEnabled(enable);
		btnDownload.setEnabled(enable);
		btnUpload.setEnabled(enable);
		btnView.setEnabled(enable);
	} 

	/**
	 * Runs the system ping command for the address and collects all of its output, indented,
	 * before appending it in one step. The event thread waits until the process closes its output.
	 */
	private void pingDevice(String address) {
		try { 
			Process process = Runtime.getRuntime().exec("ping " + address);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));  
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) { 
				result.append("    ").append(line).append("\n");
			}
			reader.close();

			logArea.append(result.toString());
		} catch (IOException ex) {
			logArea.append("\n    Error occurred while pinging the device\n");
			ex.printStackTrace();
		} 
	}

	/**
	 * Wraps a user-action line in newlines so it stands apart from the indented result lines.
	 */
	private void cmd(String CmdString) {
		logArea.append("\n" + CmdString +"\n");
	} 

	/**
	 * Prints a remote file into the log, but only for report.txt or config.csv. It reads the whole
	 * stream line by line, indents each line, then calls completePendingCommand so the server's
	 * transfer reply is consumed before the next FTP command.
	 */
	private void viewFileContent() {
		if (ftpClient != null && ftpClient.isConnected()) {
			String remoteFileName = fileList.getSelectedValue();  
			System.out.println(remoteFileName);
			if (remoteFileName.equals("report.txt") || remoteFileName.equals("config.csv")) {
				logArea.append("\n");
				try (InputStream inputStream = ftpClient.retrieveFileStream(remoteFileName);
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader reader = new BufferedReader(inputStreamReader)) {  
					StringBuilder contentBuilder = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						contentBuilder.append("    ").append(line).append("\n");
					} 
					logArea.append(contentBuilder.toString());
					ftpClient.completePendingCommand();
				} catch (IOException | NullPointerException ex) {
					// retrieveFileStream returns null when the file is missing or the transfer is refused.
					logArea.append("\n    Error displaying file\n");
					ex.printStackTrace();
				}
			} else {
				logArea.append("\n    Info: Operation restricted on this file type\n");
			}
		} else {
			logArea.append("\n    Not connected to any server\n");		
		}
	}
 
	/**
	 * Reads report.txt from the device and sets the label from each line containing "Firmware
	 * Version". Within such a line the last match of V, one digit, a dot and two digits wins:
	 * "Firmware Version: V1.02 (build V1.05)" gives V1.05.
	 */
	private void getFwVersion() {
		if (ftpClient != null && ftpClient.isConnected()) {
			String versionPattern = "V\\d\\.\\d\\d";
			Pattern pattern = Pattern.compile(versionPattern); 
			String fileName = "report.txt";
			// Never reset between lines, so a later "Firmware Version" line with no match keeps
			// the earlier value on the label.
			String firmWareVersion = null;
			try {
				try (InputStream inputStream = ftpClient.retrieveFileStream(fileName);
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader reader = new BufferedReader(inputStreamReader)) {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.contains("Firmware Version")) {
							Matcher matcher = pattern.matcher(line);
							while (matcher.find()) {
								firmWareVersion = matcher.group();    
							}
							if (firmWareVersion != null && firmWareVersion.length()>0) {
								lblFirmwareVersion.setText("Firmware Version: "+firmWareVersion);							    
							} else {
								lblFirmwareVersion.setText("No version numbers found."); 
							}
						}
					}  
					// Finishes the transfer on the control connection so later commands get their
					// own replies.
					ftpClient.completePendingCommand();
				}
			} catch (IOException | NullPointerException ex) {
				// retrieveFileStream returns null when report.txt is missing or the transfer is refused.
				ex.printStackTrace();
			}
		}
	}

	public void setFtpSocket() {
		
	}
}
