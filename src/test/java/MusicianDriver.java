import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Starts the program as MainFrame.main does and uses its window the way a user would: keys,
 * clicks, menu items, and answers to its modal dialogs from another thread. Every note that
 * reaches the synthesizer is recorded on the way.
 */
public class MusicianDriver {

	MainFrame frame;
	Score score;
	/** Sounded notes as {channel, key, 1 for on or 0 for off, milliseconds}. */
	final List<long[]> sounded = Collections.synchronizedList(new ArrayList<long[]>());

	static MusicianDriver start() throws Exception {
		Score.time = 500;
		Score.length = Note.NOTE_1_4;
		Score.isDotted = false;
		ScoreSheet.NUMBER_ROWS = ScoreSheet.MIN_NUMBER_ROWS;
		MainFrame.main(new String[0]);
		// main builds the window on the event thread; this waits until it has.
		edt(() -> {});
		MusicianDriver d = new MusicianDriver();
		for (Frame f : Frame.getFrames())
			if (f instanceof MainFrame && f.isDisplayable())
				d.frame = (MainFrame) f;
		d.score = (Score) get(d.frame, "score");
		d.record();
		return d;
	}

	/** Wraps the synthesizer's channels so each note on and off is noted before it is played. */
	void record() {
		Pianola piano = sheet(0).piano;
		for (int c = 0; c < 2; c++) {
			final MidiChannel real = piano.mc[c];
			final int channel = c;
			piano.mc[c] = (MidiChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { MidiChannel.class }, (proxy, method, args) -> {
						if (method.getName().equals("noteOn") || method.getName().equals("noteOff"))
							sounded.add(new long[] { channel, (Integer) args[0],
									method.getName().equals("noteOn") ? 1 : 0, System.currentTimeMillis() });
						return method.invoke(real, args);
					});
		}
	}

	void stop() throws Exception {
		edt(() -> {
			score.stop();
			frame.dispose();
		});
	}

	ScoreSheet sheet(int channel) {
		return score.sheets[channel];
	}

	/** Keys of the notes sounded on a channel, in order. */
	List<Integer> keysOn(int channel) {
		List<Integer> keys = new ArrayList<Integer>();
		synchronized (sounded) {
			for (long[] s : sounded)
				if (s[0] == channel && s[2] == 1)
					keys.add((int) s[1]);
		}
		return keys;
	}

	List<String> names(int channel) {
		List<String> names = new ArrayList<String>();
		for (Object o : sheet(channel).playedNotes)
			names.add(o.toString());
		return names;
	}

	void press(int keyCode) throws Exception {
		press(keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	void press(int keyCode, char keyChar) throws Exception {
		edt(() -> score.dispatchEvent(new KeyEvent(score, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, keyCode, keyChar)));
	}

	void click(int channel, int x, int y) throws Exception {
		ScoreSheet s = sheet(channel);
		edt(() -> s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	void selectTab(int channel) throws Exception {
		edt(() -> score.setSelectedIndex(channel));
	}

	/** Chooses a menu item, or a button of the window, by its text. */
	void choose(String text) throws Exception {
		JMenuItem item = find(frame.getJMenuBar(), text);
		if (item != null) {
			edt(() -> item.doClick(0));
			return;
		}
		AbstractButton b = findButton(frame, text);
		edt(() -> b.doClick(0));
	}

	private static JMenuItem find(MenuElement parent, String text) {
		for (MenuElement e : parent.getSubElements()) {
			if (e instanceof JMenuItem && !(e instanceof JMenu) && text.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem found = find(e, text);
			if (found != null)
				return found;
		}
		return null;
	}

	static AbstractButton findButton(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof java.awt.Container) {
				AbstractButton found = findButton((java.awt.Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Chooses a menu item that opens the shared file chooser, and answers it with the file. */
	void chooseWithFile(String text, File file) throws Exception {
		Thread t = whenShowing(() -> frame.fc.isShowing(), () -> {
			frame.fc.setSelectedFile(file);
			frame.fc.approveSelection();
		});
		choose(text);
		t.join(10000);
	}

	/** Runs action on the event thread once a window of the type is showing. */
	static <W extends Window> Thread answer(Class<W> type, Consumer<W> action) {
		final List<W> shown = new ArrayList<W>();
		return whenShowing(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) {
					shown.add(type.cast(w));
					return true;
				}
			return false;
		}, () -> action.accept(shown.get(0)));
	}

	interface Check {
		boolean holds() throws Exception;
	}

	static Thread whenShowing(Check showing, Runnable action) {
		Thread t = new Thread(() -> {
			try {
				waitFor(showing);
				SwingUtilities.invokeAndWait(action);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	interface Action {
		void run() throws Exception;
	}

	static void edt(Action action) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static File scoreFile(File dir, String name, String... lines) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), java.util.Arrays.asList(lines));
		return f;
	}

	/** The file's MIDI events as "tick:ON|OFF:key", after its resolution. */
	static List<String> midiEvents(File file) throws Exception {
		Sequence sequence = MidiSystem.getSequence(file);
		List<String> events = new ArrayList<String>();
		events.add("resolution " + sequence.getResolution());
		Track track = sequence.getTracks()[0];
		for (int i = 0; i < track.size(); i++) {
			MidiEvent e = track.get(i);
			if (e.getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) e.getMessage();
				if (m.getCommand() == ShortMessage.NOTE_ON || m.getCommand() == ShortMessage.NOTE_OFF)
					events.add(e.getTick() + (m.getCommand() == ShortMessage.NOTE_ON ? ":ON:" : ":OFF:") + m.getData1());
				else if (m.getCommand() == ShortMessage.PROGRAM_CHANGE)
					events.add("program " + m.getData1());
			}
		}
		return events;
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Renders a sheet as the image export does and counts its bar lines in the first row. */
	static int barLines(ScoreSheet sheet) throws Exception {
		BufferedImage img = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
		edt(() -> sheet.drawScoreLines((Graphics2D) img.getGraphics()));
		int bars = 0;
		for (int x = 0; x < sheet.sheet.getPreferredSize().width; x++) {
			boolean line = true;
			for (int y = 52; y <= 88; y++)
				line &= (img.getRGB(x, y) & 0xFFFFFF) == 0;
			if (line)
				bars++;
		}
		return bars;
	}
}
