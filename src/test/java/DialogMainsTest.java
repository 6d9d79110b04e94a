/*
 * Runs InstrumentChooser.main and TonalityPanel.main with no program window open. Each modal
 * dialog is answered from a thread that MusicianDriver.answer starts before main is called, and
 * the checks then run on what that thread read out of the dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

import org.junit.Test;

/** The two dialogs started on their own, through their mains. */
public class DialogMainsTest {

	@Test
	public void instrumentChooserListsTheSoundbanksInstrumentsByName() throws Exception {
		final List<String> names = new ArrayList<String>();
		// This thread waits until the chooser shows, copies every list entry and clicks ok so that
		// main can return; t.join then makes the names visible here.
		Thread t = MusicianDriver.answer(InstrumentChooser.class, c -> {
			ListModel model = c.area.getModel();
			for (int i = 0; i < model.getSize(); i++)
				names.add(model.getElementAt(i).toString());
			c.ok.doClick(0);
		});
		InstrumentChooser.main(new String[0]);
		t.join();
		assertEquals(136, names.size());
		assertEquals("5th Saw Wave", names.get(0));
		// Each name must be no greater than the next under String.compareTo, so the list is
		// expected in sorted order.
		for (int i = 1; i < names.size(); i++)
			assertTrue(names.get(i - 1) + " before " + names.get(i), names.get(i - 1).compareTo(names.get(i)) <= 0);
	}

	@Test
	public void tonalityPanelShowsTheKeysWithItsStaff() throws Exception {
		final List<String> keys = new ArrayList<String>();
		Thread t = MusicianDriver.answer(TonalityPanel.class, p -> {
			for (int i = 0; i < p.area.getItemCount(); i++)
				keys.add(p.area.getItemAt(i).toString());
			assertTrue(p.center.isShowing());
			// Index 12 is the last of the 13 keys, B_M, as the checks below expect.
			p.area.setSelectedIndex(12);
			p.ok.doClick(0);
		});
		TonalityPanel.main(new String[0]);
		t.join();
		assertEquals(13, keys.size());
		assertEquals("C_M", keys.get(0));
		assertEquals("B_M", keys.get(12));
		assertNotNull(Score.GClef_icon);
	}
}
