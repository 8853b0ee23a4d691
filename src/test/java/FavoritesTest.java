/*
 * Tests favorites through the emulated screens. mark opens a timetable by its number, ticks or
 * clears its favorite box, then backs out to the main menu, so calls can follow one another. The
 * first test wipes the emulator's stored data and checks the Favoritos list, the record count
 * after exit, and the list again after a second start. The second test checks that the update
 * option ends the program, leaves the expected records and asks the device to open an address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class FavoritesTest {
   /** Opens a timetable by its number, and ticks or clears "Adicionar favoritos" as the user does. */
   private static void mark(String city, String number, String title, boolean favorite) {
      Phone.choose("Pesquisar", "Cidades");
      Phone.choose(city, "Pesquisar");
      Phone.choose("Por código", "Por código");
      Phone.enter(number);
      ScheduleForm form = (ScheduleForm) Phone.waitFor(title);
      // Item 2 of the timetable form is the favorite box, and its first choice is the tick.
      ChoiceGroup box = (ChoiceGroup) form.get(2);
      // The box must start in the opposite state, so marking the same timetable the same way twice
      // fails here.
      assertEquals(!favorite, box.isSelected(0));
      box.setSelectedIndex(0, favorite);
      // In MIDP a selection set in code does not notify the form's listener, so the form is told
      // directly, as it would be after a key press.
      form.itemStateChanged(box);
      // Backing out all the way to the main menu lets the next call begin at Pesquisar.
      Phone.back("Por código");
      Phone.back("Pesquisar");
      Phone.back("Cidades");
      Phone.back("MovelBus");
   }

   private static int savedRecords() throws Exception {
      // Passing false means the store is not created, so this throws if the program never made it.
      RecordStore store = MIDletBridge.getRecordStoreManager().openRecordStore("MovelBus.favoritos", false);
      return store.getNumRecords();
   }

   @Test
   public void addsAndRemovesFavoritesAndKeepsThemAcrossStarts() throws Exception {
      File home = new File(System.getProperty("user.home"), ".microemulator");
      if (home.exists()) {
         // Reverse order puts the deepest paths first, so each directory is empty by the time it
         // is deleted and the test starts with no stored favorites.
         Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      }
      // With file storage the records outlive this run, so the second start below can read them.
      Phone.start("--rms", "file");
      mark("Porto Alegre", "343", "343-Campus", true);
      mark("Canoas", "10", "10-Mathias Velho", true);
      mark("Porto Alegre", "3431", "343.1-Campus via São Luís", true);
      mark("Porto Alegre", "343", "343-Campus", false);
      Phone.choose("Favoritos", "Favoritos");
      assertEquals(Arrays.asList("10-Mathias Velho", "343.1-Campus via São Luís"), Phone.items());
      Phone.choose("343.1-Campus via São Luís", "343.1-Campus via São Luís");
      Phone.back("Favoritos");
      Phone.back("MovelBus");

      Phone.press("Sair");
      // Sair ends the program. The wait lasts until it is no longer the current MIDlet, before the
      // records are counted.
      assertTrue(Phone.await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MovelBus)));
      assertEquals(3, savedRecords());

      Phone.start("--rms", "file");
      Phone.choose("Favoritos", "Favoritos");
      assertEquals(Arrays.asList("10-Mathias Velho", "343.1-Campus via São Luís"), Phone.items());
   }

   @Test
   public void updateAsksForTheUpdateAddressThenExitsSavingFavorites() throws Exception {
      final List<String> messages = new CopyOnWriteArrayList<String>();
      // MicroEmulator reports the MIDlet's request to open a URL as a message, and this collects
      // each text.
      Message.addListener((level, title, text, thrown) -> messages.add(text));
      Phone.start();
      mark("Canoas", "10", "10-Mathias Velho", true);
      Phone.choose("Opções", "Opções");
      ((javax.microedition.lcdui.List) Phone.screen()).setSelectedIndex(Phone.items().indexOf("Atualizar"), true);
      Phone.press(javax.microedition.lcdui.List.SELECT_COMMAND);
      assertTrue(Phone.await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MovelBus)));
      assertEquals(2, savedRecords());
      // The message may come only after the program has ended, so the test waits for it before
      // checking.
      Phone.await(() -> !messages.isEmpty());
      assertTrue(messages.toString(), messages.contains("MIDlet requests that the device handle the following URL: http://wap.onibus-app.example"));
   }
}
