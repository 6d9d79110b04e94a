import java.util.Vector;

/**
 * L'oggetto consente di suonare uno spartito con una velocità costante,
 * secondo uno schema definito.
 * Si può riprodurre anche in loop
 * 
 */
public class Autoplayer extends Thread {

	Vector playedNotes = new Vector();
	/**
	 * Pause in milliseconds after each played note or tied pair. It is static, so changing it
	 * affects every player.
	 */
	public static int WAIT_FOR_PLAY = 75;
	Pianola piano;
	boolean isloop = false;
	volatile boolean isStop = false;
	int channel = 0;
	int SELECTED_TONALITY=0;

	/**
	 * Crea un nuovo oggetto che riproduce una sequenza di note
	 * 
	 * @param playedNotes
	 *            Vector di note da suonare memorizzate in oggetti del tipo
	 *            DrawingNote
	 * @param piano
	 *            Piano su cui suonare
	 * @param isloop
	 *            true se suonare le note in loop
	 * @param channel
	 *            canale di strumenti MIDI
	 */
	public Autoplayer(Vector playedNotes, Pianola piano, boolean isloop,
			int channel, int SELECTED_TONALITY) {
		this.playedNotes = playedNotes;
		this.piano = piano;
		this.isloop = isloop;
		this.channel = channel;
		this.SELECTED_TONALITY = SELECTED_TONALITY;
	}

	/**
	 * Crea un nuovo oggetto che riproduce una sequenza di note una volta sola
	 * 
	 * @param playedNotes
	 *            Vector di note da suonare memorizzate in oggetti del tipo
	 *            DrawingNote
	 * @param piano
	 *            Piano su cui suonare
	 * @param channel
	 *            canale di strumenti MIDI
	 */
	public Autoplayer(Vector playedNotes, Pianola piano, int channel, int SELECTED_TONALITY) {
		this.playedNotes = playedNotes;
		this.piano = piano;
		this.channel = channel;
		this.SELECTED_TONALITY = SELECTED_TONALITY;
	}

	/**
	 * Plays the vector in order and repeats while isloop holds. A tied note also takes the next
	 * element, so the pair is played in one call and counts as a single step. A tied last note has
	 * nothing to join and plays alone.
	 */
	public void run() {

		do {
			for (int j = 0; j < playedNotes.size(); j++) {
				DrawingNote note = (DrawingNote) playedNotes.elementAt(j);
				if (!note.isTied || j + 1 == playedNotes.size())
					piano.play(note, channel, this.SELECTED_TONALITY);
				else {
					DrawingNote followingNote;
					j++;
					followingNote = (DrawingNote) playedNotes.elementAt(j);
					piano.play(note, followingNote, channel, this.SELECTED_TONALITY);
				}
				// Checked only after the note has sounded. A stop request clears isloop so the
				// outer loop ends as well.
				if (isStop) {
					isloop = false;
					break;
				}

				// An interrupt only cuts the pause short; playback carries on.
				try {
					this.sleep(WAIT_FOR_PLAY);
				} catch (InterruptedException e) {
				}
			}
		} while (isloop);
	}

	public boolean isIsloop() {
		return isloop;
	}

	public void setIsloop(boolean isloop) {
		this.isloop = isloop;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

}
