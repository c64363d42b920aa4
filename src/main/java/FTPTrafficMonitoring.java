import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Non-modal debug window. It mirrors System.out and System.err into a text area and copies every
 * line read from the parent's FTP socket into a log file.
 */
public class FTPTrafficMonitoring extends JDialog
{
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextArea logArea;
	private ExecutorService executorService;
	private Socket ftpSocket;
	private InfoDialog infoDialog;
	private BufferedReader reader;
	private PrintWriter fileWriter;
	private File logFile;
	private String filePath;
	// The streams before redirectSystemStreams, put back by dispose.
	private final PrintStream consoleOut = System.out;
	private final PrintStream consoleErr = System.err;
	String ipAddress = "";
	
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

	public FTPTrafficMonitoring(NewroConnect parentFrame) 
	{
		// false makes it non-modal, so the main window stays usable while traffic is shown.
		super(parentFrame, "Debug Window", false);
		// Read once here; later changes on the panel are not picked up.
		this.ipAddress = parentFrame.deviceConnectPanel.ipAddressForFtpMon;
		setResizable(false);
		setTitle("Debug Window");
		setIconImage(Toolkit.getDefaultToolkit().getImage(FTPTrafficMonitoring.class.getResource("/Icons/Logo 55px.png")));
		setBounds(100, 100, 689, 490);
		setLocation(dim.width/2 - getSize().width/2, dim.height/3 - getSize().height/3);
		setAlwaysOnTop(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(null);
		contentPanel.setBounds(0, 0, 670, 415);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		JScrollPane logScrollPane = new JScrollPane(null);
		logScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		logScrollPane.setBounds(10, 10, 660, 400);
		contentPanel.add(logScrollPane);
		logArea = new JTextArea();
		logArea.setTabSize(10);
		logArea.setForeground(Color.WHITE);
		logArea.setBackground(Color.BLACK);
		logArea.setMargin(new Insets(10, 10, 10, 10));
		logArea.setFont(new Font("Arial", Font.PLAIN, 12));
		logArea.setEditable(false);
		logScrollPane.setViewportView(logArea);
		JButton btnSaveLog = new JButton("SAVE LOG");
		btnSaveLog.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				 showSaveDialog();
			}
		});
		btnSaveLog.setFont(new Font("Arial", Font.PLAIN, 11));
		btnSaveLog.setBackground(new Color(224, 224, 224));
		btnSaveLog.setBounds(290, 420, 100, 25);
		getContentPane().add(btnSaveLog);
		logArea.setText("");
		// From here on, every print to System.out or System.err anywhere in the process also lands
		// in logArea.
		redirectSystemStreams(); // Redirect System.out and System.err to the log area
	
		// One worker thread keeps the blocking socket reads off the event dispatch thread.
		executorService = Executors.newFixedThreadPool(1); // Single thread for FTP traffic monitoring
	
		// Read the FTP socket traffic in a separate thread
		executorService.submit(() -> 
			{
				try 
				{
					// The fields are null in a new dialog, so this only acts if they were already
					// set.
					closeConnection();
					// The socket object belongs to the parent's connect panel; closeConnection
					// closes this same object.
					ftpSocket = parentFrame.deviceConnectPanel.ftpSocket;
					if (ftpSocket == null)
					{
						throw new IOException("no connection to " + ipAddress + ":8080");
					}
					logArea.append("Connected to FTP server at " + ipAddress + "\n");
					InputStream inputStream = ftpSocket.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					// logFile stays null unless chooseLogFileLocation set it. The default is
					// Documents/NewroCon_Log_<timestamp>.txt under the user's home.
					if (logFile == null)
					{
						String userHome = System.getProperty("user.home");
						String documentsFolder = userHome + File.separator + "Documents";
						logFile = new File(documentsFolder, generateLogFileName());
					}
					// FileWriter without append truncates an existing file of the same name.
					fileWriter = new PrintWriter(new FileWriter(logFile));
					String line;
					// readLine blocks until a line arrives. The loop, and the file, end only when
					// the server closes the stream.
					while ((line = reader.readLine()) != null) 
					{
						log(" " + line);
						fileWriter.println(line);
					}
					fileWriter.close();
					log("Log file saved: " + logFile.getAbsolutePath());
				} 
				catch (IOException ex) 
				{
					log("Error connecting to FTP server: " + ex.getMessage());
					// Closing the writer keeps the lines already read in the file.
					closeConnection();
				}
			});
	}

	/**
	 * Closing the window ends the monitoring: closing the socket fails the blocked read, so the
	 * worker closes the reader and the file and ends. closeConnection is not called here, as
	 * closing the reader would wait for that blocked read. System.out and System.err are put back.
	 */
	@Override
	public void dispose()
	{
		try
		{
			if (ftpSocket != null)
			{
				ftpSocket.close();
			}
		}
		catch (IOException ex)
		{
			log("Error closing connection: " + ex.getMessage());
		}
		executorService.shutdown();
		System.setOut(consoleOut);
		System.setErr(consoleErr);
		super.dispose();
	}

	/**
	 * Posts to the event dispatch thread, so it may be called from the worker thread.
	 */
	private void log(String message) 
	{
		SwingUtilities.invokeLater(() -> 
		{
			// System.out reaches the console and, through redirectSystemStreams, this window.
			System.out.println(message);
		});
	}
	
	/**
	 * The tee writes to consoleOut, the System.out from before setOut, so it reaches the real
	 * console rather than itself. Both out and err share one autoflushing PrintStream.
	 */
	private void redirectSystemStreams() 
	{
		OutputStream logStream = new OutputStream() 
		{
			@Override
			public void write(int b) throws IOException 
			{
				// Each byte becomes one char, so only single-byte characters come out as printed.
				updateLogArea(String.valueOf((char) b));
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException 
			{
				// Decoded with the platform default charset, one call at a time.
				updateLogArea(new String(b, off, len));
			}

			@Override
			public void write(byte[] b) throws IOException 
			{
				updateLogArea(new String(b));
			}
		};
		TeeOutputStream teeOut = new TeeOutputStream(consoleOut, logStream);
		PrintStream customOut = new PrintStream(teeOut, true);
		System.setOut(customOut);
		System.setErr(customOut);
	}

	
	/**
	 * Every write, flush and close goes to both streams in order. If the first throws, the second
	 * is skipped.
	 */
	class TeeOutputStream extends OutputStream 
	{
		private final OutputStream outputStream1;
		private final OutputStream outputStream2;

		public TeeOutputStream(OutputStream outputStream1, OutputStream outputStream2) 
		{
			this.outputStream1 = outputStream1;
			this.outputStream2 = outputStream2;
		}

		@Override
		public void write(int b) throws IOException 
		{
			outputStream1.write(b);
			outputStream2.write(b);
		}

		@Override
		public void write(byte[] b) throws IOException 
		{
			outputStream1.write(b);
			outputStream2.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException 
		{
			outputStream1.write(b, off, len);
			outputStream2.write(b, off, len);
		}

		@Override
		public void flush() throws IOException 
		{
			outputStream1.flush();
			outputStream2.flush();
		}

		@Override
		public void close() throws IOException
		{
			// This also closes the original console stream.
			outputStream1.close();
			outputStream2.close();
		}
	}

	/**
	 * invokeLater runs tasks in submission order, so text fragments keep their order in the area.
	 */
	private void updateLogArea(String text) {
		SwingUtilities.invokeLater(() -> 
		{
			logArea.append(text);
			logArea.setCaretPosition(logArea.getDocument().getLength());
		});
	}

	/**
	 * Appends a dated header and the whole text area to logFile. It does nothing while logFile is
	 * null.
	 */
	private void saveLogFile() 
	{
		if (logFile != null) 
		{
			try 
			{
				String logAreaContent = logArea.getText();
				PrintWriter finalFileWriter = new PrintWriter(new FileWriter(logFile, true)); // Append mode
				finalFileWriter.println("---------- Log file saved on " + new Date() + " ----------");
				finalFileWriter.println(logAreaContent);
				finalFileWriter.close();
				log("Final log file saved: " + logFile.getAbsolutePath());
			} 
			catch (IOException ex) 
			{
				log("Error saving final log file: " + ex.getMessage());
			}
		}
	}

	/**
	 * Closes writer, reader, then socket. If an earlier close throws, the later ones are skipped
	 * and the error is logged.
	 */
	private void closeConnection() 
	{
		try 
		{
			if (fileWriter != null)
			{
				fileWriter.close();
			}
			if (reader != null)
			{
				reader.close();
			}
			if (ftpSocket != null && !ftpSocket.isClosed()) 
			{
				ftpSocket.close();
				log("Disconnected from FTP server");
			}
		} 
		catch (IOException ex) 
		{
			log("Error closing connection: " + ex.getMessage());
		}
	}

	private void chooseLogFileLocation() 
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Choose Folder to Save Log File");
		// logFile becomes the selected folder itself, not a file inside it.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // Allow folder selection only

		// Set the initial directory to the user home directory
		fileChooser.setCurrentDirectory(FileSystemView.getFileSystemView().getHomeDirectory());

		int userSelection = fileChooser.showSaveDialog(this);
		// On cancel, logFile keeps its previous value.
		if (userSelection == JFileChooser.APPROVE_OPTION) 
		{
			logFile = fileChooser.getSelectedFile();
			log("Log file location set: " + logFile.getAbsolutePath());
		}
	}

	private String generateLogFileName() 
	{
		// Eight-digit date, underscore, six-digit 24-hour time; two names made in the same second
		// are equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timestamp = dateFormat.format(new Date());
		return "NewroCon_Log_" + timestamp + ".txt";
	}

	/**
	 * Appends a dated header and the text area to the chosen file, then reports the outcome in a
	 * modal InfoDialog.
	 */
	private void showSaveDialog()
	{
		// Create a file chooser object
		JFileChooser fileSave = new JFileChooser();
		// Set the file filter to only allow .txt files
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Txt files", "txt");
		fileSave.setFileFilter(filter); // Set the file filter to accept only text files
		fileSave.setDialogTitle("Save Log As"); // Set dialog title
		// Display the save dialog
		int userSelection = fileSave.showSaveDialog(FTPTrafficMonitoring.this);
		if (userSelection == JFileChooser.APPROVE_OPTION) 
		{
			filePath = fileSave.getSelectedFile().getAbsolutePath();
			// The check ignores case, so "a.TXT" is kept and "a" becomes "a.txt".
			if (!filePath.toLowerCase().endsWith(".txt"))
			{
				filePath += ".txt"; // Append .txt if not present
			}
			
			// Write the log area content to the chosen file
			try 
			{
				String logAreaContent = logArea.getText();
				// Append mode: saving to an existing file adds to it rather than replacing it.
				PrintWriter finalFileWriter = new PrintWriter(new FileWriter(filePath, true));
				finalFileWriter.println("---------- Log saved on " + new Date() + " ----------");
				finalFileWriter.println(logAreaContent);
				finalFileWriter.close();
				infoDialog = new InfoDialog();
				infoDialog.setMessage(" Log File Saved Sucessfully");
				infoDialog.setVisible(true);
			} 
			catch (IOException ex) 
			{
				infoDialog = new InfoDialog();
				infoDialog.setMessage(" Unable to save Log File");
				infoDialog.setVisible(true);
			}
		}
	}
}
