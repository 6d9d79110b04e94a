/*
 * Builds a fixed table of thirteen major key signatures, each a name plus a map from note number
 * to the alteration that key applies, and answers pitch questions against it. init must run once
 * before the static array is read; it fills tonalities, which selectTonalityByName searches and
 * the panel lists. getFrequency looks a scale index up in ScaleNote.scaleNotes, checks whether the
 * key alters that note, and shifts its value by one semitone up or down. getAllAlterations hands
 * the alterations to callers such as the signature preview.
 */
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class models a tonality
 * 
 */
public class Tonality {
	/**
	 * Keyed by Integer note number; it stays null after the no-argument constructor, so only
	 * tonalities made with a name can take or answer alterations.
	 */
	Hashtable tonalityNotesAlteration = null;
	String name = null;
	
	/**
	 * Filled by init and null until then; every static lookup below reads it directly.
	 */
	public static Tonality[] tonalities;

	public Tonality() {
	}
	
	/**
	 * The constructor
	 * @param name the tonality name
	 */
	public Tonality(String name) {
		this.tonalityNotesAlteration = new Hashtable();
		this.name = name;
	}
	
	public static void init() {
		// Index 0 is C_M with no alterations, and selectTonalityByName falls back to it; each call
		// builds a fresh array and drops the old one.
		tonalities = new Tonality[13];
		tonalities[0] = new Tonality("C_M");		
		tonalities[1] = new Tonality("Db_M");
		tonalities[1].addAlteration(new Alteration(7,false,true));  // B
		tonalities[1].addAlteration(new Alteration(3,false,true));  // Eb
		tonalities[1].addAlteration(new Alteration(6,false,true));  // Ab
		tonalities[1].addAlteration(new Alteration(2,false,true));  // Db
		tonalities[1].addAlteration(new Alteration(5,false,true));  // G
		tonalities[2] = new Tonality("D_M");	
		tonalities[2].addAlteration(new Alteration(4,true,false));  // F
		tonalities[2].addAlteration(new Alteration(1,true,false));  // C
		tonalities[3] = new Tonality("Eb_M");
		tonalities[3].addAlteration(new Alteration(7,false,true)); // B 
		tonalities[3].addAlteration(new Alteration(3,false,true)); // E 
		tonalities[3].addAlteration(new Alteration(6,false,true)); // A 
		tonalities[4] = new Tonality("E_M");
		tonalities[4].addAlteration(new Alteration(4,true,false));  // F
		tonalities[4].addAlteration(new Alteration(1,true,false));  // C
		tonalities[4].addAlteration(new Alteration(5,true,false));  // G
		tonalities[4].addAlteration(new Alteration(2,true,false));  // D
		tonalities[5] = new Tonality("F_M");
		tonalities[5].addAlteration(new Alteration(7, false, true));
		tonalities[6] = new Tonality("F#_M");
		tonalities[6].addAlteration(new Alteration(4, true, false)); // F
		tonalities[6].addAlteration(new Alteration(1, true, false)); // C
		tonalities[6].addAlteration(new Alteration(5, true, false)); // G
		tonalities[6].addAlteration(new Alteration(2, true, false)); // D
		tonalities[6].addAlteration(new Alteration(6, true, false)); // A
		tonalities[6].addAlteration(new Alteration(3, true, false)); // E
		tonalities[7] = new Tonality("Gb_M");
		tonalities[7].addAlteration(new Alteration(7, false, true)); // B
		tonalities[7].addAlteration(new Alteration(3, false, true)); // E
		tonalities[7].addAlteration(new Alteration(6, false, true)); // A
		tonalities[7].addAlteration(new Alteration(2, false, true)); // D
		tonalities[7].addAlteration(new Alteration(5, false, true)); // G
		tonalities[7].addAlteration(new Alteration(1, false, true)); // C
		tonalities[8] = new Tonality("G_M");
		tonalities[8].addAlteration(new Alteration(4,true,false)); // F
		tonalities[9] = new Tonality("Ab_M");
		tonalities[9].addAlteration(new Alteration(7,false,true)); // B
		tonalities[9].addAlteration(new Alteration(3,false,true)); // E
		tonalities[9].addAlteration(new Alteration(6,false,true)); // A
		tonalities[9].addAlteration(new Alteration(2,false,true)); // D
		tonalities[10] = new Tonality("A_M");
		tonalities[10].addAlteration(new Alteration(4,true,false)); // F
		tonalities[10].addAlteration(new Alteration(1,true,false)); // C
		tonalities[10].addAlteration(new Alteration(5,true,false)); // G
		tonalities[11] = new Tonality("Bb_M");
		tonalities[11].addAlteration(new Alteration(7,false,true)); // B
		tonalities[11].addAlteration(new Alteration(3,false,true)); // E
		tonalities[12] = new Tonality("B_M");
		tonalities[12].addAlteration(new Alteration(4,true,false)); // F
		tonalities[12].addAlteration(new Alteration(1,true,false)); // C
		tonalities[12].addAlteration(new Alteration(5,true,false)); // G
		tonalities[12].addAlteration(new Alteration(2,true,false)); // D
		tonalities[12].addAlteration(new Alteration(6,true,false)); // A
	}
	
	public void addAlteration(Alteration alt) {
		// One entry per note number, so adding a second alteration for the same note replaces the
		// first.
		tonalityNotesAlteration.put(new Integer(alt.getNoteNumber()), alt);
	}

	public Alteration getAlteration(int noteNumber) {
		// Null when this key leaves the note unaltered.
		return (Alteration)tonalityNotesAlteration.get(new Integer(noteNumber));
	}
	
	public Alteration[] getAllAlterations() {
		// The array is sized from the map, and its order follows the Hashtable key enumeration
		// rather than the order of the addAlteration calls.
		int numAlteration = tonalityNotesAlteration.size();
		Alteration[] alts = new Alteration[numAlteration];
		Enumeration keys = tonalityNotesAlteration.keys();
		int counter = 0;
		while (keys.hasMoreElements()) {
			Integer key = (Integer) keys.nextElement();
			alts[counter++] = (Alteration)tonalityNotesAlteration.get(key);
		}
		return alts;
	}
	
	/**
	 * Restituisce il numero da utilizzare per calcolare la 
	 * frequenza (es C = 0, C# = 1, D = 2 ...)
	 */
	public int getFrequency(int noteNumber) {
		// noteNumber indexes scaleNotes, and that entry's own note number is the key the
		// alteration map uses. For example, in G_M an entry whose note number is 4 and value is v
		// yields v + 1, while in C_M the same entry yields v.
		int absNoteNum = ScaleNote.scaleNotes[noteNumber].getNoteNumber();
		if (tonalityNotesAlteration.get(new Integer(absNoteNum)) != null) {
			Alteration alt = (Alteration)tonalityNotesAlteration.get(new Integer(absNoteNum));
			// A semitone from the plain value, so E#, B#, Cb and Fb get a pitch though ScaleNote
			// marks them missing.
			if (alt.toSharp) {
				return ScaleNote.scaleNotes[noteNumber].getValue() + 1;
			} else if (alt.toFlat) {
				return ScaleNote.scaleNotes[noteNumber].getValue() - 1;
			}
		} 
		// Reached when the key has no alteration for the note, or one with neither flag set.
		return ScaleNote.scaleNotes[noteNumber].getValue();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static int selectTonalityByName(String tonalityName)
	{
		for(int j = 0; j < tonalities.length; j++ )
		{
			// Case-insensitive, and the first match wins, so "c_m" yields 0; a null name never
			// matches and also yields 0.
			if(tonalities[j].getName().equalsIgnoreCase(tonalityName))
			{
				return j;
			}
		}
		//Returns C_M if no tonality matches
		return 0;
	}
}
