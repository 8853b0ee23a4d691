/*
 * Drives the timetable screens of one city, opened afresh from its search menu before each test. A
 * timetable is found by its number, an exit and a day are chosen on its form, and Ok lists the
 * departures. The tests check those lists and their notes, the legend, the departure selected for
 * the current time, a timetable with a single exit, and the routes reached from a departures list
 * and from a street search.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class ScheduleTest {
   @Before
   public void openTheSearchMenu() {
      Phone.start();
      Phone.choose("Pesquisar", "Cidades");
      Phone.choose("Porto Alegre", "Pesquisar");
   }

   private static Form timetable(String number, String title) {
      Phone.choose("Por código", "Por código");
      Phone.enter(number);
      return (Form) Phone.waitFor(title);
   }

   /**
    * Item 0 of the timetable form is the exit choice and item 1 the day choice; Ok opens the
    * departures titled Horários.
    */
   private static void show(Form form, int exit, int day) {
      ((ChoiceGroup) form.get(0)).setSelectedIndex(exit, true);
      ((ChoiceGroup) form.get(1)).setSelectedIndex(day, true);
      Phone.press(MovelBus.okCommand);
      Phone.waitFor("Horários");
   }

   @Test
   public void listsTheDeparturesOfTheExitAndDayChosenWithTheirNotes() {
      Form form = timetable("343", "343-Campus");
      ChoiceGroup exit = (ChoiceGroup) form.get(0);
      assertEquals("Centro", exit.getString(0));
      assertEquals("Campus", exit.getString(1));
      int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
      // Maps the weekday to the form's day index: Saturday gives 1, Sunday 2 and any other day 0,
      // e.g. Wednesday gives 0.
      int today = weekday == Calendar.SATURDAY ? 1 : weekday == Calendar.SUNDAY ? 2 : 0;
      assertEquals(today, ((ChoiceGroup) form.get(1)).getSelectedIndex());

      show(form, 1, 1);
      // A letter after a time refers to a note in the legend; here "a" is explained by the
      // legend's first item.
      assertEquals(Arrays.asList("07:30", "09:30 a"), Phone.items());
      Phone.press("Legenda");
      Form legend = (Form) Phone.waitFor("Legenda");
      assertEquals(2, legend.size());
      assertEquals("a - via Hospital de Clínicas\n", ((StringItem) legend.get(0)).getText());
      assertEquals("Horários sujeitos a alteração\n", ((StringItem) legend.get(1)).getText());
      Phone.back("Horários");
      Phone.back("343-Campus");
      show(form, 0, 2);
      assertEquals(Arrays.asList("08:00", "10:00"), Phone.items());
      Phone.back("343-Campus");
      Phone.back("Por código");
   }

   @Test
   public void selectsTheNextDeparture() {
      Form form = timetable("343", "343-Campus");
      String[] departures = {"06:00", "07:15", "12:00", "18:00", "22:40"};
      // Date.toString writes "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 15 are the hours
      // and minutes.
      String before = new Date().toString().substring(11, 16);
      show(form, 0, 0);
      String after = new Date().toString().substring(11, 16);
      int selected = ((List) Phone.screen()).getSelectedIndex();
      // The minute may change while the list opens, so the next departure for either reading is
      // accepted.
      assertTrue(selected == next(departures, before) || selected == next(departures, after));
   }

   // the first departure after the time given, or the first of the day
   private static int next(String[] departures, String time) {
      // Zero-padded HH:mm strings sort like times. At "12:00" the first later entry is "18:00",
      // index 3. After "22:40" nothing is later, so the result wraps to 0, the first departure.
      for (int i = 0; i < departures.length; i++) {
         if (departures[i].compareTo(time) > 0) {
            return i;
         }
      }
      return 0;
   }

   @Test
   public void showsTheOnlyExitOfATimetableThatNamesTheSecond() {
      Form form = timetable("5", "T5-Transversal 5");
      ChoiceGroup exit = (ChoiceGroup) form.get(0);
      // This timetable names only its second exit, so the exit choice holds a single entry.
      assertEquals(1, exit.size());
      assertEquals("Bairro Norte", exit.getString(0));
      show(form, 0, 0);
      assertEquals(Arrays.asList("05:50", "06:50 b"), Phone.items());
   }

   @Test
   public void showsTheRouteOfTheChosenExit() {
      Form form = timetable("343", "343-Campus");
      show(form, 1, 0);
      // Roteiro on the departures list shows the streets of the exit chosen, under the timetable's
      // title.
      Phone.press("Roteiro");
      Phone.waitFor("343-Campus");
      assertEquals(Arrays.asList("Avenida Bento Goncalves", "Avenida Ipiranga", "Rua dos Andradas"), Phone.items());
      Phone.back("Horários");
   }

   @Test
   public void showsTheRouteOfALineFoundByStreet() {
      Phone.choose("Por rua", "Por rua");
      // The lower-case, unaccented "luis" still finds the street, which shows that matching
      // ignores case.
      Phone.enter("luis");
      Phone.waitFor("Por rua");
      // Choosing a street lists the timetables that pass it, and Roteiro then acts on the selected
      // one.
      Phone.choose("Rua Sao Luis", "Linhas");
      Phone.press("Roteiro");
      Phone.waitFor("343.1-Campus via São Luís");
      assertEquals(Arrays.asList("Rua dos Andradas", "Rua Sao Luis", "Avenida Bento Goncalves"), Phone.items());
      Phone.back("Linhas");
   }
}
