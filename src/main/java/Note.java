/*
 * Models a single note or rest as mutable attributes: staff position, length as a note-value
 * denominator, a name, and flags for dot, tie, rest and accidentals. toString turns these into a
 * compact text token. A shared set of static GIF glyphs is loaded once by loadNotesImages, with
 * white made transparent. getNoteImage then picks one of those glyphs from a DrawingNote's rest
 * flag, selection flag, isUpward flag and length. loadNotesImages must run before getNoteImage;
 * until then every image field is null, and so is every lookup result.
 */
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Note {

	/* Beat general value */

	public static final int TIME_4_4 = 1000;
	/**
	 * Half of TIME_4_4.
	 */
	public static final int TIME_2_4 = 500;

	/* Notes values */

	public static int NOTE_1_64 = 64;
	/**
	 * Each value is the denominator of the note's fraction of a whole note, so a larger number
	 * means a shorter note; lenght holds the same number. These fields are not final, so
	 * reassigning one changes which lengths getNoteImage recognizes. Glyphs exist only for 1, 2,
	 * 4, 8 and 16, so 32 and 64 map to no image.
	 */
	public static int NOTE_1_32 = 32;
	public static int NOTE_1_16 = 16;
	public static int NOTE_1_8  = 8;
	public static int NOTE_1_4  = 4;
	public static int NOTE_1_2  = 2;
	public static int NOTE_1_1  = 1;

	/* Notes characteristics */

	int scalePosition = 0;
	/**
	 * Stored as a double but compared with exact equality against the int NOTE_ values in
	 * getNoteImage, and truncated by an int cast in toString. So 4.0 matches NOTE_1_4, while 4.5
	 * matches nothing and prints as 4.
	 */
	double lenght = 0;
	/**
	 * Base name that getCompleteName extends with an accidental sign; a null name appears as the
	 * text null in toString.
	 */
	String name = null;
	boolean isDotted = false;
	boolean isPause = false;
	boolean isTied = false;
	/**
	 * Only toString reads this flag, turning it into an N prefix.
	 */
	boolean isNatural = false;
	boolean isSharp = false;
	boolean isFlat = false;

	/* Notes images path */

	public static String IMAGES_PATH = "lib/images/";

	/* Up notes 16 to 1 */

	public static Image IMAGE_NOTE_UP_1_16 = null;
	public static Image IMAGE_NOTE_UP_1_8 = null;
	public static Image IMAGE_NOTE_UP_1_4 = null;
	public static Image IMAGE_NOTE_UP_1_2 = null;
	public static Image IMAGE_NOTE_UP_1_1 = null;

	/* Selected up notes 16 to 1 */

	public static Image IMAGE_SELECTED_NOTE_UP_1_16 = null;
	public static Image IMAGE_SELECTED_NOTE_UP_1_8 = null;
	public static Image IMAGE_SELECTED_NOTE_UP_1_4 = null;
	public static Image IMAGE_SELECTED_NOTE_UP_1_2 = null;
	public static Image IMAGE_SELECTED_NOTE_UP_1_1 = null;

	/* Down notes 16 to 1 */

	public static Image IMAGE_NOTE_DOWN_1_16 = null;
	public static Image IMAGE_NOTE_DOWN_1_8 = null;
	public static Image IMAGE_NOTE_DOWN_1_4 = null;
	public static Image IMAGE_NOTE_DOWN_1_2 = null;
	public static Image IMAGE_NOTE_DOWN_1_1 = null;

	/* Selected down notes 16 to 1 */

	public static Image IMAGE_SELECTED_NOTE_DOWN_1_16 = null;
	public static Image IMAGE_SELECTED_NOTE_DOWN_1_8 = null;
	public static Image IMAGE_SELECTED_NOTE_DOWN_1_4 = null;
	public static Image IMAGE_SELECTED_NOTE_DOWN_1_2 = null;
	public static Image IMAGE_SELECTED_NOTE_DOWN_1_1 = null;

	/* Pauses 1 to 16 */

	public static Image IMAGE_PAUSE_1_1 = null;
	public static Image IMAGE_PAUSE_1_2 = null;
	public static Image IMAGE_PAUSE_1_4 = null;
	public static Image IMAGE_PAUSE_1_8 = null;
	public static Image IMAGE_PAUSE_1_16 = null;

	/* Selected pauses 1 to 16 */

	public static Image IMAGE_SELECTED_PAUSE_1_1 = null;
	public static Image IMAGE_SELECTED_PAUSE_1_2 = null;
	public static Image IMAGE_SELECTED_PAUSE_1_4 = null;
	public static Image IMAGE_SELECTED_PAUSE_1_8 = null;
	public static Image IMAGE_SELECTED_PAUSE_1_16 = null;

	/* Ligature */

	public static Image IMAGE_LIGATURE = null;

	private static Transparency transparency;

	public double getLenght() {
		return lenght;
	}

	/**
	 * Takes the raw denominator, for example 4 for NOTE_1_4, not a duration in time units.
	 */
	public void setLenght(double lenght) {
		this.lenght = lenght;
	}

	public int getScalePosition() {
		return scalePosition;
	}

	public void setScalePosition(int scalePosition) {
		this.scalePosition = scalePosition;
	}
	
	/**
	 * Builds complete name, underscore and integer length, then an optional suffix and prefix.
	 * Dotted takes precedence over tied, so a note with both gets only _D. Example: name C, sharp,
	 * length 4, dotted gives C#_4_D; name A, natural, length 8, tied gives A_8_L and then NA_8_L.
	 */
	@Override
	public String toString(){
		String ret = "";
		
		ret = this.getCompleteName() + "_" + (int) this.getLenght();
		
		if(this.isDotted)
			ret += "_D";
		else if(this.isTied)
			ret += "_L";
		
		// Added last as a prefix, so the N sits in front of the whole token, before the name.
		if(this.isNatural)
			ret = "N" + ret;
		
		return ret;
	}

	/**
	 * Copies every argument into its field without checks, so conflicting flags such as sharp and
	 * flat together are kept and resolved only where they are read. Parameter order differs from
	 * field order: the name sits between the tie flag and the accidental flags, and natural comes
	 * last, so positional boolean arguments are easy to swap.
	 */
	public Note(int position, double lenght, boolean isDotted, boolean isPause, boolean isTied, String name, boolean isSharp, boolean isFlat, boolean isNatural)
	{
		this.scalePosition = position;
		this.lenght = lenght;
		this.isDotted = isDotted;
		this.isPause = isPause;
		this.isTied = isTied;
		this.name = name;
		this.isSharp = isSharp;
		this.isFlat = isFlat;
		this.isNatural = isNatural;
	}

	/**
	 * Works in two passes: first every GIF is read from IMAGES_PATH, then each field is replaced
	 * by Transparency.makeColorTransparent's result for white. IMAGES_PATH is relative, so
	 * java.io.File resolves it against the process working directory. Calling the method again
	 * reloads every image from disk.
	 */
	public static void loadNotesImages()
	{
		// All reads share one try block. The first IOException stops the remaining reads and
		// leaves those fields at their previous values, null on a first call. The stack trace is
		// printed and the method goes on to the transparency pass. ImageIO.read also returns null
		// instead of throwing when no reader can decode a file.
		try {
			IMAGE_NOTE_UP_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_UP_1_1.gif"));
			IMAGE_NOTE_UP_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_UP_1_2.gif"));
			IMAGE_NOTE_UP_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_UP_1_4.gif"));
			IMAGE_NOTE_UP_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_UP_1_8.gif"));
			IMAGE_NOTE_UP_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_UP_1_16.gif"));
			IMAGE_SELECTED_NOTE_UP_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_UP_1_1.gif"));
			IMAGE_SELECTED_NOTE_UP_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_UP_1_2.gif"));
			IMAGE_SELECTED_NOTE_UP_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_UP_1_4.gif"));
			IMAGE_SELECTED_NOTE_UP_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_UP_1_8.gif"));
			IMAGE_SELECTED_NOTE_UP_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_UP_1_16.gif"));
			IMAGE_NOTE_DOWN_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_DOWN_1_1.gif"));
			IMAGE_NOTE_DOWN_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_DOWN_1_2.gif"));
			IMAGE_NOTE_DOWN_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_DOWN_1_4.gif"));
			IMAGE_NOTE_DOWN_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_DOWN_1_8.gif"));
			IMAGE_NOTE_DOWN_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_NOTE_DOWN_1_16.gif"));
			IMAGE_SELECTED_NOTE_DOWN_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_DOWN_1_1.gif"));
			IMAGE_SELECTED_NOTE_DOWN_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_DOWN_1_2.gif"));
			IMAGE_SELECTED_NOTE_DOWN_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_DOWN_1_4.gif"));
			IMAGE_SELECTED_NOTE_DOWN_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_DOWN_1_8.gif"));
			IMAGE_SELECTED_NOTE_DOWN_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_NOTE_DOWN_1_16.gif"));
			IMAGE_PAUSE_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_PAUSE_1_1.gif"));
			IMAGE_PAUSE_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_PAUSE_1_2.gif"));
			IMAGE_PAUSE_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_PAUSE_1_4.gif"));
			IMAGE_PAUSE_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_PAUSE_1_8.gif"));
			IMAGE_PAUSE_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_PAUSE_1_16.gif"));
			IMAGE_SELECTED_PAUSE_1_1 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_PAUSE_1_1.gif"));
			IMAGE_SELECTED_PAUSE_1_2 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_PAUSE_1_2.gif"));
			IMAGE_SELECTED_PAUSE_1_4 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_PAUSE_1_4.gif"));
			IMAGE_SELECTED_PAUSE_1_8 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_PAUSE_1_8.gif"));
			IMAGE_SELECTED_PAUSE_1_16 =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_SELECTED_PAUSE_1_16.gif"));
			IMAGE_LIGATURE =  ImageIO.read(new File(IMAGES_PATH + "IMAGE_LIGATURE.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		transparency = new Transparency();

		// Each field is overwritten with its converted image, in the same order as the reads,
		// ending with the ligature.
		IMAGE_NOTE_UP_1_1 = Transparency.makeColorTransparent(IMAGE_NOTE_UP_1_1, Color.WHITE);
		IMAGE_NOTE_UP_1_2 = Transparency.makeColorTransparent(IMAGE_NOTE_UP_1_2, Color.WHITE);
		IMAGE_NOTE_UP_1_4 = Transparency.makeColorTransparent(IMAGE_NOTE_UP_1_4, Color.WHITE);
		IMAGE_NOTE_UP_1_8 = Transparency.makeColorTransparent(IMAGE_NOTE_UP_1_8, Color.WHITE);
		IMAGE_NOTE_UP_1_16 = Transparency.makeColorTransparent(IMAGE_NOTE_UP_1_16, Color.WHITE);
		IMAGE_SELECTED_NOTE_UP_1_1 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_UP_1_1, Color.WHITE);
		IMAGE_SELECTED_NOTE_UP_1_2 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_UP_1_2, Color.WHITE);
		IMAGE_SELECTED_NOTE_UP_1_4 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_UP_1_4, Color.WHITE);
		IMAGE_SELECTED_NOTE_UP_1_8 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_UP_1_8, Color.WHITE);
		IMAGE_SELECTED_NOTE_UP_1_16 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_UP_1_16, Color.WHITE);
		IMAGE_NOTE_DOWN_1_1 = Transparency.makeColorTransparent(IMAGE_NOTE_DOWN_1_1, Color.WHITE);
		IMAGE_NOTE_DOWN_1_2 = Transparency.makeColorTransparent(IMAGE_NOTE_DOWN_1_2, Color.WHITE);
		IMAGE_NOTE_DOWN_1_4 = Transparency.makeColorTransparent(IMAGE_NOTE_DOWN_1_4, Color.WHITE);
		IMAGE_NOTE_DOWN_1_8 = Transparency.makeColorTransparent(IMAGE_NOTE_DOWN_1_8, Color.WHITE);
		IMAGE_NOTE_DOWN_1_16 = Transparency.makeColorTransparent(IMAGE_NOTE_DOWN_1_16, Color.WHITE);
		IMAGE_SELECTED_NOTE_DOWN_1_1 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_DOWN_1_1, Color.WHITE);
		IMAGE_SELECTED_NOTE_DOWN_1_2 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_DOWN_1_2, Color.WHITE);
		IMAGE_SELECTED_NOTE_DOWN_1_4 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_DOWN_1_4, Color.WHITE);
		IMAGE_SELECTED_NOTE_DOWN_1_8 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_DOWN_1_8, Color.WHITE);
		IMAGE_SELECTED_NOTE_DOWN_1_16 = Transparency.makeColorTransparent(IMAGE_SELECTED_NOTE_DOWN_1_16, Color.WHITE);
		IMAGE_PAUSE_1_1 = Transparency.makeColorTransparent(IMAGE_PAUSE_1_1, Color.WHITE);
		IMAGE_PAUSE_1_2 = Transparency.makeColorTransparent(IMAGE_PAUSE_1_2, Color.WHITE);
		IMAGE_PAUSE_1_4 = Transparency.makeColorTransparent(IMAGE_PAUSE_1_4, Color.WHITE);
		IMAGE_PAUSE_1_8 = Transparency.makeColorTransparent(IMAGE_PAUSE_1_8, Color.WHITE);
		IMAGE_PAUSE_1_16 = Transparency.makeColorTransparent(IMAGE_PAUSE_1_16, Color.WHITE);
		IMAGE_SELECTED_PAUSE_1_1 = Transparency.makeColorTransparent(IMAGE_SELECTED_PAUSE_1_1, Color.WHITE);
		IMAGE_SELECTED_PAUSE_1_2 = Transparency.makeColorTransparent(IMAGE_SELECTED_PAUSE_1_2, Color.WHITE);
		IMAGE_SELECTED_PAUSE_1_4 = Transparency.makeColorTransparent(IMAGE_SELECTED_PAUSE_1_4, Color.WHITE);
		IMAGE_SELECTED_PAUSE_1_8 = Transparency.makeColorTransparent(IMAGE_SELECTED_PAUSE_1_8, Color.WHITE);
		IMAGE_SELECTED_PAUSE_1_16 = Transparency.makeColorTransparent(IMAGE_SELECTED_PAUSE_1_16, Color.WHITE);
		IMAGE_LIGATURE = Transparency.makeColorTransparent(IMAGE_LIGATURE, Color.WHITE);
	}

	/**
	 * Chooses among four groups in order: unselected rest, selected rest, selected note,
	 * unselected note. For notes, isUpward then picks the up or down set. Within a group the
	 * length is matched against 2, 4, 8, 16 and 1. Example: a selected non-rest with isUpward
	 * false and length 8 returns IMAGE_SELECTED_NOTE_DOWN_1_8. Dot and tie flags play no part, and
	 * the ligature image is never returned here.
	 */
	public static Image getNoteImage(DrawingNote note)
	{
		double note_lenght = note.getLenght();
		// Stays null when no length branch below matches, for example for length 32.
		Image image = null;

		/* If note is a pause and is not selected */
		if (note.isPause && !note.isSelected) {
			if (note_lenght == Note.NOTE_1_2) {
				image = IMAGE_PAUSE_1_2;
			} else if (note_lenght == Note.NOTE_1_4) {
				image = IMAGE_PAUSE_1_4;
			} else if (note_lenght == Note.NOTE_1_8) {
				image = IMAGE_PAUSE_1_8;
			} else if (note_lenght == Note.NOTE_1_16) {
				image = IMAGE_PAUSE_1_16;
			} else if (note_lenght == Note.NOTE_1_1) {
				image = IMAGE_PAUSE_1_1;
			}

			/* If note is a pause and is selected */
		} else if (note.isPause && note.isSelected) {
			// The first branch already took unselected rests, so this one catches every selected
			// rest. Later branches therefore see only non-rests.
			if (note_lenght == Note.NOTE_1_2) {
				image = IMAGE_SELECTED_PAUSE_1_2;
			} else if (note_lenght == Note.NOTE_1_4) {
				image = IMAGE_SELECTED_PAUSE_1_4;
			} else if (note_lenght == Note.NOTE_1_8) {
				image = IMAGE_SELECTED_PAUSE_1_8;
			} else if (note_lenght == Note.NOTE_1_16) {
				image = IMAGE_SELECTED_PAUSE_1_16;
			} else if (note_lenght == Note.NOTE_1_1) {
				image = IMAGE_SELECTED_PAUSE_1_1;
			}

			/* If note is selected and not a pause */
		} else if (note.isSelected) {
			/* If is on up side */
			if (note.isUpward) {
				/* Note up selected image */
				if (note_lenght == Note.NOTE_1_2) {
					image = IMAGE_SELECTED_NOTE_UP_1_2;
				} else if (note_lenght == Note.NOTE_1_4) {
					image = IMAGE_SELECTED_NOTE_UP_1_4;
				} else if (note_lenght == Note.NOTE_1_8) {
					image = IMAGE_SELECTED_NOTE_UP_1_8;
				} else if (note_lenght == Note.NOTE_1_16) {
					image = IMAGE_SELECTED_NOTE_UP_1_16;
				} else if (note_lenght == Note.NOTE_1_1) {
					image = IMAGE_SELECTED_NOTE_UP_1_1;
				}
				/* If is on down side */
			} else {
				/* Note down selected image */
				if (note_lenght == Note.NOTE_1_2) {
					image = IMAGE_SELECTED_NOTE_DOWN_1_2;
				} else if (note_lenght == Note.NOTE_1_4) {
					image = IMAGE_SELECTED_NOTE_DOWN_1_4;
				} else if (note_lenght == Note.NOTE_1_8) {
					image = IMAGE_SELECTED_NOTE_DOWN_1_8;
				} else if (note_lenght == Note.NOTE_1_16) {
					image = IMAGE_SELECTED_NOTE_DOWN_1_16;
				} else if (note_lenght == Note.NOTE_1_1) {
					image = IMAGE_SELECTED_NOTE_DOWN_1_1;
				}
			}
			/* If note is not selected and not a pause */
		} else {
			/* If is on up side */
			if (note.isUpward) {
				/* Note up image */
				if (note_lenght == Note.NOTE_1_2) {
					image = IMAGE_NOTE_UP_1_2;
				} else if (note_lenght == Note.NOTE_1_4) {
					image = IMAGE_NOTE_UP_1_4;
				} else if (note_lenght == Note.NOTE_1_8) {
					image = IMAGE_NOTE_UP_1_8;
				} else if (note_lenght == Note.NOTE_1_16) {
					image = IMAGE_NOTE_UP_1_16;
				} else if (note_lenght == Note.NOTE_1_1) {
					image = IMAGE_NOTE_UP_1_1;
				}
				/* If is on down side */
			} else {
				/* Note down image */
				if (note_lenght == Note.NOTE_1_2) {
					image = IMAGE_NOTE_DOWN_1_2;
				} else if (note_lenght == Note.NOTE_1_4) {
					image = IMAGE_NOTE_DOWN_1_4;
				} else if (note_lenght == Note.NOTE_1_8) {
					image = IMAGE_NOTE_DOWN_1_8;
				} else if (note_lenght == Note.NOTE_1_16) {
					image = IMAGE_NOTE_DOWN_1_16;
				} else if (note_lenght == Note.NOTE_1_1) {
					image = IMAGE_NOTE_DOWN_1_1;
				}
			}
		}

		return image;
	}

	public String getName(){
		return this.name;
	}
	
	/**
	 * Appends # for sharp or b for flat, checking sharp first, so a note with both flags gets only
	 * #. Example: name E with isFlat gives Eb; a null name with isSharp gives null#.
	 */
	public String getCompleteName(){
		if(this.isSharp)
			return this.name + "#";
		else if (this.isFlat)
			return this.name + "b";
		return this.name;
	}

	public void setName(String name){
		this.name = name;
	}

	public boolean isDotted() {
		return isDotted;
	}

	public void setDotted(boolean isDotted) {
		this.isDotted = isDotted;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public boolean isTied() {
		return isTied;
	}

	public void setTied(boolean isTied) {
		this.isTied = isTied;
	}

	public boolean isSharp() {
		return isSharp;
	}

	public void setSharp(boolean isSharp) {
		this.isSharp = isSharp;
	}

	public boolean isFlat() {
		return isFlat;
	}

	public void setFlat(boolean isFlat) {
		this.isFlat = isFlat;
	}

	public boolean isNatural() {
		return isNatural;
	}

	/**
	 * Setting natural does not clear isSharp or isFlat, and toString shows both. For example, a
	 * sharp C of length 4 marked natural prints as NC#_4.
	 */
	public void setNatural(boolean isNatural) {
		this.isNatural = isNatural;
	}
}
