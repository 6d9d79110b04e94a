import java.io.File;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiExporter {
	private Vector playedNotes;
	private int channel;
	private int SELECTED_TONALITY;

	private static int TICKS_PER_QUATER_NOTE = 8;
	// 0 is Grand Piano
	private static int INSTRUMENT = 0;

	static int time = 0;

	/**
	 * 
	 * @param playedNotes
	 *            the notes to be exported
	 * @param channel
	 *            the main channel for the song
	 * @param SELECTED_TONALITY
	 *            number of scale used for calculating real scale position
	 * @param INSTRUMENT
	 *            the instrument to be used
	 */
	public MidiExporter(Vector playedNotes, int channel, int SELECTED_TONALITY,
			int INSTRUMENT) {
		super();
		this.playedNotes = playedNotes;
		this.channel = channel;
		this.SELECTED_TONALITY = SELECTED_TONALITY;

		// scale the base of 8 ticks per quarter note by the song time (in ms)
		TICKS_PER_QUATER_NOTE = 8 * Score.time / 1000;

		MidiExporter.INSTRUMENT = INSTRUMENT;
	}

	/**
	 * Export the MIDI file
	 * 
	 * @param file
	 *            where to save file
	 */
	public void export(File file) {
		// time is static and addNote advances it, so it must be reset before each export or notes
		// would start after the previous file's end.
		time = 0;
		try {
			Sequence sequence = new Sequence(Sequence.PPQ,
					TICKS_PER_QUATER_NOTE);
			Track track = sequence.createTrack();

			ShortMessage sm = new ShortMessage();
			sm.setMessage(ShortMessage.PROGRAM_CHANGE, channel, INSTRUMENT, 0);
			// The program change sits at tick 0 so the instrument is set before any note sounds.
			track.add(new MidiEvent(sm, 0));

			for (int j = 0; j < playedNotes.size(); j++) {
				DrawingNote note = (DrawingNote) playedNotes.elementAt(j);
				// A tied note also consumes the next element. A tied last note has nothing to join
				// and is exported alone.
				if (!note.isTied || j + 1 == playedNotes.size())
					export(track, note, channel, SELECTED_TONALITY);
				else {
					// se la nota e' tied allora devo combinare la durata con la
					// nota successiva. La nota successiva viene saltata grazie
					// a j++ in quanto e' gia' stata processata
					DrawingNote followingNote = (DrawingNote) playedNotes
							.elementAt(++j);
					export(track, note, followingNote, channel,
							SELECTED_TONALITY);
				}
			}
			// Writes using the first file type the system reports for this sequence.
			int[] allowedTypes = MidiSystem.getMidiFileTypes(sequence);
			if (allowedTypes.length == 0) {
				throw new Exception("No supported MIDI file types.");
			} else {
				MidiSystem.write(sequence, allowedTypes[0], file);
			}
		} catch (Exception e) {
			// The failure is passed on, and the caller prints it and tells the user the file was
			// not written.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each note starts at the running time and time advances by its duration, so notes play one
	 * after another without overlap.
	 */
	public static void addNote(Track track, int startTick, double len, int key,
			int velocity, int channel) throws InvalidMidiDataException {
		int tick_duration = (int) (MidiExporter.TICKS_PER_QUATER_NOTE * (len * Note.NOTE_1_4));
		ShortMessage on = new ShortMessage();
		on.setMessage(ShortMessage.NOTE_ON, channel, key, velocity);
		ShortMessage off = new ShortMessage();
		off.setMessage(ShortMessage.NOTE_OFF, channel, key, velocity);
		track.add(new MidiEvent(on, startTick));
		track.add(new MidiEvent(off, startTick + tick_duration));
		time += tick_duration;
	}

	private void export(Track track, DrawingNote note, int channel,
			int num_tonality) throws InvalidMidiDataException {
		int notePos = note.getScalePosition();
		double dur = note.getLenght();
		if (note.isDotted)
			dur = dur / 1.5;
		// len is the reciprocal of the stored length, so a larger length value gives a shorter
		// note.
		double len = 1 / dur;

		if (!note.isPause) {
			int notefreq = Pianola.freq(notePos, note.isSharp, note.isFlat,
					note.isNatural, num_tonality);
			addNote(track, time, len, notefreq, 50, channel);
		} else {
			// A rest emits no events; it only moves the running time forward.
			int tick_duration = (int) (MidiExporter.TICKS_PER_QUATER_NOTE * (len * Note.NOTE_1_4));
			time += tick_duration;
		}
	}

	private void export(Track track, DrawingNote note,
			DrawingNote followingNote, int channel, int num_tonality)
			throws InvalidMidiDataException {
		// The clone keeps the stored note unchanged while the merged length is exported.
		DrawingNote totalNote = (DrawingNote) note.clone();
		// Lengths are reciprocals, so the combined length is a*b/(a+b). For example 4 and 4 give
		// 16/8 = 2, so two quarters make a half.
		totalNote.setLenght(note.lenght * followingNote.lenght
				/ (note.lenght + followingNote.lenght));
		this.export(track, totalNote, channel, num_tonality);
	}

}
