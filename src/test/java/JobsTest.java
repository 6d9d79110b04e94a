/*
 * Drives the whole program through the window that MusicianDriver starts for each test, with one
 * job per test: keys, clicks, menu items, file choosers and modal dialogs answered from helper
 * threads. Results are read back from the sheets' note names, the note-on keys recorded on the
 * synthesizer channels, the files written and the window title. Timings are checked as ranges
 * because the recorded times also hold thread scheduling.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.TransferHandler;

import org.junit.Test;

/** One test for each job of the program, used through its window as MainFrame.main starts it. */
public class JobsTest extends MusicianTestCase {

	@Test
	public void startOpensTheWindowAndAKeySoundsANote() throws Exception {
		// The title holds the version with a space on each side; loading a file appends "-" and
		// its name, as later tests expect.
		assertEquals(" Musician 1.0.27 ", d.frame.getTitle());
		assertEquals("Score", d.score.getTitleAt(0));
		assertEquals("Accompaniment", d.score.getTitleAt(1));
		for (String b : new String[] { "1", "1/2", "1/4", "1/8", "1/16", "Clear", "Exit", "Is dotted" })
			assertNotNull(b, MusicianDriver.findButton(d.frame.getContentPane(), b));
		assertEquals(6, d.frame.getJMenuBar().getMenuCount());
		assertEquals(136, Pianola.sb.getInstruments().length);
		assertTrue(d.sheet(0).piano.synth.getLoadedInstruments().length > 0);
		// Each channel's staff is drawn into a blank image, where the pixel at (500, 50) must come
		// out black as part of a staff line.
		for (int channel = 0; channel < 2; channel++) {
			BufferedImage img = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
			d.score.drawScoreLines(channel, (Graphics2D) img.getGraphics());
			assertEquals("staff line", 0, img.getRGB(500, 50) & 0xFFFFFF);
		}

		d.press(KeyEvent.VK_Q);
		assertEquals(Arrays.asList("C_4"), d.names(0));
		assertEquals(Arrays.asList(60), d.keysOn(0));
	}

	@Test
	public void keysWriteAndSoundTheirNotes() throws Exception {
		d.press(KeyEvent.VK_W);
		// Key code 0 with a key char sends a key that has no virtual key code by its character
		// alone.
		d.press(0, '\u00ec');
		d.press(0, '\u00e9');
		d.press(KeyEvent.VK_PLUS, '+');
		d.press(KeyEvent.VK_QUOTE);
		d.press(KeyEvent.VK_MINUS);
		d.press(KeyEvent.VK_Z);
		d.press(KeyEvent.VK_F12);
		// Eight presses are expected to write six notes; the last, P_4, is a pause and sounds
		// nothing, so only five keys come on.
		assertEquals(Arrays.asList("C#_4", "B2_4", "A#_4", "B_4", "A2#_4", "P_4"), d.names(0));
		assertEquals(Arrays.asList(61, 83, 70, 71, 82), d.keysOn(0));
	}

	@Test
	public void aClickOnTheStaffAddsThatNote() throws Exception {
		d.click(0, 300, 90);
		// Of the two clicks at x 300, only the one at y 90 is expected to add a note, E_4.
		d.click(0, 300, 5);
		assertEquals(Arrays.asList("E_4"), d.names(0));
		assertEquals(Arrays.asList(64), d.keysOn(0));
	}

	@Test
	public void lengthButtonsAndDotApplyToTheNextNotes() throws Exception {
		d.choose("1/8");
		d.press(KeyEvent.VK_F6);
		d.press(KeyEvent.VK_Q);
		d.press(KeyEvent.VK_F1);
		d.press(KeyEvent.VK_F6);
		d.press(KeyEvent.VK_E);
		// The dot is expected on the eighth C but not on the whole D, and the colours mark the
		// whole-note button as the chosen length.
		assertEquals(Arrays.asList("C_8_D", "D_1"), d.names(0));
		AbstractButton whole = MusicianDriver.findButton(d.frame, "1");
		AbstractButton eighth = MusicianDriver.findButton(d.frame, "1/8");
		assertEquals(Color.BLUE, whole.getForeground());
		assertEquals(Color.BLACK, eighth.getForeground());
	}

	@Test
	public void aClickOnANoteEditsIt() throws Exception {
		d.press(KeyEvent.VK_Q);
		// Started before the click, so it is already waiting when the modal ModifyNote dialog
		// opens; it sets length index 3, the value D and the four flags, then presses OK.
		Thread t = MusicianDriver.answer(ModifyNote.class, m -> {
			m.lenght.setSelectedIndex(3);
			for (int i = 0; i < m.value.getItemCount(); i++)
				if (m.value.getItemAt(i).toString().equals("D"))
					m.value.setSelectedIndex(i);
			for (String b : new String[] { "Dotted", "Tied", "Natural", "Downward", "OK" })
				MusicianDriver.findButton(m.getContentPane(), b).doClick(0);
		});
		d.click(0, 70, 105);
		t.join();
		assertEquals(Arrays.asList("ND_8_D"), d.names(0));
		DrawingNote note = d.sheet(0).getNote(0);
		assertTrue(note.isTied && !note.isUpward && !note.isSelected);
	}

	@Test
	public void backspaceRemovesTheLastNote() throws Exception {
		d.press(KeyEvent.VK_Q);
		d.press(KeyEvent.VK_E);
		d.press(KeyEvent.VK_BACK_SPACE);
		assertEquals(Arrays.asList("C_4"), d.names(0));
	}

	@Test
	public void clearEmptiesTheActiveSheetAndTheTitle() throws Exception {
		d.chooseWithFile("Load Score", MusicianDriver.scoreFile(tmp.getRoot(), "song.txt", "C_4,E_4,"));
		assertEquals(" Musician 1.0.27 -song.txt", d.frame.getTitle());
		d.choose("Clear");
		assertTrue(d.names(0).isEmpty());
		assertEquals(" Musician 1.0.27 ", d.frame.getTitle());
	}

	@Test
	public void keysAndWheelScrollByOneRow() throws Exception {
		String[] many = new String[200];
		Arrays.fill(many, "C_4");
		d.chooseWithFile("Load Score", MusicianDriver.scoreFile(tmp.getRoot(), "long.txt", String.join(",", many)));
		JScrollBar bar = d.sheet(0).getVerticalScrollBar();
		MusicianDriver.edt(() -> bar.setValue(0));
		d.press(KeyEvent.VK_DOWN);
		// One row down moves the scroll bar by 100, so a second row down and one up leave it at
		// 100 again.
		assertEquals(100, bar.getValue());
		d.press(KeyEvent.VK_DOWN);
		d.press(KeyEvent.VK_UP);
		assertEquals(100, bar.getValue());
		// The frame's wheel listener is called directly on the event thread; one unit is expected
		// to bring the bar from 100 back to 0.
		MusicianDriver.edt(() -> d.frame.mouseWheelMoved(new MouseWheelEvent(d.sheet(0), MouseWheelEvent.MOUSE_WHEEL,
				0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(0, bar.getValue());
	}

	@Test
	public void replayPlaysTheScoreInOrderAtThePace() throws Exception {
		d.chooseWithFile("Load Score", MusicianDriver.scoreFile(tmp.getRoot(), "tune.txt", "C_4,E_8,G_8,"));
		d.choose("Replay Score");
		MusicianDriver.waitFor(() -> d.sounded.size() == 6);
		assertEquals(Arrays.asList(60, 64, 67), d.keysOn(0));
		// Entries 0 and 1 are taken as the on and off of C_4; with a time of 500 a quarter should
		// last 500 / 4 = 125 ms, and the upper bound leaves room for delay.
		long quarter = d.sounded.get(1)[3] - d.sounded.get(0)[3];
		assertTrue("a quarter lasts 125 ms: " + quarter, quarter >= 120 && quarter < 240);
	}

	@Test
	public void saveWritesHeadersAndNotes() throws Exception {
		d.press(KeyEvent.VK_Q);
		d.press(KeyEvent.VK_W);
		d.selectTab(1);
		d.press(KeyEvent.VK_MINUS);
		File scoreFile = tmp.newFile("score.txt");
		File accFile = tmp.newFile("acc.txt");
		d.chooseWithFile("Save Score", scoreFile);
		d.chooseWithFile("Save Accompaniment", accFile);
		// A saved file is four header lines (instrument, time, measure, key), then one line of
		// notes, each followed by a comma.
		assertEquals(Arrays.asList("#INSTRUMENT_CODE=0", "#TIME=500", "#MEASURE=1.0", "#TONALITY=C_M", "C_4,C#_4,"),
				Files.readAllLines(scoreFile.toPath()));
		// Index 4 is the notes line after the four headers; the minus key on tab 1 wrote a pause
		// there.
		assertEquals("P_4,", Files.readAllLines(accFile.toPath()).get(4));
	}

	@Test
	public void loadReplacesTheSheetAndSetsItsSettings() throws Exception {
		// The note written first must be gone after the load, because loading replaces the sheet.
		d.press(KeyEvent.VK_Q);
		d.chooseWithFile("Load Score", MusicianDriver.scoreFile(tmp.getRoot(), "waltz.txt", "#INSTRUMENT_CODE=32",
				"#TIME=1000", "#MEASURE=0.75", "#TONALITY=D_M", "E_8_D,P_2,"));
		assertEquals(Arrays.asList("E_8_D", "P_2"), d.names(0));
		assertEquals(32, d.sheet(0).piano.getInstrument(0));
		assertEquals(1000, Score.time);
		assertEquals(0.75, d.sheet(0).MEASURE, 0);
		// D_M is key index 2, and the file's time of 1000 replaces the 500 set at start.
		assertEquals(2, d.sheet(0).SELECTED_TONALITY);
		assertEquals(" Musician 1.0.27 -waltz.txt", d.frame.getTitle());

		d.chooseWithFile("Load Accompaniment", MusicianDriver.scoreFile(tmp.getRoot(), "bass.txt", "F_2,"));
		assertEquals(Arrays.asList("F_2"), d.names(1));
		assertEquals(" Musician 1.0.27 -waltz.txt", d.frame.getTitle());
	}

	@Test
	public void droppedFilesLoadIntoTheActiveSheet() throws Exception {
		final List<File> files = Arrays.asList(MusicianDriver.scoreFile(tmp.getRoot(), "one.txt", "C_4,"),
				MusicianDriver.scoreFile(tmp.getRoot(), "two.txt", "E_2,G_2,"));
		// The transferable offers two uri-list flavors besides the Java file list, and returns the
		// same two files whatever flavor is asked for.
		final DataFlavor[] flavors = { new DataFlavor("text/uri-list;class=java.lang.String"),
				DataFlavor.javaFileListFlavor, new DataFlavor("text/uri-list;class=java.io.InputStream") };
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return flavors;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return Arrays.asList(flavors).contains(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return files;
			}
		};
		TransferHandler handler = d.score.getTransferHandler();
		TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(d.score, t);
		assertTrue(handler.canImport(drop));
		MusicianDriver.edt(() -> handler.importData(drop));
		// Both files load into sheet 0 in turn, so only the notes of two.txt remain and the title
		// names that file.
		assertEquals(Arrays.asList("E_2", "G_2"), d.names(0));
		assertEquals(" Musician 1.0.27 -two.txt", d.frame.getTitle());
	}

	/** Chooses the named instrument in the dialog that the menu item opens. */
	void chooseInstrument(String menuItem, String name) throws Exception {
		// Selects the entry whose text equals the name, then clicks ok; the thread starts before
		// the menu item so it is waiting when the modal chooser opens.
		Thread t = MusicianDriver.answer(InstrumentChooser.class, c -> {
			JList list = c.area;
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).toString().equals(name))
					list.setSelectionInterval(i, i);
			c.ok.doClick(0);
		});
		d.choose(menuItem);
		t.join();
	}

	@Test
	public void chosenInstrumentsPlayOnTheirChannelAndAreSaved() throws Exception {
		chooseInstrument("Change Score Instrument", "Acoustic Bass");
		// The accompaniment instrument goes to channel 1 and the score's to channel 0, and both
		// are read through sheet 0's piano.
		chooseInstrument("Load Instrument Accompaniment", "Accordion");
		assertEquals(32, d.sheet(0).piano.getInstrument(0));
		assertEquals(21, d.sheet(0).piano.getInstrument(1));
		File f = tmp.newFile("bass.txt");
		d.chooseWithFile("Save Score", f);
		assertEquals("#INSTRUMENT_CODE=32", Files.readAllLines(f.toPath()).get(0));
	}

	@Test
	public void timeSignatureSetsTheActiveSheetsBarLines() throws Exception {
		d.selectTab(1);
		d.choose("3|4");
		for (int i = 0; i < 6; i++)
			d.press(KeyEvent.VK_Q);
		assertEquals(ScoreSheet.MEASURE_3_4, d.sheet(1).MEASURE, 0);
		assertEquals(ScoreSheet.MEASURE_4_4, d.sheet(0).MEASURE, 0);
		// Six quarters fill two measures of 3/4, which gives two bar lines; in 2/4 they fill three
		// measures, which gives three.
		assertEquals(2, MusicianDriver.barLines(d.sheet(1)));
		d.choose("2|4");
		assertEquals(3, MusicianDriver.barLines(d.sheet(1)));
	}

	@Test
	public void accompanimentLoopsUntilStopped() throws Exception {
		d.selectTab(1);
		d.press(KeyEvent.VK_Q);
		d.press(KeyEvent.VK_E);
		// Clearing the record drops the notes sounded while typing, so the loop's notes start at
		// index 0.
		d.sounded.clear();
		d.choose("Start Accompaniment");
		MusicianDriver.waitFor(() -> d.keysOn(1).size() >= 5);
		d.choose("Stop Accompaniment");
		// The count taken 600 ms after the stop must not grow in the next 600 ms.
		Thread.sleep(600);
		int played = d.keysOn(1).size();
		Thread.sleep(600);
		assertEquals(played, d.keysOn(1).size());
		assertEquals(Arrays.asList(60, 62, 60, 62, 60), d.keysOn(1).subList(0, 5));
	}

	@Test
	public void paceSetsReplayTimeSavedTimeAndMidiResolution() throws Exception {
		// "slow" sets the time to 1000, so a quarter should last 1000 / 4 = 250 ms.
		d.choose("slow");
		d.press(KeyEvent.VK_Q);
		long quarter = d.sounded.get(1)[3] - d.sounded.get(0)[3];
		assertTrue("a quarter lasts 250 ms: " + quarter, quarter >= 245 && quarter < 500);
		File save = tmp.newFile("slow.txt");
		File midi = tmp.newFile("slow.mid");
		d.chooseWithFile("Save Score", save);
		// "Save score", with a lower-case s, is the MIDI export, a separate item from "Save
		// Score".
		d.chooseWithFile("Save score", midi);
		assertEquals("#TIME=1000", Files.readAllLines(save.toPath()).get(1));
		assertEquals("resolution 8", MusicianDriver.midiEvents(midi).get(0));
		d.choose("fast");
		assertEquals(500, Score.time);
	}

	void chooseTonality(int index, String button) throws Exception {
		Thread t = MusicianDriver.answer(TonalityPanel.class, p -> {
			p.area.setSelectedIndex(index);
			MusicianDriver.findButton(p.getContentPane(), button).doClick(0);
		});
		d.choose("Select tonality");
		t.join();
	}

	@Test
	public void keyDialogSetsTheActiveSheetsKey() throws Exception {
		chooseTonality(2, "Ok");
		assertEquals(2, d.sheet(0).SELECTED_TONALITY);
		// Y is expected to sound 66 under the new key.
		d.press(KeyEvent.VK_Y);
		assertEquals(Arrays.asList(66), d.keysOn(0));
		chooseTonality(5, "Cancel");
		assertEquals(2, d.sheet(0).SELECTED_TONALITY);
		assertEquals(0, d.sheet(1).SELECTED_TONALITY);
	}

	@Test
	public void imageExportWritesTheActiveSheetAsJpeg() throws Exception {
		d.selectTab(1);
		d.press(KeyEvent.VK_Q);
		File f = tmp.newFile("acc.png");
		d.chooseWithFile("Save score/acc. image", f);
		BufferedImage img = ImageIO.read(f);
		assertEquals(d.sheet(1).getPreferredSize().width, img.getWidth());
		// 0xFF 0xD8 is the start-of-image marker that opens a JPEG file, so the image is JPEG
		// despite the .png name.
		byte[] start = Arrays.copyOf(Files.readAllBytes(f.toPath()), 2);
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, start);
	}

	@Test
	public void tabsChooseTheActiveChannel() throws Exception {
		d.press(KeyEvent.VK_Q);
		d.selectTab(1);
		d.press(KeyEvent.VK_E);
		d.click(1, 300, 90);
		assertEquals(Arrays.asList("D_4", "E_4"), d.names(1));
		assertEquals(Arrays.asList(62, 64), d.keysOn(1));
		d.choose("Clear");
		assertTrue(d.names(1).isEmpty());
		assertEquals(Arrays.asList("C_4"), d.names(0));
	}

	@Test
	public void exitClosesTheSynthesizerAndEnds() throws Exception {
		final int[] status = { -1 };
		// The manager records the exit status and throws, so System.exit does not end the test run
		// and control comes back here; the empty checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			d.choose("Exit");
		} catch (Exception expected) {
		} finally {
			// Reset in finally so the tests that follow run without this manager.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// Exit must have closed the synthesizer and disposed the window before it called exit.
		assertFalse(d.sheet(0).piano.synth.isOpen());
		assertFalse(d.frame.isDisplayable());
	}
}
