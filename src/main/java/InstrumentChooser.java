/*
 * Shows a modal dialog listing the instruments of the soundbank in Pianola.sb, sorted by name, and
 * records the soundbank index of the row the user selects. The constructor builds the list, fills
 * it through loadInstruments, and then opens the dialog. Because the dialog is modal and shown
 * inside the constructor, `new InstrumentChooser()` returns only after the dialog is disposed, so
 * the caller can read getSelectedInstrument right after construction.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Finestra che mostra la possibilità di scegliere lo strumento
 * 
 *
 */
public class InstrumentChooser extends JDialog implements ActionListener {
	JList area = null;

	JButton ok = new JButton("OK");

	JPanel bottom = null;

	/**
	 * Stays 0, the first soundbank entry, if the user closes the dialog without selecting a row.
	 */
	int selectedInstrument = 0;

	private JScrollPane jsc;

	public InstrumentChooser() {
		this.setTitle("Change instrument");

		this.setBounds(10, 10, 200, 300);
		this.setLayout(new BorderLayout());
		// Selection changes that pass through setSelectionInterval copy the selected option's
		// soundbank index into selectedInstrument, so the field follows the highlighted row.
		area = new JList() {
			public void setSelectionInterval(int start, int end) {
				super.setSelectionInterval(start, end);
				InstrumentOption ip = (InstrumentOption) area
						.getSelectedValue();
				selectedInstrument = ip.getCode();
			}
		};

		jsc = new JScrollPane(area);
		this.add(jsc);

		ok = new JButton("Ok");
		ok.addActionListener(this);
		bottom = new JPanel();
		bottom.add(ok);
		this.add("South", bottom);

		try {
			// This must run after area is created, because it sets area's model. On either
			// exception the stack trace is printed and the list stays empty.
			loadInstruments();
		} catch (InvalidMidiDataException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// setModal must come before setVisible, so that setVisible blocks until actionPerformed
		// disposes the dialog.
		this.setModal(true);
		this.setVisible(true);
	}

	private void loadInstruments() throws InvalidMidiDataException,
			IOException {

		Instrument[] ins = Pianola.sb.getInstruments();

		DefaultListModel lm = new DefaultListModel();

		Vector instruments = new Vector();

		for (int j = 0; j < ins.length; j++) {

			// Each option keeps its original array index j, so sorting by name does not lose the
			// soundbank index. For example, "Piano" at 0 and "Bass" at 1 are listed Bass then
			// Piano, and picking the first row gives 1.
			InstrumentOption io = new InstrumentOption(ins[j], j);
			instruments.add(io);

		}

		// ordinamento
		Collections.sort(instruments);

		for (int j = 0; j < instruments.size(); j++) {

			InstrumentOption io = (InstrumentOption) instruments.elementAt(j);
			lm.addElement(io);

		}
		area.setModel(lm);

	}

	public static void main(String args[]) {
		// The list reads the soundbank that a Pianola loads from the program's properties.
		MainFrame.loadProperties();
		new Pianola();
		new InstrumentChooser();
	}

	/**
	 * Ritorna lo strumento selezionato dall'utente
	 * 
	 * @return il codice dello strumento selezionato. Corrisponde all'indice nel soundbank
	 */
	public int getSelectedInstrument() {
		return selectedInstrument;
	}

	public void setSelectedInstrument(int selectedInstrument) {
		this.selectedInstrument = selectedInstrument;
	}

	// classe interna per memorizzare una riga con la classe strumento
	// e la stringa da visualizzzare
	class InstrumentOption implements Comparable {

		Instrument instrument;
		int code = 0; // code corrisponde all'indice nel soundbank

		public Instrument getInstrument() {
			return instrument;
		}

		public void setInstrument(Instrument instrument) {
			this.instrument = instrument;
		}

		public String toString() {
			return instrument.getName();
		}

		public InstrumentOption(Instrument instrument) {
			this.instrument = instrument;
		}

		public InstrumentOption(Instrument instrument, int code) {
			this.instrument = instrument;
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * Orders options by instrument name. Null names sort first, and two null names compare
		 * equal.
		 */
		public int compareTo(Object other) {

			InstrumentOption ip = (InstrumentOption) other;
			// Instruments are ordered by name. Options whose name is null sort first.
			if (this.getInstrument().getName() == null) {
				return ip.getInstrument().getName() == null ? 0 : -1;
			}
			if (ip.getInstrument().getName() == null) {
				return 1;
			}

			return (this.getInstrument().getName()).compareTo(ip
					.getInstrument().getName());
		}
	}

	public void actionPerformed(ActionEvent event) {

		Object o = event.getSource();

		if (o == ok) {
			this.dispose();
		}
	}

}
