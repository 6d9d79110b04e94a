/*
 * Checks the rules under the jobs, mostly by loading score files straight into a sheet and reading
 * back names, note flags, note groups, bar lines, sounded keys and exported files. Note groups and
 * bar lines come from rendering a sheet through MusicianDriver.barLines. The other tests call the
 * program's own load, save, play and dialog code directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The rules that the jobs rest on: the score file, measures and groups, ties, keys and note edits. */
public class RulesTest extends MusicianTestCase {

	@Test
	public void savedScoreLoadsBackTheSame() throws Exception {
		load(0, "#TIME=1000", "#MEASURE=0.5", "#TONALITY=Bb_M", "C#_4,Eb_8_D,G_2_L,G_4,NF_16,P_1,");
		File saved = tmp.newFile("saved.txt");
		d.score.saveFile(saved, 0);
		assertEquals(Arrays.asList("#INSTRUMENT_CODE=0", "#TIME=1000", "#MEASURE=0.5", "#TONALITY=Bb_M",
				"C#_4,Eb_8_D,G_2_L,G_4,NF_16,P_1,"), Files.readAllLines(saved.toPath()));
		// Resetting the time first shows that loading sets it back to 1000 from the file.
		Score.time = 500;
		d.score.loadFile(saved, 1);
		assertEquals(d.names(0), d.names(1));
		assertEquals(1000, Score.time);
		assertEquals(0.5, d.sheet(1).MEASURE, 0);
		// Bb_M is key index 11, and Eb_8_D must come back flat and dotted at scale position 2.
		assertEquals(11, d.sheet(1).SELECTED_TONALITY);
		DrawingNote flat = d.sheet(1).getNote(1);
		assertTrue(flat.isFlat && flat.isDotted && !flat.isSharp && flat.getScalePosition() == 2);
		assertTrue(d.sheet(1).getNote(2).isTied && d.sheet(1).getNote(4).isNatural && d.sheet(1).getNote(5).isPause);
	}

	@Test
	public void aBadTokenEndsLoadingAndKeepsTheNotesBeforeIt() throws Exception {
		// Loading stops at the first bad token, X_4 or D_x, and the notes after it are dropped
		// too.
		load(0, "C_4,D_8,X_4,E_4,");
		assertEquals(Arrays.asList("C_4", "D_8"), d.names(0));
		load(1, "C_4,D_x,E_4,");
		assertEquals(Arrays.asList("C_4"), d.names(1));
	}

	List<Integer> groupSizes(ScoreSheet sheet) throws Exception {
		// Renders the sheet first, so the groups read are those of the drawn sheet.
		MusicianDriver.barLines(sheet);
		List<Integer> sizes = new ArrayList<Integer>();
		for (Object g : sheet.noteGroups)
			sizes.add(((NoteGroup) g).notes.size());
		return sizes;
	}

	@Test
	public void eighthsOfOneStemJoinWithinAMeasure() throws Exception {
		d.press(KeyEvent.VK_F4);
		for (int key : new int[] { KeyEvent.VK_Q, KeyEvent.VK_E, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_MINUS,
				KeyEvent.VK_T, KeyEvent.VK_F3, KeyEvent.VK_Q, KeyEvent.VK_Q })
			d.press(key);
		assertEquals(Arrays.asList(2, 2, 1, 1, 1, 1), groupSizes(d.sheet(0)));

		d.sheet(1).MEASURE = ScoreSheet.MEASURE_2_4;
		load(1, "C_8,C_8,C_8,C_8,C_8,");
		// Four eighths make 0.5, one whole 2/4 measure, so they form one group followed by one bar
		// line; the fifth starts a new group.
		assertEquals(Arrays.asList(4, 1), groupSizes(d.sheet(1)));
		assertEquals(1, MusicianDriver.barLines(d.sheet(1)));
	}

	@Test
	public void dottedNotesCountHalfAgainInTheMeasure() throws Exception {
		d.sheet(0).MEASURE = ScoreSheet.MEASURE_3_4;
		load(0, "C_2_D,C_4_D,C_8,C_16_D,C_16_D,");
		assertEquals(Arrays.asList(1, 1, 1, 2), groupSizes(d.sheet(0)));
		// A dotted half counts 0.5 × 1.5 = 0.75, a full 3/4 measure; the dotted quarter counts
		// 0.375, and the two dotted sixteenths count 0.09375 each, joined as 0.1875.
		assertEquals(0.75, ((NoteGroup) d.sheet(0).noteGroups.get(0)).getMeasure(), 0);
		assertEquals(0.375, ((NoteGroup) d.sheet(0).noteGroups.get(1)).getMeasure(), 0);
		assertEquals(0.1875, ((NoteGroup) d.sheet(0).noteGroups.get(3)).getMeasure(), 0);
		// After the first measure, 0.375 + 0.125 + 0.1875 = 0.6875 is less than 0.75, so the sheet
		// has a single bar line.
		assertEquals(1, MusicianDriver.barLines(d.sheet(0)));
	}

	@Test
	public void tiedAndDottedNotesPlayAndExportTheirLength() throws Exception {
		load(0, "E_4_L,E_8,G_2_D,C_4_L,");
		// Runs the player on this thread, so the notes have sounded by the time run returns.
		new Autoplayer(d.sheet(0).playedNotes, d.sheet(0).piano, 0, 0).run();
		// The tie joins E_4_L to E_8, so E sounds once and three keys come on.
		assertEquals(Arrays.asList(64, 67, 60), d.keysOn(0));
		long held = d.sounded.get(1)[3] - d.sounded.get(0)[3];
		assertTrue("a quarter tied to an eighth lasts 3/8 of 500 ms: " + held, held >= 180 && held < 245);
		long dotted = d.sounded.get(3)[3] - d.sounded.get(2)[3];
		assertTrue("a dotted half lasts 3/4 of 500 ms: " + dotted, dotted >= 370 && dotted < 480);
		File midi = tmp.newFile("tied.mid");
		d.score.saveAsMidi(midi, 0);
		// At resolution 4 a quarter is 4 ticks: the tied E holds 4 + 2 = 6, the dotted half holds
		// 8 + 4 = 12 up to tick 18, and the last quarter ends at 22.
		assertEquals(Arrays.asList("resolution 4", "program 0", "0:ON:64", "6:OFF:64", "6:ON:67", "18:OFF:67",
				"18:ON:60", "22:OFF:60"), MusicianDriver.midiEvents(midi));
	}

	@Test
	public void aMissingSoundbankIsReportedAndMissingImagesStayBlank() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		String bank = MainFrame.p.getProperty("SOUND_BANK_PATH");
		String images = Note.IMAGES_PATH;
		try {
			// System.err is captured so that the report of the missing sound bank can be checked
			// for its path; the finally block restores the stream, the property and the image
			// path.
			System.setErr(new PrintStream(printed, true));
			MainFrame.p.setProperty("SOUND_BANK_PATH", new File(tmp.getRoot(), "missing.sf2").getPath());
			new Pianola().synth.close();
			Note.IMAGES_PATH = tmp.newFolder("images").getPath() + "/";
			Note.IMAGE_NOTE_UP_1_1 = null; // as on the first load, before any sprite was read
			// Loading from an empty folder must not throw, and the last call reloads the sprites
			// from the restored path.
			Note.loadNotesImages();
		} finally {
			System.setErr(err);
			MainFrame.p.setProperty("SOUND_BANK_PATH", bank);
			Note.IMAGES_PATH = images;
		}
		assertTrue(printed.toString(), printed.toString().contains("missing.sf2"));
		Note.loadNotesImages();
	}

	@Test
	public void anUnknownKeyNameFallsBackToCMajor() throws Exception {
		assertEquals(0, Tonality.selectTonalityByName("H_M"));
		// Lower-case "d_m" is expected to find index 2, the D_M of the other tests.
		assertEquals(2, Tonality.selectTonalityByName("d_m"));
	}

	/** Opens Modify Note on a note of the score, sets its value and presses the button. */
	void modify(int index, String value, String button) {
		Thread t = MusicianDriver.answer(ModifyNote.class, m -> {
			for (int i = 0; i < m.value.getItemCount(); i++)
				if (m.value.getItemAt(i).toString().equals(value))
					m.value.setSelectedIndex(i);
			MusicianDriver.findButton(m.getContentPane(), button).doClick(0);
		});
		// The answering thread is already waiting when this dialog opens; it sets the value and
		// presses the button.
		new ModifyNote(index, d.sheet(0));
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void modifyNoteInsertsAndDeletesAroundTheNote() throws Exception {
		load(0, "C_4,E_8,G_4,");
		modify(1, "A", "Insert After");
		// Insert After adds the chosen value after the note, with that note's own length, here an
		// eighth.
		assertEquals(Arrays.asList("C_4", "E_8", "A_8", "G_4"), d.names(0));
		modify(1, "F#", "Insert Before");
		assertEquals(Arrays.asList("C_4", "F#_8", "E_8", "A_8", "G_4"), d.names(0));
		// Delete note removes the note at index 3, whatever value is chosen.
		modify(3, "A", "Delete note");
		assertEquals(Arrays.asList("C_4", "F#_8", "E_8", "G_4"), d.names(0));
		modify(0, "Bb", "OK");
		assertEquals(Arrays.asList("Bb_4", "F#_8", "E_8", "G_4"), d.names(0));
		assertFalse(d.sheet(0).getNote(0).isSelected);
	}
}
