import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the real windows from the test thread: finds components, types, clicks, waits. */
final class Gui
{
	private Gui() {}

	/** Starts the program as its main does and returns its frame. */
	static NewroConnect start() throws Exception
	{
		NewroConnect.main(new String[0]);
		return onEdt(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof NewroConnect && frame.isShowing()) return (NewroConnect) frame;
			throw new IllegalStateException("no NewroConnect window");
		});
	}

	static <T> T onEdt(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void until(String what, BooleanSupplier condition) throws Exception
	{
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (onEdt(condition::getAsBoolean)) return;
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends Component> List<T> all(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}

	static AbstractButton button(Container root, String text)
	{
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	static boolean hasLabel(Container root, String text)
	{
		return all(root, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()));
	}

	/** The log of a panel or window: its first text area. */
	static JTextArea area(Container root)
	{
		return all(root, JTextArea.class).get(0);
	}

	static String text(Container root) throws Exception
	{
		return onEdt(() -> area(root).getText());
	}

	/** Waits until the first text area under root holds this text. */
	static void untilText(Container root, String text) throws Exception
	{
		until("\"" + text + "\"", () -> area(root).getText().contains(text));
	}

	static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Empties the field, then types each character as a key press would. */
	static void type(JTextField field, String text) throws Exception
	{
		onEdt(() -> {
			field.setText("");
			for (char c : text.toCharArray())
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			return null;
		});
	}

	static void address(Container panel, String address) throws Exception
	{
		String[] octets = address.split("\\.");
		List<JTextField> fields = all(panel, JTextField.class);
		for (int i = 0; i < 4; i++) type(fields.get(i), octets[i]);
	}

	/** Waits for a showing dialog with this title. */
	static JDialog dialog(String title) throws Exception
	{
		JDialog[] found = new JDialog[1];
		until("dialog " + title, () -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
					found[0] = (JDialog) window;
			return found[0] != null;
		});
		return found[0];
	}

	/** Answers the file chooser in the dialog with this title: a file, or cancel when it is null. */
	static void choose(String title, File file) throws Exception
	{
		JFileChooser chooser = all(dialog(title), JFileChooser.class).get(0);
		onEdt(() -> {
			if (file == null) chooser.cancelSelection();
			else
			{
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			return null;
		});
	}

	/** Reads the message of the dialog with this title and closes it with OK. */
	static String answer(String title) throws Exception
	{
		JDialog dialog = dialog(title);
		String message = onEdt(() -> all(dialog, JLabel.class).get(0).getText());
		click(button(dialog, "OK"));
		until(title + " closed", () -> !dialog.isShowing());
		return message;
	}

	/** Starts the device stand-in on the folder and address, and waits for both of its ports. */
	static Process device(Path folder, String address, String... password) throws Exception
	{
		List<String> command = new ArrayList<>(List.of("/usr/bin/python3", "stubs/device.py", folder.toString(), address));
		command.addAll(List.of(password));
		Process device = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/device-" + address + ".log")).start();
		for (int port : new int[] {21, 8080})
			for (int tries = 0;; tries++)
				try (Socket socket = new Socket(address, port))
				{
					break;
				}
				catch (Exception e)
				{
					if (tries > 100 || !device.isAlive()) throw e;
					Thread.sleep(100);
				}
		return device;
	}
}
