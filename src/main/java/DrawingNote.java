import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rappresenta una nota disegnata sul rigo. A differenza della Classe Note
 * aggiunge il concetto di posizione nel rigo
 * 
 * 
 */
public class DrawingNote extends Note implements Cloneable {

	/**
	 * Top-left corner of the hit box, rewritten by every drawNote or drawNoteInGroup call.
	 */
	int x;
	int y;
	int width;
	int height;
	boolean isSelected;
	boolean isUpward = true;

	public DrawingNote(int numNote, double length, boolean isDotted,
			boolean isPause, boolean isTied, String name, boolean isSharp,
			boolean isFlat, boolean isNatural) {

		super(numNote, length, isDotted, isPause, isTied, name, isSharp,
				isFlat, isNatural);

	}

	
	/** Indica se la nota è stata cliccata dall'utente e quindi è stata selezionata
	 *  Memorizza tale stato
	 * @param point punto dello schermo
	 * @return se la nota è stata cliccata
	 */
	public boolean checkMouseSelection(Point point) {

		// ora verifica se il mouse ha cliccato sulla nota
		// quadrilatero
		boolean marked = checkMouseSelection(point.x, point.y);

		// Every call overwrites the flag, so a click elsewhere deselects this note.
		if (marked) {
			this.setSelected(true);
		} else {
			this.setSelected(false);
		}

		return marked;
	}

	/** Indica se nel punto indicato si trovi la nota
	 * @param xmouse punto x
	 * @param ymouse punto y
	 * @return vero se il punto si trova sulla nota
	 */
	public boolean checkMouseSelection(int xmouse, int ymouse) {

		// ora verifica se il mouse ha cliccato sulla nota
		// quadrilatero

		Rectangle rect = null;

		// The box is anchored at the position from the last draw, so hit-testing only matches once
		// the note has been drawn. Both stem directions use the same head-width by stem-length
		// box.
		if (isPause) {
			rect = new Rectangle(x, y, ScoreSheet.PAUSE_WIDTH,
					ScoreSheet.PAUSE_LENGHT);
		}else if (isUpward) {
			rect = new Rectangle(x, y, ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.NOTE_LENGHT);
		} else {
			rect = new Rectangle(x, y, ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.NOTE_LENGHT);
		}

		// contieni questo punto?
		return rect.contains(xmouse, ymouse);

	}

	public boolean isUpward() {
		return isUpward;
	}

	public void setUpward(boolean isUpward) {
		this.isUpward = isUpward;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(Point point) {
		this.x = point.x;
		this.y = point.y;
	}

	public Point getPosition() {
		return new Point(x, y);
	}

	/**
	 * Copies position and size but always clears the selection. isUpward is not copied, so the
	 * clone keeps the default stem-up value.
	 */
	public Object clone() {

		DrawingNote newNote = new DrawingNote(getScalePosition(), getLenght(),
				isDotted(), isPause(), isTied, getName(), isSharp, isFlat,
				isNatural);

		newNote.x = x;
		newNote.y = y;
		newNote.height = height;
		newNote.width = width;
		newNote.isSelected = false;
		return newNote;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Disegna la nota sul rigo
	 * 
	 * @param comp
	 *            componente su cui disegnare
	 * @param oriz
	 *            posizione orizzontale della nota
	 * @param baseline
	 *            dov'è il rigo
	 */
	public void drawNote(Graphics2D comp, int oriz, int baseline) {

		// Width is recomputed before drawing, and x and y are overwritten below for later
		// hit-testing.
		calculateDimensions();
		int scalePos = getScalePosition();
		
		// Vertical centre of the head, half an interline per step above the baseline. With
		// INTERLINE_INTERVAL 10 and ScaleNote.pos giving 3, line is baseline minus 15.
		int line = baseline - ScoreSheet.INTERLINE_INTERVAL
				/ 2 * ScaleNote.pos(scalePos);
		
		// Scale position 0 gets an extra C_INTERVAL offset on top of the computed line.
		if (scalePos==0)
			line+= ScoreSheet.C_INTERVAL;
		
		// The head moves right by half an oval, and the sign is drawn one oval left of the new
		// head. calculateDimensions adds the same half oval to the width.
		if (isNatural) {
			oriz += ScoreSheet.OVAL_DIAMETER / 2;
			comp.drawImage(Score.natural_icon, oriz-(ScoreSheet.OVAL_DIAMETER),
					line - ScoreSheet.OVAL_DIAMETER, null);
		}

		// y is the top of the hit box. For a rest it is the rest height above the line, for stem
		// up the tip of the stem, and for stem down the top of the head.
		if (isPause) {
			setPosition(oriz, line - ScoreSheet.PAUSE_LENGHT);
		} else if (isUpward) {
			setPosition(oriz, line + ScoreSheet.OVAL_DIAMETER / 2
					- ScoreSheet.NOTE_LENGHT);
		} else if (!isUpward) {
			setPosition(oriz, line - ScoreSheet.OVAL_DIAMETER / 2);
		}

		if (isPause) {
			comp.drawImage(this.getNoteImage(this), x, y,
					ScoreSheet.PAUSE_WIDTH, ScoreSheet.PAUSE_LENGHT, null);

		} else {

			// +1 for stem up, -1 for stem down. Every vertical stem and flag offset is multiplied
			// by it, so one set of expressions serves both directions.
			int versus = 1;
			if (!isUpward)
				versus = -1;

			// Quarter, eighth and sixteenth get a filled head, half and whole a hollow one. Any
			// other length draws no head.
			if (lenght == NOTE_1_4 || lenght == NOTE_1_8 || lenght == NOTE_1_16) {
				comp.fillOval(oriz, line - ScoreSheet.OVAL_DIAMETER / 2,
						ScoreSheet.OVAL_DIAMETER, ScoreSheet.OVAL_DIAMETER);
			} else if (lenght == NOTE_1_2 || lenght == NOTE_1_1) {
				comp.drawOval(oriz, line - ScoreSheet.OVAL_DIAMETER / 2,
						ScoreSheet.OVAL_DIAMETER, ScoreSheet.OVAL_DIAMETER);
			}

			if (lenght == NOTE_1_8 || lenght == NOTE_1_16) {
				//1/8
				
				comp.drawLine(
						oriz + ScoreSheet.OVAL_DIAMETER,
						line - versus* ScoreSheet.NOTE_LENGHT,
						oriz + ScoreSheet.OVAL_DIAMETER + (int) (ScoreSheet.NOTE_SLANT_LENGHT
								* Math.cos(ScoreSheet.NOTE_SLANT)),
						line - versus* ScoreSheet.NOTE_LENGHT + versus* (int) (ScoreSheet.NOTE_SLANT_LENGHT
								* Math.sin(ScoreSheet.NOTE_SLANT)));
			}
			// The second flag repeats the first, shifted INTER_NOTE_SLANT_LENGHT back toward the
			// head.
			if (lenght == NOTE_1_16) {
				//1/16
				
				comp
						.drawLine(
								oriz + ScoreSheet.OVAL_DIAMETER,
								line + versus* ScoreSheet.INTER_NOTE_SLANT_LENGHT - versus* ScoreSheet.NOTE_LENGHT,
								oriz + ScoreSheet.OVAL_DIAMETER + (int) (ScoreSheet.NOTE_SLANT_LENGHT
										* Math.cos(ScoreSheet.NOTE_SLANT)),
								line + versus* ScoreSheet.INTER_NOTE_SLANT_LENGHT - versus* ScoreSheet.NOTE_LENGHT + versus* (int) (ScoreSheet.NOTE_SLANT_LENGHT
										* Math.sin(ScoreSheet.NOTE_SLANT)));
			}

			// la semibreve non ha la stanghetta
			if (lenght != NOTE_1_1) {

				comp.drawLine(oriz + ScoreSheet.OVAL_DIAMETER, (line),
						oriz + ScoreSheet.OVAL_DIAMETER, line- versus* ScoreSheet.NOTE_LENGHT);
			}
		
		
		}

		// nota diesis e puntata?
		if (isSharp && isDotted) {

			// A sharp or flat with a dot is drawn as one string. A dot alone is shifted further by
			// DOT_DISTANCE_X and DOT_DISTANCE_Y.
			comp.drawString("#°", x + ScoreSheet.OVAL_DIAMETER,   line	+ ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isFlat && isDotted) {

			comp.drawString("b°", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isSharp) {

			comp.drawString("#", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isFlat) {

			comp.drawString("b", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isDotted) {
			comp.drawString("°", x + ScoreSheet.OVAL_DIAMETER
					+ ScoreSheet.DOT_DISTANCE_X, line
					+ ScoreSheet.INTERLINE_INTERVAL / 2
					+ ScoreSheet.DOT_DISTANCE_Y);
		}

		// The tie starts at the head's centre and spans one note interval plus one oval. For stem
		// down it is lowered to sit below the head.
		if (isTied && isUpward) {
			comp.drawImage(IMAGE_LIGATURE, x + ScoreSheet.OVAL_DIAMETER / 2, line,
					ScoreSheet.NOTES_ORIZONTAL_INTERVAL + ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.LIGATURE_H, null);
		} else if (isTied && !isUpward) {

			comp.drawImage(IMAGE_LIGATURE, x + ScoreSheet.OVAL_DIAMETER / 2, line
					+ ScoreSheet.NOTE_LENGHT - ScoreSheet.OVAL_DIAMETER / 2,
					ScoreSheet.NOTES_ORIZONTAL_INTERVAL + ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.LIGATURE_H, null);
		}

	}

	/** Disegna la nota nel punto indicato lasciando un'estremità aperta per poter collegare il gruppo di note beammate
	 * @param comp
	 * @param oriz
	 * @param baseline
	 * @param endline
	 * @return un vettore di 2 punti rappresentanti le due estremità della barretta di collegamento
	 */
	public Point[] drawNoteInGroup(Graphics2D comp, int oriz, int baseline, int endline) {

		// Both entries stay null for rests and whole notes, so callers must handle null points.
		Point[] topLocations= new Point[2];
		calculateDimensions();
		int scalePos = getScalePosition();
		
		int line = baseline - ScoreSheet.INTERLINE_INTERVAL
				/ 2 * ScaleNote.pos(scalePos);
		
		if (scalePos==0)
			line+= ScoreSheet.C_INTERVAL;
		
		if (isNatural) {
			oriz += ScoreSheet.OVAL_DIAMETER / 2;
			comp.drawImage(Score.natural_icon, oriz-(ScoreSheet.OVAL_DIAMETER),
					line - ScoreSheet.OVAL_DIAMETER, null);
		}

		if (isPause) {
			setPosition(oriz, line - ScoreSheet.PAUSE_LENGHT);
		} else if (isUpward) {
			setPosition(oriz, line + ScoreSheet.OVAL_DIAMETER / 2
					- ScoreSheet.NOTE_LENGHT);
		} else if (!isUpward) {
			setPosition(oriz, line - ScoreSheet.OVAL_DIAMETER / 2);
		}

		if (isPause) {
			comp.drawImage(this.getNoteImage(this), x, y,
					ScoreSheet.PAUSE_WIDTH, ScoreSheet.PAUSE_LENGHT, null);

		} else {

			int versus = 1;
			if (!isUpward)
				versus = -1;

			if (lenght == NOTE_1_4 || lenght == NOTE_1_8 || lenght == NOTE_1_16) {
				comp.fillOval(oriz, line - ScoreSheet.OVAL_DIAMETER / 2,
						ScoreSheet.OVAL_DIAMETER, ScoreSheet.OVAL_DIAMETER);
			} else if (lenght == NOTE_1_2 || lenght == NOTE_1_1) {
				comp.drawOval(oriz, line - ScoreSheet.OVAL_DIAMETER / 2,
						ScoreSheet.OVAL_DIAMETER, ScoreSheet.OVAL_DIAMETER);
			}

			// la semibreve non ha la stanghetta
			if (lenght != NOTE_1_1) {

				// The stem runs to the shared endline instead of a fixed length, and no flags are
				// drawn; the beam replaces them.
				comp.drawLine(oriz + ScoreSheet.OVAL_DIAMETER, (line),
						oriz + ScoreSheet.OVAL_DIAMETER, endline);
				//il vettore che indica le due estremità della barretta di collegamento delle note
				topLocations[0]= new Point(oriz + ScoreSheet.OVAL_DIAMETER, line- versus* ScoreSheet.NOTE_LENGHT);
				// The second point is the tip moved INTER_NOTE_SLANT_LENGHT toward the head, for a
				// second beam.
				topLocations[1]= new Point(oriz + ScoreSheet.OVAL_DIAMETER, line + versus* ScoreSheet.INTER_NOTE_SLANT_LENGHT - versus* ScoreSheet.NOTE_LENGHT );
				
			
			}
		}

		// nota diesis e puntata?
		if (isSharp && isDotted) {

			comp.drawString("#°", x + ScoreSheet.OVAL_DIAMETER,   line	+ ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isFlat && isDotted) {

			comp.drawString("b°", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isSharp) {

			comp.drawString("#", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isFlat) {

			comp.drawString("b", x + ScoreSheet.OVAL_DIAMETER, line + ScoreSheet.INTERLINE_INTERVAL / 2);

		} else if (isDotted) {
			comp.drawString("°", x + ScoreSheet.OVAL_DIAMETER
					+ ScoreSheet.DOT_DISTANCE_X, line
					+ ScoreSheet.INTERLINE_INTERVAL / 2
					+ ScoreSheet.DOT_DISTANCE_Y);
		}

		if (isTied && isUpward) {
			comp.drawImage(IMAGE_LIGATURE, x + ScoreSheet.OVAL_DIAMETER / 2, line,
					ScoreSheet.NOTES_ORIZONTAL_INTERVAL + ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.LIGATURE_H, null);
		} else if (isTied && !isUpward) {

			comp.drawImage(IMAGE_LIGATURE, x + ScoreSheet.OVAL_DIAMETER / 2, line
					+ ScoreSheet.NOTE_LENGHT - ScoreSheet.OVAL_DIAMETER / 2,
					ScoreSheet.NOTES_ORIZONTAL_INTERVAL + ScoreSheet.OVAL_DIAMETER,
					ScoreSheet.LIGATURE_H, null);
		}
		
		return topLocations;
	}

	
	/**
	 * Calcola la larghezza occupata dalla nota
	 */
	public void calculateDimensions() {

		// With OVAL_DIAMETER 10 and DOT_DISTANCE_X 4, a dotted natural gives 10 + 5 + 4 = 19.
		width = ScoreSheet.OVAL_DIAMETER;
		if (isNatural)
			width += ScoreSheet.OVAL_DIAMETER / 2;
		if (isDotted)
			width += ScoreSheet.DOT_DISTANCE_X;

	}

}
