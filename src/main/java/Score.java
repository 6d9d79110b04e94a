/*
 * Shows two tabbed score sheets, the main score at index 0 and the accompaniment at index 1, both
 * playing through one shared Pianola. The constructor first loads the clef, accidental and
 * time-signature images into static fields, then builds the Pianola and then the sheets that
 * receive it. Almost every other method forwards to sheets[channel], so channel must be 0 or 1.
 * The static length, time and isDotted fields are shared by every instance.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JTabbedPane;

/**
 * pannello a schede con spartito e accompagnamento, che delega ai fogli
 * e alla pianola
 *
 * @see Pianola
 */
public class Score extends JTabbedPane {

    public static int length = Note.NOTE_1_4; // lunghezza default note 1/4
    /**
     * Pianola.play sleeps Score.time divided by the note's length value, so changing time scales
     * the duration of every note and pause.
     */
    public static int time = 500; // velocita' di riproduzione=500 ms
    public static boolean isDotted = false; // riproduci con puntino

    /**
     * The array index doubles as the channel number passed to each sheet and to the Pianola.
     */
    ScoreSheet[] sheets = new ScoreSheet[2];

    public static Image GClef_icon = null; // icona chiave sol
    public static Image natural_icon = null; // icona segno naturale
    public static Image sharp_icon = null; // icona segno diesis
    public static Image flat_icon = null; // icona segno bemolle

    public static Image measure_2_4_icon = null; // icona misura 2/4
    public static Image measure_3_4_icon = null; // icona misura 3/4
    public static Image measure_4_4_icon = null; // icona misura 4/4

    private Pianola piano;

    /**
     * Costruttore.
     * 
     */
    public Score() {
	/*
	 * legge immagini segni
	 */
	try {
	    // All the reads share one try block, so an IOException stops the remaining reads, leaves
	    // those icons null, and is only printed, so construction goes on.
	    GClef_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/gclef.jpg"));
	    natural_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/natural.gif"));
	    // Only the three GIF accidental icons pass through Transparency with white; the JPEG clef
	    // and measure icons are kept as read.
	    natural_icon = Transparency.makeColorTransparent(natural_icon, Color.WHITE);
	    sharp_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/sharp.gif"));
	    sharp_icon = Transparency.makeColorTransparent(sharp_icon, Color.WHITE);
	    flat_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/flat.gif"));
	    flat_icon = Transparency.makeColorTransparent(flat_icon, Color.WHITE);
	    measure_2_4_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/measure_2_4.jpg"));
	    measure_4_4_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/measure_4_4.jpg"));
	    measure_3_4_icon = ImageIO.read(new File(Note.IMAGES_PATH + "/measure_3_4.jpg"));
	} catch (IOException e) {
	    e.printStackTrace();
	}

	// The Pianola is built before the sheets because both constructors take it; a single
	// synthesizer then serves both channels.
	piano = new Pianola();
	// Add into JTabbedPane
	sheets[0] = new ScoreSheet(piano, 0);
	sheets[1] = new ScoreSheet(piano, 1);
	addTab("Score", sheets[0]);
	addTab("Accompaniment", sheets[1]);

    }

    /**
     * inizializza entrambi i fogli
     */
    public void initialize() {
	sheets[0].initialize();
	sheets[1].initialize();
    }

    public void changeInstrument(int selectedInstrument, int channel) {
	piano.changeInstrument(selectedInstrument, channel);
    }

    /**
     * riproduzione spartito, matrice. Delega a ScoreSheet.
     */
    public void replay() {
	// Replay works only on sheet 0, while the accompaniment calls below work only on sheet 1.
	sheets[0].replay();
    }

    public void replayAccompaniment() {
	sheets[1].replayAccompaniment();
    }

    public void stopAccompaniment() {

	sheets[1].stopAccompaniment();
    }

    public String loadFile(File file, int channel) {
	sheets[channel].loadFile(file);
	// The file name is returned whatever the sheet did with the file.
	return file.getName();
    }

    public void saveAsMidi(File file, int channel) {
	sheets[channel].saveAsMidi(file);
    }

    public void saveFile(File file, int channel) {
	sheets[channel].saveFile(file);
    }

    public void drawScoreLines(int channel) {
	sheets[channel].drawScoreLines();
    }

    public void drawScoreLines(int channel, Graphics2D bufGraphics) {
	sheets[channel].drawScoreLines(bufGraphics);
    }

    public void clear(int channel) {
	sheets[channel].clear();
    }

    public void moveUp(int channel) {
	sheets[channel].moveUp();
    }

    public void moveDown(int channel) {
	sheets[channel].moveDown();
    }

    public int selectNote(Point point, int channel) {
	return sheets[channel].selectNote(point);
    }

    public int calculateNotePosition(Point point, int channel) {
	return sheets[channel].calculateNoteFromPosition(point);
    }

    public void removeNote(int i, int channel) {
	sheets[channel].removeNote(i);
    }

    public void removeSelectedNotes(int channel) {
	sheets[channel].removeSelectedNotes();
    }

    public void play(int charCode, int channel) {
	sheets[channel].play(charCode);
    }

    public void playNote(int numNote, int channel) {
	// The three flags are always passed as false from here.
	sheets[channel].playNote(numNote, false, false, false);
    }

    public void stop() {
	// Closing the shared synthesizer silences both sheets, not only one.
	piano.stop();
    }

}
