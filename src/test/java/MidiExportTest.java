/*
 * Exports sheet 0 with Score.saveAsMidi straight from loaded files and reads the result back
 * through MusicianDriver.midiEvents. The tests check the pitches under several keys and check that
 * two exports in one run agree.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** MIDI export through Score.saveAsMidi, read back with MidiSystem. */
public class MidiExportTest extends MusicianTestCase {

	/** Loads the notes in the key, exports them and gives the keys of the note-on events. */
	List<Integer> exportedKeys(String tonality, String notes) throws Exception {
		load(0, "#TONALITY=" + tonality, notes);
		File midi = tmp.newFile(tonality + ".mid");
		d.score.saveAsMidi(midi, 0);
		List<Integer> keys = new java.util.ArrayList<Integer>();
		// Keeps only the note-on entries and parses the key after the last colon, so "0:ON:64"
		// gives 64.
		for (String e : MusicianDriver.midiEvents(midi))
			if (e.contains(":ON:"))
				keys.add(Integer.parseInt(e.substring(e.lastIndexOf(':') + 1)));
		return keys;
	}

	@Test
	public void explicitAccidentalsKeyAlterationsAndNaturalsGiveTheirPitch() throws Exception {
		assertEquals(Arrays.asList(61, 63, 64), exportedKeys("C_M", "C#_4,Eb_4,E_4,"));
		// Under D_M, F and C are raised to 66 and 61, while NF, marked natural, stays at 65.
		assertEquals(Arrays.asList(66, 61, 65, 62), exportedKeys("D_M", "F_4,C_4,NF_4,D_4,"));
		assertEquals(Arrays.asList(70, 75), exportedKeys("Eb_M", "B_4,E2_4,"));
		assertEquals(Arrays.asList(65), exportedKeys("F#_M", "E_4,"));
		assertEquals(Arrays.asList(59), exportedKeys("Gb_M", "C_4,"));
	}

	@Test
	public void everyExportInOneRunIsAlike() throws Exception {
		load(0, "C_4,D_16,E_8,");
		File first = tmp.newFile("first.mid");
		File second = tmp.newFile("second.mid");
		d.score.saveAsMidi(first, 0);
		d.score.saveAsMidi(second, 0);
		List<String> events = MusicianDriver.midiEvents(second);
		assertEquals(MusicianDriver.midiEvents(first), events);
		// At resolution 4, C_4 takes ticks 0 to 4 and D_16 takes one tick, so its on is at tick 4
		// and its off at tick 5.
		assertTrue(events.toString(), events.indexOf("4:ON:62") < events.indexOf("5:OFF:62"));
	}
}
