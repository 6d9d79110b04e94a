/**
 * Classe di informazioni sullo spartito.
 */
public class ScaleNote {
    // -----------------------------------------------------------------------------------------------------
    /* OTTAVA 1 (numeri Midi) */
    final static int C = 60;
    /**
     * Each sharp shares its MIDI number with the flat spelling of the next letter, so Cd and Db
     * are both 61; C at 60 is the MIDI number for middle C, and the second octave repeats the
     * pattern twelve higher.
     */
    final static int Cd = 61;
    final static int Db = 61;

    final static int D = 62;
    final static int Dd = 63;
    final static int Eb = 63;

    final static int E = 64;
    final static int F = 65;

    final static int Fd = 66;
    final static int Gb = 66;
    final static int G = 67;

    final static int Gd = 68;
    final static int Ab = 68;
    final static int A = 69;

    final static int Ad = 70;
    final static int Bb = 70;
    final static int B = 71;

    /* OTTAVA 2 (numeri Midi) */

    final static int C2 = 72;
    final static int C2d = 73;
    final static int D2b = 73;

    final static int D2 = 74;
    final static int D2d = 75;
    final static int E2b = 75;

    final static int E2 = 76;
    final static int F2 = 77;

    final static int F2d = 78;
    final static int G2b = 78;
    final static int G2 = 79;

    final static int G2d = 80;
    final static int A2b = 80;
    final static int A2 = 81;

    final static int A2d = 82;
    final static int B2b = 82;
    final static int B2 = 83;

    // pausa
    final static int PAUSE = -1;

    /**
     * noteS, noteNames and notePositions are parallel arrays of 35 entries: seventeen per octave,
     * with enharmonic spellings listed separately, and then the pause at index 34. Adding or
     * removing a spelling in one array means changing all three at the same index, or the names
     * and staff positions drift out of step.
     */
    public static final int[] noteS = {
            /* ottava 1 */ C, Cd, Db, D, Dd, Eb, E, F, Fd, Gb, G, Gd, Ab, A, Ad, Bb, B,
            /* ottava 2 */ C2, C2d, D2b, D2, D2d, E2b, E2, F2, F2d, G2b, G2, G2d, A2b, A2, A2d, B2b, B2,
            /* pausa */ PAUSE };

    public static final String[] noteNames = { "C", "C#", "Db", "D", "D#", "Eb", "E", "F", "F#", "Gb", "G", "G#",
            "Ab", "A", "A#", "Bb", "B",
            "C2", "C2#", "D2b", "D2", "D2#", "E2b", "E2", "F2", "F2#", "G2b", "G2", "G2#", "A2b", "A2", "A2#", "B2b", "B2",

            "P"
            /* pausa */
    };

    /* note associate a punti (posizioni) nello spartito (indici su array noteS) */
    public static final int[] notePositions = {
            0, // C
            0, // C#
            1, // Db
            1, // D
            1, // D#
            2, // Eb
            2, // E
            3, // F
            3, // F#
            4, // Gb
            4, // G
            4, // G#
            5, // Ab
            5, // A
            5, // A#
            6, // Bb
            6, // B
            7, // C2
            7, // C2#
            8, // D2b
            8, // D2
            8, // D2#
            9, // E2b
            9, // E2
            10, // F2
            10, // F2#
            11, // G2b
            11, // G2
            11, // G2#
            12, // A2b
            12, // A2
            12, // A2#
            13, // B2b
            13, // B2
            -1 /* pause */
    };

    //---------------------
    // assegna nomi note
    //---------------------
    public static ScaleNote C_1, D_1, E_1, F_1, G_1, A_1, B_1, C_2, D_2, E_2, F_2, G_2, A_2, B_2, PAUSE_;

    //---------------------
    // inizializza array
    //---------------------
    public static void init() {
        // Arguments are the letter number within the octave (1 to 7), the name, the natural MIDI
        // value, the sharp value, the flat value, the octave (1 or 2) and the staff position; -1
        // marks an accidental the note does not have, so C carries a sharp (61) but no flat.
        C_1 = new ScaleNote(1, "C", C, Cd, -1, 1, 0);
        D_1 = new ScaleNote(2, "D", D, Dd, Db, 1, 1);
        // E and B get -1 as sharp value and C and F get -1 as flat value, because no separate
        // constant exists for those spellings.
        E_1 = new ScaleNote(3, "E", E, -1, Eb, 1, 2);
        F_1 = new ScaleNote(4, "F", F, Fd, -1, 1, 3);
        G_1 = new ScaleNote(5, "G", G, Gd, Gb, 1, 4);
        A_1 = new ScaleNote(6, "A", A, Ad, Ab, 1, 5);
        B_1 = new ScaleNote(7, "B", B, -1, Bb, 1, 6);

        C_2 = new ScaleNote(1, "C2", C2, C2d, -1, 2, 7);
        D_2 = new ScaleNote(2, "D2", D2, D2d, D2b, 2, 8);
        E_2 = new ScaleNote(3, "E2", E2, -1, E2b, 2, 9);
        F_2 = new ScaleNote(4, "F2", F2, F2d, -1, 2, 10);
        G_2 = new ScaleNote(5, "G2", G2, G2d, G2b, 2, 11);
        A_2 = new ScaleNote(6, "A2", A2, A2d, A2b, 2, 12);
        B_2 = new ScaleNote(7, "B2", B2, -1, B2b, 2, 13);

        // The pause entry has -1 for all three MIDI values, octave 0 and position -1.
        PAUSE_ = new ScaleNote(7, "P", -1, -1, -1, 0, -1);

        // Indices 0 to 13 hold the natural notes of both octaves, and each one's position equals
        // its index; index 14 holds the pause, whose position is -1.
        scaleNotes = new ScaleNote[15];
        scaleNotes[0] = C_1;
        scaleNotes[1] = D_1;
        scaleNotes[2] = E_1;
        scaleNotes[3] = F_1;
        scaleNotes[4] = G_1;
        scaleNotes[5] = A_1;
        scaleNotes[6] = B_1;

        scaleNotes[7] = C_2;
        scaleNotes[8] = D_2;
        scaleNotes[9] = E_2;
        scaleNotes[10] = F_2;
        scaleNotes[11] = G_2;
        scaleNotes[12] = A_2;
        scaleNotes[13] = B_2;

        scaleNotes[14] = PAUSE_;
    }

    /**
     * scaleNotes stays null until init runs, so pos and any lookup through it throw a
     * NullPointerException if called first.
     */
    public static ScaleNote[] scaleNotes = null;

    //atributi note
    int noteNumber;
    String name;
    int value;
    int sharpValue;
    int flatValue;
    int scale;
    int position;

    // costruttore
    public ScaleNote(int noteNumber, String name, int value, int diesisValue, int flatValue, int scale, int position) {
        this.noteNumber = noteNumber;
        this.name = name;
        this.value = value;
        // The constructor's diesisValue parameter is stored as sharpValue, which is what
        // getSharpValue returns.
        this.sharpValue = diesisValue;
        this.flatValue = flatValue;
        this.scale = scale;
        this.position = position;
    }

    // getters & setters
    public int getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(int noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSharpValue() {
        return sharpValue;
    }

    public void setSharpValue(int diesisValue) {
        this.sharpValue = diesisValue;
    }

    public int getFlatValue() {
        return flatValue;
    }

    public void setFlatValue(int flatValue) {
        this.flatValue = flatValue;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // posizione della nota su scale notes
    public static int pos(int s) {
        // For indices 0 to 13 this returns the index itself, for example pos(4) gives 4 for G; for
        // 14 it returns -1, the pause.
        return scaleNotes[s].getPosition();
    }

}
