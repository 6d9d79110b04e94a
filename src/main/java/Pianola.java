import java.io.File;
import java.io.IOException;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Patch;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

/**
 * Pianola.java
 *
 *         Esegue singola nota. Inizializza il synth e carica lo strumento
 *         selezionato dal soundbank configurato.
 *
 *         @see ScaleNote
 *         @see Score
 */

public class Pianola {
	// ------------------------------------------------------------
	/* synth,channel */
	Synthesizer synth = null;
	/**
	 * Indexed by the channel argument: 0 bass, 1 treble.
	 */
	MidiChannel[] mc;

	int INSTRUMENT_CODE = 0;
	int numberSynth = INSTRUMENT_CODE; // indice dello strumento nel soundbank

	private Instrument[] ins; // strumenti del soundbank
	public static Soundbank sb; // Soundbank package used for loading

	/**
	 * Costruttore ridotto. Carica scala note. Recupera lo strumento,
	 * caricando il soundbank indicato in SOUND_BANK_PATH.
	 */
	public Pianola() {
		// inizializza note
		ScaleNote.init();
		/* scope try-catch contiene tutte le istruzioni di servizio */
		try {
			// ScaleNote.init runs first because freq and name read scaleNotes, which is null until
			// then. Every failure below is caught and printed, so construction always completes,
			// possibly with synth, ins or mc unset.
			synth = MidiSystem.getSynthesizer();
			synth.open();

			MidiDevice.Info mdi = synth.getDeviceInfo();
			System.out.println("info synth:" + mdi.getDescription());

			// A missing SOUND_BANK_PATH or INSTRUMENT_CODE property ends in the catch-all handler.
			File bankFile = new File(MainFrame.p.getProperty("SOUND_BANK_PATH"));
			sb = MidiSystem.getSoundbank(bankFile);

			ins = sb.getInstruments();
			System.out.println("Instruments number:" + ins.length);
			numberSynth = Integer.parseInt(MainFrame.p.getProperty("INSTRUMENT_CODE"));

			// The program change goes ahead even when loading reports false; only the log line
			// depends on it.
			boolean loaded = synth.loadAllInstruments(sb);

			if (loaded)
				System.out.println(" Loaded Instrument :" + ins[numberSynth].toString());

			// INSTRUMENT_CODE indexes ins, so it must be below ins.length.
			Patch pat = ins[numberSynth].getPatch();

			/* stesso strumento sui canali 0 e 1 */
			mc = synth.getChannels();
			// Both channels start with the same patch; changeInstrument sets them apart.
			mc[0].programChange(pat.getBank(), pat.getProgram());
			mc[1].programChange(pat.getBank(), pat.getProgram());
		} catch (MidiUnavailableException mue) { // error thrown by
			// MidiSystem.getSynthesizer()
			// midiunavailable
			mue.printStackTrace();
		} catch (InvalidMidiDataException | IOException imde) { // error thrown by soundbank
			// file -> InvalidMidiDataException
			// (not a wave file) ecc. -> IOException
			imde.printStackTrace();
		} catch (Exception e) { // errori runtime inaspettati
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------
	/* PLAY */
	/**
	 * Riproduci nota. Se pausa, Pianola fa finta che suona. In sostanza fa solo
	 * addormentare il thread del player.
	 *
	 * @param note nota di spartito
	 * @param channel per param nota, canale GM assegnato (0-bass,1-treble)
	 * @param num_tonality solo per nota spartito, numero tonalita' di spartito
	 */
	public void play(DrawingNote note, DrawingNote followingNote, int channel, int num_tonality) {

		// maschera nota spartito come una nota unica, di durata pari
		// alla somma delle durate delle 2 note.
		DrawingNote totalNote = (DrawingNote) note.clone();
		// Lengths are denominators, so two notes combine as a*b/(a+b): two quarters (4, 4) give 2,
		// a half note. The clone leaves the score note untouched.
		totalNote.setLenght(note.lenght * followingNote.lenght / (note.lenght + followingNote.lenght));

		play(totalNote, channel, num_tonality);
	}

	// play di una nota o pausa di note singole (da spartito, debug)
	/**
	 * Riproduci nota. Se pausa, Pianola fa finta che suona. In sostanza fa solo
	 * addormentare il thread del player.
	 *
	 * @param note nota di spartito
	 * @param channel per param nota, canale GM assegnato (0-bass,1-treble)
	 * @param num_tonality solo per nota spartito, numero tonalita' di spartito
	 */
	public void play(Note note, int channel, int num_tonality) {

		int notePos = note.getScalePosition();
		// dur is a denominator and Score.time is the whole-note time, so at 500 ms a quarter
		// sleeps 125 ms.
		double dur = note.getLenght();
		// Dividing the denominator by 1.5 lengthens the note by half, so a dotted quarter lasts
		// 187.5 ms and a dotted eighth 93.75 ms.
		if (note.isDotted)
			dur = dur / 1.5;

		if (!note.isPause) { // se e' pausa finge di suonare
			int notefreq = Pianola.freq(notePos, note.isSharp, note.isFlat, note.isNatural, num_tonality);
			// Velocity is fixed at 50. The call blocks the caller for the note's whole duration.
			mc[channel].noteOn(notefreq, /* volume */50);
			try {
				// durata della nota
				Thread.sleep((long) (Score.time / dur));
			} catch (InterruptedException ie) {
				System.out.println(ie.getMessage());
			}
			// Reached even after an interrupt, so the note is always released.
			mc[channel].noteOff(notefreq);
		} else {
			try {
				// durata della pausa
				Thread.sleep((long) (Score.time / dur));
			} catch (InterruptedException ie) {
				System.out.println(ie.getMessage());
			}
		}
	}

	/**
	 * Frequenza nota (MIDI Code). Input e' posizione nota, versione e tonalita'
	 * da applicare
	 *
	 * @param noteNum da 0 a 14
	 */
	public static int freq(int noteNum, boolean isSharp, boolean isFlat, boolean isNatural, int num_tonality) {
		int freq = 0;
		if (isSharp)
			freq = ScaleNote.scaleNotes[noteNum].getSharpValue();
		else if (isFlat)
			freq = ScaleNote.scaleNotes[noteNum].getFlatValue();
		// A natural sign gives the plain scale value and an explicit sharp or flat keeps its own
		// value; only a note with neither takes the key of num_tonality.
		if (isNatural)
			freq = ScaleNote.scaleNotes[noteNum].getValue();
		else if (!isSharp && !isFlat)
			// applica tonalita'
			freq = Tonality.tonalities[num_tonality].getFrequency(noteNum);

		return freq;
	}

	// ------------------------------------------------------------
	/* VARI */

	/**
	 * nome nota dalla posizione nella scala
	 *
	 * @param numdrawingNote da 0 a 14
	 */
	private String name(int numdrawingNote) {
		// Index 14 is the pause, named "P".
		return ScaleNote.scaleNotes[numdrawingNote].getName();
	}

	public String getNote(int s) {
		return name(s);
	}

	public void stop() {
		// All channels are unusable after this; nothing here reopens the synth.
		synth.close(); // chiudo el synth
		System.out.println("Synthesizer closed!");
	}

	/**
	 * cambiamento di strumento
	 *
	 * is selectedInstrument = new selected instrument channel = 0 bass, 1
	 * treble
	 */
	public void changeInstrument(int selectedInstrument, int channel) {
		numberSynth = selectedInstrument;
		// selectedInstrument indexes the soundbank, not a program number; numberSynth is shared by
		// both channels.
		Patch pat = ins[numberSynth].getPatch();
		mc = synth.getChannels();
		mc[channel].programChange(pat.getBank(), pat.getProgram());
	}

	/**
	 * Strumento in uso
	 *
	 */
	public int getInstrument(int channel) {
		// Returns the channel's MIDI program, which can differ from the soundbank index passed to
		// changeInstrument.
		return mc[channel].getProgram();
	}

}
