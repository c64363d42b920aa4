import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 and 11: the Debug Window on the device's traffic stream, its log file and SAVE LOG. */
@Timeout(60)
class DebugWindowTest
{
	static final String ADDRESS = "127.0.0.31";
	static final String LOGIN = "USER 'admin' logged in.";

	@Test
	void debugShowsEachLineOnceSavesItAndKeepsTheStreamInDocuments(@TempDir Path dir) throws Exception
	{
		Path served = Files.createDirectories(dir.resolve("device"));
		Files.writeString(served.resolve("report.txt"), "Firmware Version: V7.89\n");
		Path documents = Files.createDirectories(dir.resolve("Documents"));
		System.setProperty("user.home", dir.toString());
		Process device = Gui.device(served, ADDRESS);
		NewroConnect frame = Gui.start();
		DeviceConnectPanel panel = frame.deviceConnectPanel;
		try
		{
			Gui.address(panel, ADDRESS);
			Gui.type(Gui.all(panel, JTextField.class).get(0), "");
			Gui.click(Gui.button(panel, "DEBUG"));
			assertEquals(" IP Fields should not be empty", Gui.answer("Info"));

			Gui.address(panel, ADDRESS);
			Gui.click(Gui.button(panel, "DEBUG"));
			JDialog debug = Gui.dialog("Debug Window");
			Gui.untilText(debug, "Connected to FTP server at " + ADDRESS);
			Gui.click(Gui.button(panel, "CONNECT"));
			// The transfer of report.txt is logged after the login, so a doubled login line shows by then.
			Gui.untilText(debug, "report.txt completed=1");
			assertEquals(1, Gui.text(debug).split(LOGIN, -1).length - 1);

			Gui.click(Gui.button(debug, "SAVE LOG"));
			Gui.choose("Save Log As", dir.resolve("saved").toFile());
			assertEquals(" Log File Saved Sucessfully", Gui.answer("Info"));
			String saved = Files.readString(dir.resolve("saved.txt"));
			assertTrue(saved.startsWith("---------- Log saved on ") && saved.contains(LOGIN), saved);

			device.destroy();
			Gui.untilText(debug, "Log file saved: " + documents);
			try (Stream<Path> files = Files.list(documents))
			{
				List<Path> logs = files.collect(Collectors.toList());
				assertEquals(1, logs.size());
				assertTrue(logs.get(0).getFileName().toString().matches("NewroCon_Log_\\d{8}_\\d{6}\\.txt"));
				assertTrue(Files.readString(logs.get(0)).contains(LOGIN));
			}
		}
		finally
		{
			device.destroy();
			Gui.onEdt(() -> { frame.dispose(); return null; });
		}
	}
}
