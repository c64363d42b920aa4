/*
 * Checks the main window and the panel's local actions on one frame shared by the class: the
 * header labels, the octet field filtering, CLEAR, PING on loopback, GET MAC ID on a neighbour
 * entry added with the ip tool, and the four message dialogs. Before each test, CLEAR is clicked
 * and the log is awaited empty, so text checks see only that test's output. The MAC test adds and
 * removes a veth pair, which needs the right to change network links.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Jobs 1 to 4, 9 and 12: the window, its fields, PING, GET MAC ID, CLEAR and the message dialogs. */
@Timeout(60)
class MainWindowTest
{
	static NewroConnect frame;
	static DeviceConnectPanel panel;

	@BeforeAll
	static void open() throws Exception
	{
		frame = Gui.start();
		panel = frame.deviceConnectPanel;
	}

	@AfterAll
	static void close() throws Exception
	{
		Gui.onEdt(() -> { frame.dispose(); return null; });
	}

	@BeforeEach
	void clearLog() throws Exception
	{
		Gui.click(Gui.button(panel, "CLEAR"));
		// Polled, since Gui.click only queues the press on the event thread.
		Gui.until("empty log", () -> Gui.area(panel).getText().isEmpty());
	}

	@Test
	void windowShowsHeaderAndPanel() throws Exception
	{
		assertTrue(Gui.onEdt(() -> Gui.hasLabel(frame, "NewroConnect") && Gui.hasLabel(frame, "Routers and Gateways")
				&& panel.isShowing() && Gui.hasLabel(panel, "Connect Device")));
	}

	@Test
	void octetFieldsTakeUpToThreeDigitsAndRefuseOver255() throws Exception
	{
		JTextField field = Gui.all(panel, JTextField.class).get(0);
		Gui.type(field, "1a2");
		// The letter is dropped and the digits are kept.
		assertEquals("12", Gui.onEdt(field::getText));
		Gui.type(field, "2551");
		// The fourth digit is refused, so a field holds at most three.
		assertEquals("255", Gui.onEdt(field::getText));
		// 256 is over 255, so an Invalid dialog appears and the field is emptied.
		Gui.type(field, "256");
		JDialog invalid = Gui.dialog("Invalid");
		assertTrue(Gui.onEdt(() -> Gui.hasLabel(invalid, "Invalid Value ....")));
		assertEquals("", Gui.onEdt(field::getText));
		Gui.onEdt(() -> { invalid.dispose(); return null; });
	}

	@Test
	void clearEmptiesTheLog() throws Exception
	{
		// Emptying the fourth octet makes PING log a message, which the explicit clearLog call
		// then has to remove.
		Gui.type(Gui.all(panel, JTextField.class).get(3), "");
		Gui.click(Gui.button(panel, "PING"));
		Gui.untilText(panel, "Please enter a valid address.");
		clearLog();
	}

	@Test
	void pingLogsFourRepliesOrAsksForAnAddress() throws Exception
	{
		Gui.address(panel, "127.0.0.1");
		Gui.click(Gui.button(panel, "PING"));
		Gui.untilText(panel, "statistics");
		// Counted as pieces minus one; four reply lines are expected.
		assertEquals(4, Gui.text(panel).split("bytes from 127.0.0.1", -1).length - 1);

		Gui.type(Gui.all(panel, JTextField.class).get(2), "");
		Gui.click(Gui.button(panel, "PING"));
		Gui.untilText(panel, "Please enter a valid address.");
	}

	@Test
	void getMacIdLogsTheNeighbourEntry() throws Exception
	{
		// The veth pair gives the static neighbour entry a device to attach to; deleting the link
		// in finally also drops the entry.
		run("ip", "link", "add", "nc-test0", "type", "veth", "peer", "name", "nc-test1");
		try
		{
			// nud permanent keeps the entry from expiring, and the panel is expected to print the
			// MAC in upper case.
			run("ip", "neigh", "add", "127.0.0.9", "lladdr", "02:0a:00:00:be:09", "dev", "nc-test0", "nud", "permanent");
			Gui.address(panel, "127.0.0.9");
			Gui.click(Gui.button(panel, "GET MAC ID"));
			Gui.untilText(panel, "Device MAC ID - 02:0A:00:00:BE:09");
		}
		finally
		{
			run("ip", "link", "del", "nc-test0");
		}
	}

	@Test
	void messageDialogsCloseWithTheirButtons() throws Exception
	{
		// Runs on its own thread, and after CLOSE the test requires that thread to end within ten
		// seconds.
		Thread errorDialogMain = new Thread(() -> ErrorDialog.main(new String[0]));
		errorDialogMain.start();
		// ErrorDialog is the one window without a title.
		JDialog error = Gui.dialog("");
		assertTrue(error instanceof ErrorDialog);
		Gui.click(Gui.button(error, "CLOSE"));
		errorDialogMain.join(10000);
		assertFalse(errorDialogMain.isAlive());

		// Constructed on the event thread, like every other Swing access here.
		ErrDialog err = Gui.onEdt(ErrDialog::new);
		InfoDialog info = Gui.onEdt(InfoDialog::new);
		InvalidDialog invalid = Gui.onEdt(InvalidDialog::new);
		showAndAnswer(err, () -> err.setMessage("err message"), "Error", "err message");
		showAndAnswer(info, () -> info.setMessage("info message"), "Info", "info message");
		showAndAnswer(invalid, () -> invalid.setMessage("invalid message"), "Invalid", "invalid message");
	}

	private static void showAndAnswer(JDialog dialog, Runnable setMessage, String title, String message) throws Exception
	{
		// Queued with invokeLater so that setVisible, which can block for a modal dialog, never
		// runs on the test thread.
		SwingUtilities.invokeLater(() -> { setMessage.run(); dialog.setVisible(true); });
		assertEquals(message, Gui.answer(title));
		// isDisplayable being false shows that OK disposed of the dialog rather than only hiding
		// it.
		assertFalse(Gui.onEdt(dialog::isDisplayable));
	}

	private static void run(String... command) throws Exception
	{
		// inheritIO sends the tool's output to the test console, and a non-zero exit fails the
		// test with the command as the message.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor(), String.join(" ", command));
	}
}
