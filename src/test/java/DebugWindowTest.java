/*
 * Drives the Debug Window end to end against a device process that serves a temporary folder. The
 * first test connects, checks that the login line appears exactly once, saves the log with SAVE
 * LOG, and then checks that both closing the window and the device ending the stream leave a
 * timestamped log file in the Documents folder under user.home. The second test opens the window
 * at an address where nothing listens, and checks that the connection error is shown and can still
 * be saved. Each test starts its own frame and disposes of it in finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 and 11: the Debug Window on the device's traffic stream, its log file and SAVE LOG. */
@Timeout(60)
class DebugWindowTest
{
	/**
	 * Differs from the address in DeviceTest, so the device processes of the two classes listen on
	 * separate addresses.
	 */
	static final String ADDRESS = "127.0.0.31";
	/**
	 * Counted in the window text and searched for in log files; two occurrences would mean a
	 * stream line was appended twice.
	 */
	static final String LOGIN = "USER 'admin' logged in.";

	@Test
	void debugShowsEachLineOnceSavesItAndKeepsTheStreamInDocuments(@TempDir Path dir) throws Exception
	{
		Path served = Files.createDirectories(dir.resolve("device"));
		Files.writeString(served.resolve("report.txt"), "Firmware Version: V7.89\n");
		Path documents = Files.createDirectories(dir.resolve("Documents"));
		// With user.home set to dir, the Debug Window writes its log into the Documents folder
		// made above, which logFile then lists.
		System.setProperty("user.home", dir.toString());
		Process device = Gui.device(served, ADDRESS);
		NewroConnect frame = Gui.start();
		DeviceConnectPanel panel = frame.deviceConnectPanel;
		try
		{
			Gui.address(panel, ADDRESS);
			// Emptying the first octet makes the DEBUG click hit the empty-field check, and
			// Gui.answer presses OK on that Info dialog before the next step.
			Gui.type(Gui.all(panel, JTextField.class).get(0), "");
			Gui.click(Gui.button(panel, "DEBUG"));
			assertEquals(" IP Fields should not be empty", Gui.answer("Info"));

			Gui.address(panel, ADDRESS);
			Gui.click(Gui.button(panel, "DEBUG"));
			JDialog debug = Gui.dialog("Debug Window");
			Gui.untilText(debug, "Connected to FTP server at " + ADDRESS);
			// The toggle is kept by reference because its text changes after it is clicked.
			AbstractButton toggle = Gui.button(panel, "CONNECT");
			Gui.click(toggle);
			// The transfer of report.txt is logged after the login, so a doubled login line shows by then.
			Gui.untilText(debug, "report.txt completed=1");
			// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
			// number of occurrences even when the text ends with LOGIN; one occurrence gives two
			// pieces.
			assertEquals(1, Gui.text(debug).split(LOGIN, -1).length - 1);

			Gui.click(Gui.button(debug, "SAVE LOG"));
			// The chosen name has no extension, but saved.txt is read below, so the window must
			// append .txt.
			Gui.choose("Save Log As", dir.resolve("saved").toFile());
			assertEquals(" Log File Saved Sucessfully", Gui.answer("Info"));
			String saved = Files.readString(dir.resolve("saved.txt"));
			assertTrue(saved.startsWith("---------- Log saved on ") && saved.contains(LOGIN), saved);

			// Closing the window keeps the lines read so far in its log file.
			Gui.onEdt(() -> { debug.dispatchEvent(new WindowEvent(debug, WindowEvent.WINDOW_CLOSING)); return null; });
			// Polled, since the file may appear only after the closing event has been handled;
			// logFile also requires exactly one matching file.
			Gui.until("closed log file", () -> logFile(documents).contains(LOGIN));

			// A new window reads the stream until the device ends it.
			Path later = Files.createDirectories(dir.resolve("later").resolve("Documents"));
			// A fresh home gives the second window its own Documents folder, so logFile(later)
			// sees only that window's file.
			System.setProperty("user.home", later.getParent().toString());
			Gui.click(Gui.button(panel, "DEBUG"));
			JDialog second = Gui.dialog("Debug Window");
			Gui.untilText(second, "Connected to FTP server at " + ADDRESS);
			// Second click on the toggle captured while it read CONNECT; the window is expected to
			// report the session closing as a disconnect.
			Gui.click(toggle);
			Gui.untilText(second, "FTP session closed (disconnect).");
			// Ending the device process ends the stream, and the window then saves its log without
			// being closed.
			device.destroy();
			Gui.untilText(second, "Log file saved: " + later);
			assertTrue(logFile(later).contains("FTP session closed (disconnect)."));
		}
		finally
		{
			// Also reached when the process was already destroyed in the try block.
			device.destroy();
			Gui.onEdt(() -> { frame.dispose(); return null; });
		}
	}

	@Test
	void debugWithoutDeviceReportsTheErrorAndStillSaves(@TempDir Path dir) throws Exception
	{
		NewroConnect frame = Gui.start();
		try
		{
			// No device is started at this address, so the connection attempt fails.
			Gui.address(frame.deviceConnectPanel, "127.0.0.32");
			Gui.click(Gui.button(frame.deviceConnectPanel, "DEBUG"));
			JDialog debug = Gui.dialog("Debug Window");
			Gui.untilText(debug, "Error connecting to FTP server: no connection to 127.0.0.32:8080");
			Gui.click(Gui.button(debug, "SAVE LOG"));
			// Given with .txt, so the file is read back under the same name.
			Gui.choose("Save Log As", dir.resolve("early.txt").toFile());
			assertEquals(" Log File Saved Sucessfully", Gui.answer("Info"));
			assertTrue(Files.readString(dir.resolve("early.txt")).contains("no connection to 127.0.0.32:8080"));
		}
		finally
		{
			Gui.onEdt(() -> { frame.dispose(); return null; });
		}
	}

	/** The one log file in the folder, named by the time it was made. */
	static String logFile(Path documents)
	{
		// try-with-resources closes the directory stream that Files.list opens.
		try (Stream<Path> files = Files.list(documents))
		{
			List<Path> logs = files.collect(Collectors.toList());
			assertEquals(1, logs.size());
			// The name must be NewroCon_Log_, then eight digits, an underscore, six digits and
			// .txt.
			assertTrue(logs.get(0).getFileName().toString().matches("NewroCon_Log_\\d{8}_\\d{6}\\.txt"));
			return Files.readString(logs.get(0));
		}
		catch (IOException e)
		{
			// Wrapped so logFile can be called inside the lambda given to Gui.until, which cannot
			// throw checked exceptions.
			throw new UncheckedIOException(e);
		}
	}
}
