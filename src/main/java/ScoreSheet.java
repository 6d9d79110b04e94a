import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class ScoreSheet extends JScrollPane {
	
	int channel = 0;
	
	/** Measure line number */
	int lineNumber = 0;
	
	public static int SCORE_WIDTH = 1000;
	
	public static int START_ORIZ = 50;
	
	public static int CLEF_SPACE = 50;

	public static int MIN_NUMBER_ROWS = 5;
	
	public static int NUMBER_ROWS = MIN_NUMBER_ROWS;

	public static int MAX_ORIZ = 950;

	
	public static int length = Note.NOTE_1_4;
	
	public static double MEASURE_2_4 = 1.0/2.0;

	public static double MEASURE_3_4 = 3.0/4.0;

	public static double MEASURE_4_4 = 1.0;
	
	public double MEASURE = MEASURE_4_4;
	
	public int SELECTED_TONALITY = 0;
	
	double total_measure = 0;
	
	/** Additional interline height for underline */
	static int C_INTERVAL = 10;
	
	/** Horizontal interval between the notes */
	public static int NOTES_ORIZONTAL_INTERVAL = 15;
	
	/** Vertical distance between two rows of the score */
	public static int C_VERTICAL_DISTANCE = 100;

	/** Interval between each scale line */
	public static int INTERLINE_INTERVAL = 10;

	public static int NOTE_LENGHT = 20;

	/** Oval height */
	public static int OVAL_DIAMETER = 10;

	/** Dot horizontal distance */
	public static int DOT_DISTANCE_X = 2;

	/** Dot vertical distance */
	public static int DOT_DISTANCE_Y = 2;

	/** Ligature height */
	public static int LIGATURE_H = 30;

	/** Height of the image of the eight pause */
	public static int PAUSE_LENGHT = 32;

	/** Width of the image of the eight pause */
	public static int PAUSE_WIDTH = 16;

	/** Inclination of the note stem */
	public static double NOTE_SLANT = 45.0*Math.PI/180;

	/** Note stem vertical distance */
	public static int NOTE_SLANT_LENGHT = 5;

	/** Note stems for notes at pitch not falling in the five-line staff */
	public static int INTER_NOTE_SLANT_LENGHT = 5;
	
	/**
	 * Horizontal interval between signs related to tonality alterations
	 * and the clef
	 */
	public static int TONALITY_DELTA = 6;

	/** Score pane */
	public JPanel sheet = null;

	/** Pianola reference */
	Pianola piano;
	
	/** Vector of notes */
	Vector playedNotes = new Vector();
	
	/** Vector of note groups */
	Vector noteGroups = new Vector();
	
	JLabel exec = new JLabel("Now playing:");
	
	private Autoplayer autoAccompaniment;
	
	private int oriz = START_ORIZ;

	private JScrollBar vScrollBar;
	
	public static int UNKNOWN_CODE_I = -1;

	public static int UNKNOWN_CODE_E1 = -2;

	public static int UNKNOWN_CODE_E2 = -3;

	/**
	 * Constructor. It creates the score panel and shows it in the pane
	 * @param pianola reference
	 * @param ch channel number
	 */
	public ScoreSheet(Pianola pianola, int ch) {
		piano = pianola;
		channel = ch;
		sheet = new JPanel();
		this.setViewportView(sheet);
		this.setBackground(Color.WHITE);
	}
	
	/**
	 * Initializes the scroll bar reference, the panel size and the notes
	 */
	public void initialize() {
		vScrollBar = this.getVerticalScrollBar();
		// The preferred size is copied from the current size, so this must run after the sheet is
		// laid out. cleanPanel and resizeScroll both start from it. vScrollBar stays null until
		// this runs, and the scroll methods and row growth need it.
		sheet.setPreferredSize(sheet.getSize());
		playedNotes = new Vector();
	}

	/**
	 * Plays the playable note associated with the key event code received
	 * @param charCode key code
	 */
	public void play(int charCode) {
		int notePosition = -1;
		boolean isSharp = false;
		boolean isFlat = false;
		if(charCode == KeyEvent.VK_Q) {
			notePosition = 0;
		} else if(charCode == KeyEvent.VK_W) {
			notePosition = 0;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_E) {
			notePosition = 1;
		} else if(charCode == KeyEvent.VK_R) {
			notePosition = 1;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_T) {
			notePosition = 2;
		} else if(charCode == KeyEvent.VK_Y) {
			notePosition = 3;
		} else if(charCode == KeyEvent.VK_U) {
			notePosition = 3;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_I) {
			notePosition = 4;
		} else if(charCode == KeyEvent.VK_O) {
			notePosition = 4;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_P) {
			notePosition = 5;
		} else if(charCode == UNKNOWN_CODE_E1) {
			notePosition = 5;
			isSharp = true;
		} else if(charCode == UNKNOWN_CODE_E2) {
			notePosition = 6;

		} else if(charCode == KeyEvent.VK_1) {
			notePosition = 7;
		} else if(charCode == KeyEvent.VK_2) {
			notePosition = 7;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_3) {
			notePosition = 8;
		} else if(charCode == KeyEvent.VK_4) {
			notePosition = 8;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_5) {
			notePosition = 9;
		} else if(charCode == KeyEvent.VK_6) {
			notePosition = 10;
		} else if(charCode == KeyEvent.VK_7) {
			notePosition = 10;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_8) {
			notePosition = 11;
		} else if(charCode == KeyEvent.VK_9) {
			notePosition = 11;
			isSharp = true;
		} else if(charCode == KeyEvent.VK_0) {
			notePosition = 12;
		} else if(charCode == KeyEvent.VK_QUOTE) {
			notePosition = 12;
			isSharp = true;
		} else if(charCode == UNKNOWN_CODE_I) {
			notePosition = 13;

		} else if(charCode == KeyEvent.VK_MINUS) {
			notePosition = 14;

		}
		// Keys with no mapping do nothing, not even a redraw. This path never produces flats.
		if(notePosition < 0)
			return;
		playNote(notePosition,isSharp,isFlat,false);
	}
	
	/**
	 * Plays the note with the specified cordinate
	 * @param notePosition position in the scale
	 * @param isSharp set if the note is a sharp alteratioin
	 * @param isFlat set if the note is a flat alteratioin
	 * @param isNatural set if the note is a natural alteratioin
	 */
	public void playNote(int notePosition, boolean isSharp, boolean isFlat, boolean isNatural) {
		boolean isPause = false;
		// Position 14 is the pause. Positions outside 0..14 add no note but still redraw.
		if(notePosition == 14)
			isPause = true;
		if(notePosition <= 14 && notePosition >= 0) {
			DrawingNote note = new DrawingNote(notePosition,Score.length,
					Score.isDotted,isPause,false,ScaleNote.scaleNotes[notePosition].getName(), isSharp,isFlat,isNatural);
			// A staff position of 7 or more gets a downward stem.
			if(isDownward(ScaleNote.pos(notePosition)))
				note.setUpward(false);
			piano.play(note,channel,SELECTED_TONALITY);
			
			playedNotes.add(note);
		}
		
		drawScoreLines();
	}
	
	/** This method build note groups */
	private void buildNoteGroups() {
		noteGroups = new Vector();
		double measure = 0;
		DrawingNote note;
		for(int i=0; i < playedNotes.size(); i++) {
			note = (DrawingNote)playedNotes.elementAt(i);
			double dur = 1.0/note.getLenght();
			// A dotted note lasts half as long again, so 0.25 becomes 0.375.
			if(note.isDotted)
				dur *= 1.5;
			measure += dur;
			
			// Durations are fractions of a whole note, so a note of length 4 adds 0.25. In 4/4 the
			// fifth such note brings the sum to 1.25, above MEASURE, so it opens a new group and
			// the running sum restarts at its own 0.25.
			if(measure > MEASURE) {
				addNoteToGroups(note,true);
				measure = dur;
			} else {
				addNoteToGroups(note,false);
			}
		}
	}
	
	/**
	 * 
	 * @param note to add
	 * @param forceNew if forceNew is true then the note is added
	 * to a new group.
	 */
	private void addNoteToGroups(DrawingNote note, boolean forceNew) {
		if(noteGroups.size() == 0 || forceNew) {
			NoteGroup ng = new NoteGroup(note);
			noteGroups.add(ng);
		} else {
			NoteGroup lastnoteg = (NoteGroup)noteGroups.lastElement();
			if(lastnoteg.acceptNote(note)) {
				lastnoteg.add(note);
			} else {
				NoteGroup ng = new NoteGroup(note);
				noteGroups.add(ng);
		
			} 
		}
	}
	
	public void drawNotesGroups(Graphics2D comp) {
		NoteGroup ng;
		for(int j=0; j < noteGroups.size(); j++) {
			ng = (NoteGroup)noteGroups.elementAt(j);
			// calculate width
			ng.calculateDimensions();
			// take next available height
			int h = (1+lineNumber)*C_VERTICAL_DISTANCE;
			// A group that would reach MAX_ORIZ moves whole to the start of the next row. Reaching
			// NUMBER_ROWS also grows the panel by one row height.
			if(oriz + ng.width >= MAX_ORIZ) {
				oriz = START_ORIZ;
				lineNumber++;
				// add new height if necessary
				if(1+lineNumber >= NUMBER_ROWS) {
			  		resizeScroll(C_VERTICAL_DISTANCE);
			  		NUMBER_ROWS++;
				}
				h = (1+lineNumber)*C_VERTICAL_DISTANCE;
			}
			// draw evanced group
			ng.drawGroup(comp,oriz,h);
			oriz += ng.width;
			total_measure += ng.getMeasure();
			// total_measure resets to 0 and carries no excess, so a divider follows each group
			// that fills or overflows a measure.
			if(total_measure >= MEASURE) {
				// next measure
				// draw measure divider
				int startHeight = h - INTERLINE_INTERVAL/2 * ScaleNote.pos(2);
				int endHeight = h - INTERLINE_INTERVAL/2 * ScaleNote.pos(10);
				oriz += NOTES_ORIZONTAL_INTERVAL;
				comp.setColor(Color.black);
				comp.drawLine(oriz,startHeight,oriz,endHeight);
				oriz += NOTES_ORIZONTAL_INTERVAL;
				total_measure = 0;
			}
		}
	}
	
	/**
	 * Calculates if a note in the specified position has to be
	 * drawn upward (with slant < 90°) or downward (slant > 90°)
	 * @param pos note position in the scale
	 * @return the condition
	 */
	private boolean isDownward(int pos) {
		if(pos >= 7)
			return true;
		return false;
	}
	
	/**
	 * Draws the measure lines and the recorded notes.
	 */
	public void drawScoreLines() {
		Graphics2D comp = (Graphics2D)sheet.getGraphics();
		drawScoreLines(comp);
		comp.dispose();
	}

	/**
	 * Draws the measure lines and the recorded notes.
	 * @param comp reference to the Graphic context
	 */
	public void drawScoreLines(Graphics2D comp) {
		// clean the pane
		cleanPanel(comp);
		// build groups and draw score lines
		buildNoteGroups();
		int h,i,j,k;
		j = 0;
		// cicle on the number of measure lines
		for(k = 0; j < NUMBER_ROWS; k++) {
			// draw lines
			for(i=0; i < 6; i++) {
				// Row k has five lines ten pixels apart, plus the underline pushed C_INTERVAL
				// lower. Row 0 gives lines at 50, 60, 70, 80, 90 and 110.
				h = (k+1)*C_VERTICAL_DISTANCE;
				h += (i-5)* INTERLINE_INTERVAL;
				if(i == 5) { // draw underline greater than the others
					h += C_INTERVAL;
				}

				// draw the G-Clef
				if(i == 0) {
					drawGClef(h,comp);
				}
				comp.drawLine(0, h,SCORE_WIDTH,h);
				
				// count the row once, on its first line
				if(i == 0)
					j++;

			}
		}
		// draw the recorded notes
		drawRecordedNotes(comp);
	}
	
	private void drawGClef(int h, Graphics2D comp) {
		comp.drawImage(Score.GClef_icon, 0, h, null, null);

		// Exact double comparison works for loaded files because saveFile writes MEASURE in its
		// own string form, which parses back to the same value. Any other value draws no time
		// signature.
		if(MEASURE == MEASURE_4_4) {
			comp.drawImage(Score.measure_4_4_icon, CLEF_SPACE/2, h, null, null);
		} else if(MEASURE == MEASURE_3_4) {
			comp.drawImage(Score.measure_3_4_icon, CLEF_SPACE/2, h, null, null);
		} else if(MEASURE == MEASURE_2_4) {
			comp.drawImage(Score.measure_2_4_icon, CLEF_SPACE/2, h, null, null);
		}
		int orizTonality = 0;
		Alteration[] alts = Tonality.tonalities[SELECTED_TONALITY].getAllAlterations();
		int lineRef;
		int noteNumber;
		for(int j=0; j<alts.length; j++){
			noteNumber = alts[j].getNoteNumber();
			lineRef = h;
			// Offsets go in steps of half an interline. noteNumber 3 gives (5-3)*5 = +10, and
			// noteNumber 6 gives (12-6)*5 = +30.
			if(noteNumber < 5){
				lineRef += (5-noteNumber)*INTERLINE_INTERVAL/2;
			} else {
				lineRef += (7-noteNumber+5)*INTERLINE_INTERVAL/2;
			}
			if(alts[j].isToSharp()) {
				comp.drawString("#",CLEF_SPACE + orizTonality,lineRef);
			} else if(alts[j].isToFlat()) {
				comp.drawString("b",CLEF_SPACE + orizTonality,lineRef);
			}
			orizTonality += TONALITY_DELTA;
		}
		if(alts.length > 2){
			// START_ORIZ is static, so the shift applies to every sheet. drawRecordedNotes reads
			// it after the staff lines are drawn, so it also takes effect in the same redraw. Four
			// alterations give 50 + 6*2 = 62, and two or fewer set it back to 50.
			START_ORIZ = CLEF_SPACE + TONALITY_DELTA*(alts.length-2);
		} else {
			START_ORIZ = CLEF_SPACE;
		}
	}
	
	/**
	 * Draws the existing notes.
	 * @param comp reference to the Graphic context
	 */
	private void drawRecordedNotes(Graphics2D comp) {
		lineNumber = 0;
		oriz = START_ORIZ;
		total_measure = 0;
		drawNotesGroups(comp);
	}

	/** Clears the notes and restore the defaults */
	public void clear() {
		Graphics2D comp = (Graphics2D)sheet.getGraphics();
		clear(comp);
		comp.dispose();
	}

	/**
	 * Clears the notes and restore the defaults
	 * @param comp reference to the Graphic context
	 */
	public void clear(Graphics2D comp) {
		cleanPanel(comp);
		// NUMBER_ROWS is static, so this resets the row count of every sheet.
		NUMBER_ROWS = MIN_NUMBER_ROWS;
		playedNotes = new Vector();
		drawScoreLines(comp);
	}

	/**
	 * Clean the score panel
	 * @param comp the reference to the Graphic context
	 */
	private void cleanPanel(Graphics2D comp) {
		comp.setColor(Color.WHITE);
		Dimension d = sheet.getPreferredSize();
		comp.fillRect(0, 0, d.width, d.height);
		comp.setColor(Color.BLACK);
	}
	
	public void stop() {
		piano.stop();
	}

	public void replay() {
		Autoplayer auto = new Autoplayer(playedNotes,piano,channel,SELECTED_TONALITY);
		auto.start();
	}
	
	public void moveUp() {
		vScrollBar.setValue(vScrollBar.getValue()-C_VERTICAL_DISTANCE);
	}

	private void resizeScroll(int h) {
		Dimension d = sheet.getPreferredSize();
		d.height += h;
		sheet.setPreferredSize(d);
		sheet.revalidate();
		// Scrolls to the new bottom so the row just added is visible.
		goBttom();
	}
	
	public void moveDown() {
		vScrollBar.setValue(vScrollBar.getValue()+C_VERTICAL_DISTANCE);
	}

	public void goTop() {
		vScrollBar.setValue(0);
		drawScoreLines();
	}

	public void goBttom() {
		vScrollBar.setValue(sheet.getPreferredSize().height);
	}

	public void removeNote(int index) {
		// Only a negative index removes anything, and then always the last note. Any other index
		// just redraws.
		if(index < 0 && playedNotes.size() > 0) {
			playedNotes.removeElementAt(playedNotes.size()-1);
		}
		drawScoreLines();
	}
	
	public void loadFile(File file) {
		// clear resets the rows and notes first, so a load replaces the sheet instead of appending
		// to it.
		clear();
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			String str = null;
			while((str = br.readLine()) != null) {
				// Header lines are KEY=value, and unrecognized keys are ignored.
				if(str.startsWith("#") ) {
					if(str.indexOf("#INSTRUMENT_CODE=") >= 0) {
						String number = str.substring(str.indexOf("=")+1);
						int numb = Integer.parseInt(number);
						piano.changeInstrument(numb,channel);
					} else if(str.indexOf("#TIME=") >= 0) {
						String number = str.substring(str.indexOf("=")+1);
						int numb = Integer.parseInt(number);
						Score.time = numb;
					} else if(str.indexOf("#MEASURE=") >= 0) {
						String number = str.substring(str.indexOf("=")+1);
						double numb = Double.parseDouble(number);
						MEASURE = numb;
					} else if(str.indexOf("#TONALITY=") >= 0) {
						String name = str.substring(str.indexOf("=")+1);
						SELECTED_TONALITY = Tonality.selectTonalityByName(name);
					}
					continue;
				}
				// Each token reads NAME_LENGTH, NAME_LENGTH_D for dotted or NAME_LENGTH_L for
				// tied. StringTokenizer skips the empty token after the trailing comma written by
				// saveFile.
				StringTokenizer st = new StringTokenizer(str, ",");
				while(st.hasMoreTokens()) {
					boolean isDotted = false;
					boolean isPause = false;
					boolean isTied = false;
					String note = st.nextToken();
					
					String lenght = "";
					String name = "";

					int indx = note.indexOf("_");
					int indx2 = note.indexOf("_",indx+1);
					name = note.substring(0,indx);
					if(indx2 >= 0) {
						lenght = note.substring(indx+1,indx2);
						String dot = note.substring(indx2+1);
						if("D".equals(dot)) {
							isDotted = true;
						} else if("L".equals(dot)) {
							isTied = true;
						}
					} else {
						lenght = note.substring(indx+1);
					}
					double duration = Double.parseDouble(lenght);
					boolean isNatural = false;
					// A leading N marks a natural, and every N in the name is then removed.
					if(name.startsWith("N")) {
						isNatural = true;
						name = name.replaceAll("N", "");
					}
					
					// An unknown name yields -1, and indexing scaleNotes with it throws. Like a
					// token without an underscore or a bad number, this ends loading at that point
					// and keeps the notes read so far.
					String dataDrawingNote = findNumNoteByName(name);
					boolean isSharp = dataDrawingNote.indexOf("#") >= 0;
					boolean isFlat = dataDrawingNote.indexOf("b") >= 0;
					String intDataDrawingNote = dataDrawingNote.replaceAll("#", "");
					intDataDrawingNote = intDataDrawingNote.replaceAll("b", "");
					int numdrawingNote = Integer.parseInt(intDataDrawingNote);
					if("P".equals(name)) {
						isPause = true;
					}
					
					DrawingNote no = new DrawingNote(numdrawingNote, duration, isDotted, isPause, isTied,name(numdrawingNote), isSharp, isFlat, isNatural);
					no.setDotted(isDotted);
					playedNotes.add(no);
					
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private String name(int numdrawingNote) {
		return ScaleNote.scaleNotes[numdrawingNote].getName();
	}

	public void saveFile(File file) {
		try {
			PrintWriter pr = new PrintWriter(new FileOutputStream(file));
			pr.println("#INSTRUMENT_CODE="+piano.getInstrument(channel));
			pr.println("#TIME="+Score.time);
			pr.println("#MEASURE="+MEASURE);
			pr.println("#TONALITY="+Tonality.tonalities[SELECTED_TONALITY].getName());
			DrawingNote no;
			for(int j=0; j<playedNotes.size(); j++) {
				no = (DrawingNote)playedNotes.elementAt(j);
				// All notes go on one line, each followed by a comma, in the form loadFile reads
				// back.
				pr.print(no.toString()+",");
			}
			pr.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Score not saved", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void saveAsMidi(File file) {
		MidiExporter me = new MidiExporter(playedNotes,channel,SELECTED_TONALITY,piano.getInstrument(channel));
		me.export(file);
	}
	
	private String findNumNoteByName(String name) {
		for(int j=0; j < ScaleNote.scaleNotes.length; j++) {
			if(ScaleNote.scaleNotes[j].getName().equals(name)) {
				return j+"";
			} else if((ScaleNote.scaleNotes[j].getName()+"#").equals(name)) {
				return j+"#";
			} else if((ScaleNote.scaleNotes[j].getName()+"b").equals(name)) {
				return j+"b";
			}
		}
		return "-1";
	}

	/**
	 * Returns the recorded note at the given index.
	 * @param index note index
	 * @return the DrawingNote object in position index, or null if there is none
	 */
	public DrawingNote getNote(int index)
	{
		// Returns null for an index past the end, while a negative index makes elementAt throw.
		if(playedNotes.size() < index+1)
			return null;
		return (DrawingNote)playedNotes.elementAt(index);
	}

	public int selectNote(Point point) {
		Point traslatedPoint = (Point)point.clone();
		// Clicks arrive in viewport coordinates, but notes are placed in sheet coordinates, so the
		// scroll offsets are added.
		traslatedPoint.y += this.getVerticalScrollBar().getValue();
		traslatedPoint.x += this.getHorizontalScrollBar().getValue();
		int select = -1;
		DrawingNote no;
		for(int j=0; j<playedNotes.size(); j++) {
			no = (DrawingNote)playedNotes.elementAt(j);
			if(no.checkMouseSelection(traslatedPoint)) {
				select = j;
				break;
			}
		}
		drawScoreLines();
		return select;
	}
	
	public int calculateNoteFromPosition(Point point) {
		Point traslatedPoint = (Point)point.clone();
		traslatedPoint.y += this.getVerticalScrollBar().getValue();
		traslatedPoint.x += this.getHorizontalScrollBar().getValue();
		int i,r;
		for(r=0; r < NUMBER_ROWS; r++) {
			// The last entry of scaleNotes is never matched here. A hit needs the point within 2.5
			// pixels of the computed height, which in row 0 is 100 - 5*pos(i), with position 0
			// moved C_INTERVAL lower.
			for(i=0; i < ScaleNote.scaleNotes.length-1; i++) {
				int h = (r+1)*C_VERTICAL_DISTANCE - INTERLINE_INTERVAL/2 * ScaleNote.pos(i);
				if(i == 0) {
					h+=C_INTERVAL;
				}
				if(Math.abs(traslatedPoint.y-h) < INTERLINE_INTERVAL/4.0) {
					return i;
				}
			}
		}
		return -1;
	}

	public void removeSelectedNotes() {
		DrawingNote no;
		for(int j=0; j<playedNotes.size(); j++) {
			no = (DrawingNote)playedNotes.elementAt(j);
			if(no.isSelected()) {
				playedNotes.remove(no);
				// stay on the same index, the next note has shifted into it
				j--;
			}
		}			
		drawScoreLines();
	}

	public void replayAccompaniment() {
		autoAccompaniment = new Autoplayer(playedNotes,piano,true,channel,SELECTED_TONALITY);
		autoAccompaniment.start();
	}

	public void stopAccompaniment() {
		// autoAccompaniment is only set by replayAccompaniment, so that call must come first.
		autoAccompaniment.setStop(true);
	}

}
