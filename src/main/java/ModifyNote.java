import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

//Gui per modificare una singola nota dello spartito
public class ModifyNote extends JDialog implements ActionListener {

	DrawingNote note = null;
	ScoreSheet score = null;
	int selNote = -1;

	// Parametri che possono essere modificati di una nota
	JComboBox lenght = null; // lunghezza della nota
	private JRadioButton isDotted = null; // nota puntata
	private JRadioButton isPlain = null; // nota non puntata
	private JRadioButton isUpward = null; // nota a gambo in SU
	private JRadioButton isDownward = null; // nota a gambo in GIU'
	private JCheckBox isTied = null; // unisci la nota con quella
										// significativa successiva

	// Combo che rappresenta il nome della nota vero proprio
	JComboBox value = null;
	// Se la nota e' naturale
	private JCheckBox isNatural = null;

	// Bottoni per l'inserimento della nota che stiamo modificando prima o dopo
	private JButton insertAfter = null;
	private JButton insertBefore = null;
	// Bottone per l'eliminazione della nota
	private JButton deleteNote = null;
	// Bottone per la conferma delle modifiche
	private JButton ok = null;

	// Parametri:
	// 1) la nota numero n che vogliamo modificare
	// 2) lo spartito che contiene la nota
	// ----------
	public ModifyNote(int selNote, ScoreSheet score) {
		setTitle("Modify Note");
		// selNote must be a valid index into playedNotes or elementAt throws.
		this.note = (DrawingNote) score.playedNotes.elementAt(selNote);
		this.score = score;
		this.selNote = selNote;

		this.setSize(250, 330);
		this.setLayout(null);
		// r is the running vertical offset; each row adds its own gap below the previous one.
		int r = 30; // valore utilizzato per distribuire i pulsanti in
					// verticale

		// Label relativo alla lunghezza della nota
		JLabel lenghtLabel = new JLabel("Lenght");
		lenghtLabel.setBounds(10, r, 60, 20);
		add(lenghtLabel);
		// Combo con le possibili lunghezze piu' utilizzate
		lenght = new JComboBox();
		lenght.setBounds(80, r, 100, 20);
		DefaultComboBoxModel def = new DefaultComboBoxModel();
		def.addElement(new DefaultLenghtNoteItem("1/1", Note.NOTE_1_1));
		def.addElement(new DefaultLenghtNoteItem("1/2", Note.NOTE_1_2));
		def.addElement(new DefaultLenghtNoteItem("1/4", Note.NOTE_1_4));
		def.addElement(new DefaultLenghtNoteItem("1/8", Note.NOTE_1_8));
		def.addElement(new DefaultLenghtNoteItem("1/16", Note.NOTE_1_16));
		lenght.setModel(def);
		for (int i = 0; i < lenght.getItemCount(); i++) {
			DefaultLenghtNoteItem obj = (DefaultLenghtNoteItem) lenght
					.getItemAt(i);
			// If the note's length matches none of the five entries, the combo keeps its first
			// item, and OK would then write 1/1.
			if (obj.getLenght() == note.getLenght()) {
				lenght.setSelectedIndex(i);
				break;
			}
		}
		add(lenght);
		r += 25;

		// si puo' decidere se la nota e' puntata o se e' legata a quella
		// successiva per formare una sola nota di lunghezza pari alla somma
		ButtonGroup bg = new ButtonGroup();
		isDotted = new JRadioButton("Dotted");
		isDotted.setBounds(10, r, 70, 20);
		isPlain = new JRadioButton("Plain");
		isPlain.setBounds(80, r, 70, 20);
		isTied = new JCheckBox("Tied");
		isTied.setBounds(160, r, 70, 20);
		bg.add(isPlain);
		// Tied is left outside the group, so it can be combined with either Dotted or Plain.
		bg.add(isDotted);

		if (note.isTied)
			isTied.setSelected(true);
		if (note.isDotted)
			isDotted.setSelected(true);
		else
			isPlain.setSelected(true);
		add(isDotted);
		add(isPlain);
		add(isTied);
		r += 25;

		// nella combo "value" ci sono tutti i possibili valori delle note,
		// con le varianti diesis e bemolle dove previste
		JLabel valueLabel = new JLabel("Value:");
		valueLabel.setBounds(10, r, 60, 20);
		add(valueLabel);
		value = new JComboBox();
		value.setBounds(80, r, 100, 20);
		int selIndex = 0;
		DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
		// The scale is walked from the last index down, and each name is listed as sharp, then
		// plain, then flat where those exist.
		for (int i = ScaleNote.scaleNotes.length - 1; i >= 0; i--) {
			if (hasSharp(i))
				dcbm.addElement(new DefaultValueNoteItem(name(i), name(i)
						+ "#", i, true, false));
			dcbm.addElement(new DefaultValueNoteItem(name(i), name(i), i,
					false, false));
			if (hasFlat(i))
				dcbm.addElement(new DefaultValueNoteItem(name(i), name(i)
						+ "b", i, false, true));
		}
		// The last entry whose complete name matches wins. If none matches, index 0 is selected.
		for (int i = 0; i < dcbm.getSize(); i++) {
			if (((DefaultValueNoteItem) dcbm.getElementAt(i))
					.getCompleteName().equals(note.getCompleteName()))
				selIndex = i;
		}
		value.setModel(dcbm);
		value.setSelectedIndex(selIndex);
		add(value);
		r += 30;

		// la checkbox "isNatural" serve a riportare la nota al suo stato
		// naturale
		isNatural = new JCheckBox("Natural");
		isNatural.setBounds(10, r, 120, 20);
		add(isNatural);
		if (note.isNatural)
			isNatural.setSelected(true);
		r += 30;

		// i tre pulsanti seguenti servono per manipolare l'array contente le
		// note memorizzate
		insertAfter = new JButton("Insert After");
		insertAfter.setBounds(10, r, 120, 20);
		insertAfter.addActionListener(this);
		add(insertAfter);
		r += 30;
		insertBefore = new JButton("Insert Before");
		insertBefore.setBounds(10, r, 120, 20);
		insertBefore.addActionListener(this);
		add(insertBefore);
		r += 30;
		deleteNote = new JButton("Delete note");
		deleteNote.setBounds(10, r, 120, 20);
		deleteNote.addActionListener(this);
		add(deleteNote);
		r += 20;

		// si puo' scegliere se la coda della nota punti verso l'alto o verso
		// il basso
		ButtonGroup bug = new ButtonGroup();
		isUpward = new JRadioButton("Upward");
		isDownward = new JRadioButton("Downward");
		bug.add(isUpward);
		bug.add(isDownward);
		isUpward.setBounds(10, r, 100, 20);
		isDownward.setBounds(120, r, 100, 20);
		if (note.isUpward)
			isUpward.setSelected(true);
		else
			isDownward.setSelected(true);
		add(isUpward);
		add(isDownward);
		r += 50;

		// impostata la nuova nota premere OK
		ok = new JButton("OK");
		ok.setBounds(10, r, 60, 20);
		ok.addActionListener(this);
		add(ok);

		// Modal must be set before setVisible, so the constructor blocks until dispose and the
		// caller sees the edits once it returns.
		this.setModal(true);
		this.setVisible(true);
	}

	/*
	 * Funzione per controllare se una nota può essere diesis
	 */
	private boolean hasSharp(int i) {
		// A negative sharp value marks a note with no sharp form.
		if (ScaleNote.scaleNotes[i].getSharpValue() >= 0)
			return true;
		return false;
	}

	/*
	 * Funzione per controllare se una nota può essere bemolle
	 */
	private boolean hasFlat(int i) {
		if (ScaleNote.scaleNotes[i].getFlatValue() >= 0)
			return true;
		return false;
	}

	/*
	 * Funzione di comodo per prendere il nome della nota dallo scale position
	 */
	private String name(int index) {
		return ScaleNote.scaleNotes[index].getName();
	}

	/*
	 * Classe che rappresenta la componente item dell'elemento JComboBox della
	 * lunghezza delle note
	 */
	public class DefaultLenghtNoteItem {
		int lenght = 0;
		String name = null;

		public DefaultLenghtNoteItem(String name, int lenght) {
			this.name = name;
			this.lenght = lenght;
		}

		public String toString() {
			return name;
		}

		public int getLenght() {
			return lenght;
		}
	}

	/*
	 * Classe che rappresenta la componente item dell'elemento JComboBox del
	 * valore delle note
	 */
	public class DefaultValueNoteItem {
		int number = 0;
		String name = null;
		String completeName = null;
		boolean isFlat;
		boolean isSharp;

		public DefaultValueNoteItem(String name, String completeName,
				int number, boolean isSharp, boolean isFlat) {
			this.name = name;
			this.completeName = completeName;
			this.number = number;
			this.isFlat = isFlat;
			this.isSharp = isSharp;
		}

		public String toString() {
			return completeName;
		}

		public String getCompleteName() {
			return completeName;
		}

		public int getNumber() {
			return number;
		}

		public String getName() {
			return name;
		}

		public boolean isFlat() {
			return isFlat;
		}

		public boolean isSharp() {
			return isSharp;
		}
	}

	/*
	 * La funzione actionPerformed e' richiamata quando sono cliccati i pulsanti
	 * e gestisce tutte le azioni possibili sulla note
	 */
	public void actionPerformed(ActionEvent arg0) {
		Object o = arg0.getSource();
		if (o == ok) {
			readValues(this.note);
			this.dispose();
		} else if (o == deleteNote) {
			// Removes by the index captured when the dialog opened.
			score.playedNotes.removeElementAt(selNote);
			this.dispose();
		} else if (o == insertAfter) {
			// The dialog values go onto a clone, so the edited note stays as it was and only the
			// copy is inserted.
			DrawingNote newNote = (DrawingNote) note.clone();
			readValues(newNote);
			// selNote + 1 puts the copy right after the edited note; selNote below pushes the
			// original one place later.
			score.playedNotes.insertElementAt(newNote, selNote + 1);
			this.dispose();
		} else if (o == insertBefore) {
			DrawingNote newNote = (DrawingNote) note.clone();
			readValues(newNote);
			score.playedNotes.insertElementAt(newNote, selNote);
			this.dispose();
		}
	}

	private void readValues(DrawingNote note) {
		DefaultLenghtNoteItem obj = (DefaultLenghtNoteItem) lenght
				.getSelectedItem();
		note.setLenght(obj.getLenght());
		note.setDotted(isDotted.isSelected());
		note.setTied(isTied.isSelected());
		DefaultValueNoteItem obj2 = (DefaultValueNoteItem) value
				.getSelectedItem();
		note.setScalePosition(obj2.getNumber());
		note.setName(obj2.getName());
		note.setFlat(obj2.isFlat());
		note.setSharp(obj2.isSharp());
		note.setNatural(isNatural.isSelected());
		// Pause status is derived only from the name "P", not set separately.
		if (note.getName().equals("P"))
			note.setPause(true);
		else
			note.setPause(false);

		if (isUpward.isSelected())
			note.setUpward(true);
		else
			note.setUpward(false);

		// The note is always left unselected after editing.
		note.setSelected(false);
	}
}
