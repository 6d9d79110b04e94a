import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Vector;

/**
 * NoteGroup gruppo di note con stessa durata in posizione vicina e stesso versos
 * su spartito. Se sono 2 o piu' sono unito da una linea.
 */
public class NoteGroup {

	// tipi di gruppo
	public static int		TYPE_LINKED	= 1;
	/**
	 * Group kinds stored in groupType; a new group starts at 0, which matches neither kind.
	 */
	public static int		TYPE_SAME	= 2;
	// dati
	public Vector			notes;				// note del gruppo
	public int				width;				// larghezza al disegno
	public int				height_from_baseline;// altezza
	// caratteristiche
	public boolean			isUpward	= false;
	public BasicStroke		basicStroke;
	// proprieta' calcolate
	public double			basic_length;
	public int				groupType	= 0;

	public NoteGroup() {
		// An empty group accepts any first note through addNote; isUpward and basic_length then
		// follow that note.
		basic_length = 0;
		basicStroke = new BasicStroke(2);
		notes = new Vector();
		groupType = 0;
	}

	/**
	 * costruttore base
	 */
	public NoteGroup(DrawingNote note) {
		basic_length = 0;
		basicStroke = new BasicStroke(2);
		notes = new Vector();
		// basic_length comes from the first note, here or in addNote; later notes match it because
		// acceptNote demands equal lengths.
		basic_length = note.getLenght();
		isUpward = note.isUpward;
		notes.add(note);
	}

	/**
	 * aggiunge la nota se il gruppo puo' accettarla
	 */
	public boolean addNote(DrawingNote note) {
		if (acceptNote(note)) {
			isUpward = note.isUpward;
			basic_length = note.getLenght();
			notes.add(note);
			return true;
		} else
			return false;
	}

	public boolean acceptNote(DrawingNote note) {
		// An empty group takes any note, pauses and long notes included.
		if (this.notes.size() == 0) {
			return true;
		}
		// solo note da 1/8 o piu' brevi
		if (note.getLenght() < Note.NOTE_1_8)
			return false;
		// Lengths are denominators, so the check above keeps eighths (8) and shorter (16);
		// quarters (4) and longer never join a group.

		// non unire se una delle 2 e' pausa
		DrawingNote lastNote = (DrawingNote) this.notes.lastElement();

		if (lastNote.isPause || note.isPause)
			return false;

		// stessa durata da unire in gruppo
		if (lastNote.getLenght() != note.getLenght()) {
			return false;
		}

		// stesso versos dello spartito (su o giu') da unire in gruppo
		if (lastNote.isUpward != note.isUpward) {
			return false;
		}

		return true;
	}

	public void add(Note note) {
		// Adds without the acceptNote checks and without updating isUpward or basic_length;
		// drawing and measuring cast every element to DrawingNote.
		notes.add(note);
	}

	// struttura
	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	// disegno gruppo
	public void drawGroup(Graphics2D comp, int oriz, int baseline) {
		// oriz is a local copy, so the caller never sees the advance. A group with no notes falls
		// to the beamed branch, where firstElement throws NoSuchElementException.
		if (notes.size() == 1) // caso gruppo formato da una sola nota
		{
			// per tutte le note del gruppo
			for (int j = 0; j < notes.size(); j++) {
				// proprieta' della singola nota
				DrawingNote note = (DrawingNote) notes.elementAt(j);
				// evidenzia note selezionate
				if (note.isSelected())
					comp.setColor(Color.red);
				// offset orizzontale
				oriz = oriz + ScoreSheet.NOTES_ORIZONTAL_INTERVAL;
				if (note.isPause)
					oriz += ScoreSheet.PAUSE_WIDTH - ScoreSheet.OVAL_DIAMETER;
				// disegna nota con eventuali altri simboli
				note.drawNote(comp, oriz, baseline);
				// aggiorna punto di partenza nota seguente
				oriz += note.width;
				// in nero
				comp.setColor(Color.BLACK);
			}
		} else // disegno gruppo piu' note con stemma unico
		{
			// proprieta' del gruppo
			int versus = -1;
			// Screen y grows downward, so upward stems use -1 and the beam sits above the notes.
			if (!isUpward)
				versus = 1;
			// The beam height relies on height_from_baseline, so calculateDimensions must run
			// before drawing.
			int y = baseline + -height_from_baseline + versus * ScoreSheet.NOTE_LENGHT;
			Vector locations = new Vector();
			// per tutte le note del gruppo
			for (int j = 0; j < notes.size(); j++) {
				// proprieta' della singola nota
				DrawingNote note = (DrawingNote) notes.elementAt(j);
				// evidenzia note selezionate
				if (note.isSelected())
					comp.setColor(Color.red);
				// offset orizzontale
				oriz = oriz + ScoreSheet.NOTES_ORIZONTAL_INTERVAL;
				if (note.isPause)
					oriz += ScoreSheet.PAUSE_WIDTH - ScoreSheet.OVAL_DIAMETER;
				// disegna nota con eventuali altri simboli
				locations.add(note.drawNoteInGroup(comp, oriz, baseline, y));
				// aggiorna punto di partenza nota seguente
				oriz += note.width;
				// in nero
				comp.setColor(Color.BLACK);

			}

			Point[] start, end;
			// Each note returns its stem points: index 0 for the first beam, index 1 for the
			// second.
			start = (Point[]) locations.firstElement();
			end = (Point[]) locations.lastElement();

			// salva stroke
			Stroke oldStroke = comp.getStroke();
			// The beam is drawn 2 px wide; the previous stroke is restored below so later drawing
			// is unaffected.
			comp.setStroke(basicStroke);

			comp.drawLine(start[0].x, y, end[0].x, y);

			// The second beam is only for sixteenths and is offset toward the note heads: down for
			// upward stems, up for downward ones.
			if (basic_length == Note.NOTE_1_16) {
				// linea doppia
				comp.drawLine(start[1].x, y - (versus * ScoreSheet.INTER_NOTE_SLANT_LENGHT), end[1].x, y - (versus * ScoreSheet.INTER_NOTE_SLANT_LENGHT));
			}

			// restore stroke
			comp.setStroke(oldStroke);
		}
	}

	// calcola dimensioni gruppo
	public void calculateDimensions() {
		width = 0;
		height_from_baseline = 0;
		// Upward groups keep the highest note and downward groups the lowest, so the beam clears
		// every stem; the first note seeds the value.
		for (int j = 0; j < notes.size(); j++) {
			DrawingNote note = (DrawingNote) notes.elementAt(j);
			// posizione relativa alla nota
			int scalePosition = note.getScalePosition();
			// distanza in pixel dalla baseline
			// INTERLINE_INTERVAL / 2 is integer division done first: an interval of 10 at position
			// 4 gives 20 px.
			int distance_from_baseline = ScoreSheet.INTERLINE_INTERVAL / 2 * ScaleNote.pos(note.getScalePosition());
			// correggi distanza se la nota e' fuori rigo
			if (scalePosition == 0) {
				distance_from_baseline -= ScoreSheet.C_INTERVAL;
			}

			// altezza teoria
			if (j == 0)
				height_from_baseline = distance_from_baseline;
			else if (distance_from_baseline < height_from_baseline && !note.isUpward)
				height_from_baseline = distance_from_baseline;
			else if (distance_from_baseline > height_from_baseline && note.isUpward)
				height_from_baseline = distance_from_baseline;
			// larghezza simbolo nota
			width += ScoreSheet.OVAL_DIAMETER;
			// Every note adds one oval plus the interval, plus half an oval for a natural, the dot
			// gap, or the extra pause width.
			if (note.isNatural)
				width += ScoreSheet.OVAL_DIAMETER / 2;
			// puntino note con puntino
			if (note.isDotted)
				width += ScoreSheet.DOT_DISTANCE_X;
			// larghezza pausa
			if (note.isPause)
				width += ScoreSheet.PAUSE_WIDTH - ScoreSheet.OVAL_DIAMETER;
			// distanza tra le note
			width += ScoreSheet.NOTES_ORIZONTAL_INTERVAL;
		}
	}

	// calcola proprieta' del gruppo

	/**
	 * durata note del gruppo a fini di una unita' di misura sullo spartito
	 */
	public double getMeasure() {
		// Sum of durations as fractions of a whole note: two eighths give 0.25, a dotted quarter
		// 0.375; an empty group gives 0.
		double measure = 0;
		// per tutte le note del gruppo
		for (int j = 0; j < notes.size(); j++) {
			// calcola durata in tempo singola nota
			DrawingNote note = (DrawingNote) notes.elementAt(j);
			double note_lenght = note.getLenght();
			double dur = 1 / note_lenght;
			if (note.isDotted)
				dur = dur * 1.5;
			measure = measure + dur;
		}
		return measure;
	}
}
