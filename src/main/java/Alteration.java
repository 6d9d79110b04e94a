/**
 * Rappresenta l'alterazione di alcune note per adeguarsi alla chiave di lettura. Essa indica
 * quali note devono essere alterate, con un # o un b
 *
 */
public class Alteration {
	
	/**
	 * Both flags can be set at once; neither the constructor nor the setters keep toSharp and
	 * toFlat exclusive or check the range of noteNumber.
	 */
	public int noteNumber = 0;
	public boolean toSharp = false;
	public boolean toFlat = false;
	
	
	public Alteration(int noteNumber, boolean toSharp, boolean toFlat) {
		super();
		
		this.noteNumber = noteNumber;
		this.toSharp = toSharp;
		this.toFlat = toFlat;
	}



	public boolean isToSharp() {
		return toSharp;
	}

	public void setToSharp(boolean toSharp) {
		this.toSharp = toSharp;
	}

	public boolean isToFlat() {
		return toFlat;
	}

	public void setToFlat(boolean toFlat) {
		this.toFlat = toFlat;
	}

	public int getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(int noteNumber) {
		this.noteNumber = noteNumber;
	}
	
}
