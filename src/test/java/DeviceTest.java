/*
 * Exercises the panel's connect, view, download and upload actions against one device process that
 * serves a temporary folder of three files and is shared by every test in the class. open starts
 * the device and the frame once. Each test that needs a session calls connect, which waits for the
 * firmware label. After each test, disconnect clicks the toggle again if it is still selected, so
 * the next test starts unconnected. close disposes of the frame, then stops the device and waits
 * for it to exit.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5 to 8 against the device stand-in: CONNECT and DISCONNECT, VIEW, DOWNLOAD and UPLOAD. */
@Timeout(60)
class DeviceTest
{
	static final String ADDRESS = "127.0.0.21";
	/**
	 * Static, so one temporary folder holds the served files and the downloaded copies for the
	 * whole class.
	 */
	@TempDir
	static Path dir;
	static Path served;
	static Process device;
	static NewroConnect frame;
	static DeviceConnectPanel panel;
	/**
	 * Found once by its CONNECT text; the same button later reads DISCONNECT, so it is kept rather
	 * than looked up by text again.
	 */
	static AbstractButton toggle;

	@BeforeAll
	static void open() throws Exception
	{
		served = Files.createDirectories(dir.resolve("device"));
		// The second line is the firmware label that connect waits for, and VIEW is expected to
		// show both lines indented.
		Files.writeString(served.resolve("report.txt"), "Model NC-1\nFirmware Version: V4.56\n");
		Files.writeString(served.resolve("config.csv"), "name,value\n");
		// notes.bin is the file that VIEW is expected to refuse.
		Files.writeString(served.resolve("notes.bin"), "other\n");
		device = Gui.device(served, ADDRESS);
		frame = Gui.start();
		panel = frame.deviceConnectPanel;
		toggle = Gui.button(panel, "CONNECT");
	}

	@AfterAll
	static void close() throws Exception
	{
		Gui.onEdt(() -> { frame.dispose(); return null; });
		device.destroy();
		// waitFor ensures the process has exited before the class finishes.
		device.waitFor();
	}

	@AfterEach
	void disconnect() throws Exception
	{
		// Swing state is read on the event thread, as everywhere in these tests.
		if (Gui.onEdt(toggle::isSelected))
		{
			Gui.click(toggle);
			// Polls until the text is back to CONNECT, the state each test starts from.
			Gui.until("disconnect", () -> toggle.getText().equals("CONNECT"));
		}
	}

	static void connect() throws Exception
	{
		Gui.address(panel, ADDRESS);
		Gui.click(toggle);
		// The label shows the version read from report.txt on the device, so waiting for it waits
		// until the connection is set up.
		Gui.until("firmware version", () -> Gui.hasLabel(panel, "Firmware Version: V4.56"));
	}

	static JList<?> fileList()
	{
		// The panel's first list holds the device's file names.
		return Gui.all(panel, JList.class).get(0);
	}

	static void select(String name) throws Exception
	{
		// false means the list is not scrolled to the selected entry.
		Gui.onEdt(() -> { fileList().setSelectedValue(name, false); return null; });
	}

	@Test
	void connectListsFilesAndVersionAndDisconnectClearsThem() throws Exception
	{
		connect();
		// Three files are served, so three entries are listed.
		assertEquals(3, Gui.onEdt(() -> fileList().getModel().getSize()));
		assertTrue(Gui.onEdt(() -> Gui.button(panel, "VIEW").isEnabled() && toggle.getText().equals("DISCONNECT")));
		Gui.click(toggle);
		// Waits for all four resets together: an empty list, the placeholder firmware label,
		// CONNECT text and a disabled VIEW.
		Gui.until("disconnect", () -> fileList().getModel().getSize() == 0 && Gui.hasLabel(panel, "Firmware Version: . . .")
				&& toggle.getText().equals("CONNECT") && !Gui.button(panel, "VIEW").isEnabled());
	}

	@Test
	void connectFailsWithoutDeviceOrLoginOrAddress() throws Exception
	{
		// No device listens at this address, so the attempt must fail and leave the toggle
		// unselected.
		Gui.address(panel, "127.0.0.22");
		Gui.click(toggle);
		Gui.untilText(panel, "Failed to connect to Device");
		assertFalse(Gui.onEdt(toggle::isSelected));

		// A device that refuses admin/admin.
		Process refusing = Gui.device(served, "127.0.0.23", "other");
		try
		{
			// CLEAR empties the log, so the wait below cannot match the earlier failure line.
			Gui.click(Gui.button(panel, "CLEAR"));
			Gui.address(panel, "127.0.0.23");
			Gui.click(toggle);
			Gui.untilText(panel, "Failed to connect to Device");
			// Also checks that nothing half-succeeded: VIEW stays disabled and no Connected line
			// is logged.
			assertFalse(Gui.onEdt(() -> toggle.isSelected() || Gui.button(panel, "VIEW").isEnabled()
					|| Gui.area(panel).getText().contains("Connected to")));
		}
		finally
		{
			refusing.destroy();
		}

		// Blanks the second octet for the empty-field check.
		Gui.type(Gui.all(panel, JTextField.class).get(1), "");
		Gui.click(toggle);
		assertEquals(" IP Fields should not be empty", Gui.answer("Info"));
		// Deselects the toggle without a click, so the AfterEach step does not treat it as
		// connected.
		Gui.onEdt(() -> { toggle.setSelected(false); return null; });
	}

	@Test
	void viewShowsReportAndRestrictsOtherFiles() throws Exception
	{
		connect();
		select("report.txt");
		Gui.click(Gui.button(panel, "VIEW"));
		// Each line of the file is expected indented by four spaces.
		Gui.untilText(panel, "    Model NC-1\n    Firmware Version: V4.56\n");
		select("notes.bin");
		Gui.click(Gui.button(panel, "VIEW"));
		Gui.untilText(panel, "Operation restricted");
	}

	@Test
	void downloadCopiesTheSelectedFile() throws Exception
	{
		connect();
		select("report.txt");
		// Kept outside the served folder, so the copy does not become a device file.
		Path saved = dir.resolve("saved-report.txt");
		Gui.click(Gui.button(panel, "DOWNLOAD"));
		Gui.choose("Save As", saved.toFile());
		Gui.untilText(panel, "File downloaded successfully: " + saved);
		// Compared byte for byte with the served original.
		assertArrayEquals(Files.readAllBytes(served.resolve("report.txt")), Files.readAllBytes(saved));
	}

	@Test
	void uploadStoresConfigAndDisconnects() throws Exception
	{
		connect();
		// The local name differs, yet the assertion below expects the device's config.csv to be
		// overwritten.
		Path local = Files.writeString(dir.resolve("new-settings.csv"), "name,value\nchannel,11\n");
		Gui.click(Gui.button(panel, "UPLOAD"));
		Gui.choose("Select File", local.toFile());
		// The panel disconnects itself after an upload, so disconnect finds nothing to click.
		Gui.untilText(panel, "Disconnected from Device");
		assertEquals("name,value\nchannel,11\n", Files.readString(served.resolve("config.csv")));
		assertEquals("CONNECT", Gui.onEdt(toggle::getText));
	}

	@Test
	void missingSelectionAndCancelledChoosersAreReported() throws Exception
	{
		connect();
		// connect refilled the list, so nothing is selected and VIEW is expected to open an Error
		// dialog.
		Gui.click(Gui.button(panel, "VIEW"));
		JDialog error = Gui.dialog("Error");
		assertTrue(Gui.onEdt(() -> Gui.all(error, JLabel.class).get(0).getText().startsWith("Please select a file")));
		// Disposed of directly rather than through OK.
		Gui.onEdt(() -> { error.dispose(); return null; });

		select("config.csv");
		Gui.click(Gui.button(panel, "DOWNLOAD"));
		// A null file makes Gui.choose cancel the chooser.
		Gui.choose("Save As", null);
		Gui.untilText(panel, "Download operation canceled");
		Gui.click(Gui.button(panel, "UPLOAD"));
		Gui.choose("Select File", null);
		Gui.untilText(panel, "Upload operation canceled");
	}
}
