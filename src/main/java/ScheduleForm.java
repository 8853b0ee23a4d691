/*
 * Lets the user pick an exit and a day type for one timetable, and mark it as a favorite. OK shows
 * the wait screen and starts a ScheduleLoader thread that calls loadSchedules. loadSchedules reads
 * the timetable's rows once, then rebuilds the times list and the legend form for the current
 * choices and shows the list. A single listener handles all three screens. Back steps from legend
 * to times, from times to this form, and from this form to the previous screen.
 */
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

final class ScheduleForm extends Form implements CommandListener, ItemStateListener {
   private MovelBus midlet;
   private Displayable previous;
   private Timetable timetable;
   private ChoiceGroup dayChoice;
   private ChoiceGroup exitChoice;
   private ChoiceGroup favoriteChoice;
   private List timesList;
   /**
    * Null until the first load. The same rows are reused on later OK presses, so changing day or
    * exit does not reread the file.
    */
   private Vector schedules;
   private Form legendForm;

   ScheduleForm(MovelBus midlet, Displayable previous, Timetable timetable) {
      super(timetable.toString());
      this.midlet = midlet;
      this.previous = previous;
      this.timetable = timetable;
      this.timesList = new List("Horários", List.IMPLICIT);
      this.timesList.addCommand(MovelBus.voltarCommand);
      this.timesList.setCommandListener(this);
      this.legendForm = new Form("Legenda");
      this.legendForm.addCommand(MovelBus.voltarCommand);
      this.legendForm.setCommandListener(this);
      this.exitChoice = new ChoiceGroup("Saída", ChoiceGroup.EXCLUSIVE);

      // Only exits that hasExit reports are listed, so a choice index can differ from the exit
      // index. loadSchedules corrects this for the single-exit case.
      for(int idx = 0; idx < 2; ++idx) {
         if(timetable.hasExit(idx)) {
            this.exitChoice.append(timetable.getExitName(idx), null);
         }
      }

      this.append(this.exitChoice);
      this.dayChoice = new ChoiceGroup("Dia da semana", ChoiceGroup.EXCLUSIVE);
      this.dayChoice.append("Segunda a sexta", null);
      this.dayChoice.append("Sábado", null);
      this.dayChoice.append("Domingo", null);
      this.append(this.dayChoice);
      // A MULTIPLE group with one entry acts as a checkbox.
      this.favoriteChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
      this.favoriteChoice.append("Adicionar favoritos", null);
      this.favoriteChoice.setSelectedIndex(0, midlet.isFavorite(timetable));
      this.append(this.favoriteChoice);
      // Sat -> 1, Sun -> 2, any other weekday -> 0
      String weekday = (new Date()).toString().substring(0, 3);
      // Date.toString begins with the day abbreviation. "Sat" is found at 0, and 0 % 2 + 1 = 1.
      // "Sun" is at 3, and 3 % 2 + 1 = 2. Any other day gives -1, and in Java -1 % 2 + 1 = 0.
      this.dayChoice.setSelectedIndex(("SatSun".indexOf(weekday) % 2) + 1, true);
      this.addCommand(MovelBus.voltarCommand);
      this.addCommand(MovelBus.okCommand);
      this.setCommandListener(this);
      this.setItemStateListener(this);
      Display.getDisplay(midlet).setCurrent(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == MovelBus.voltarCommand) {
         // The shared listener uses the screen now on display to decide where back leads.
         if (Display.getDisplay(this.midlet).getCurrent().equals(this.timesList)) {
            Display.getDisplay(this.midlet).setCurrent(this);
         } else if (Display.getDisplay(this.midlet).getCurrent().equals(this.legendForm)) {
            Display.getDisplay(this.midlet).setCurrent(this.timesList);
         } else {
            Display.getDisplay(this.midlet).setCurrent(this.previous);
         }
      } else if (command == MovelBus.okCommand) {
         // Loading runs on a new thread so that this callback returns and the wait screen can be
         // drawn.
         Display.getDisplay(this.midlet).setCurrent(this.midlet.waitForm);
         (new Thread(new ScheduleLoader(this))).start();
      } else if (command == MovelBus.legendaCommand) {
         Display.getDisplay(this.midlet).setCurrent(this.legendForm);
      } else if (command == MovelBus.roteiroCommand) {
         // The route opens with the times list as its back target, using the exit choice index.
         new RouteForm(this.midlet, this.timesList, this.timetable, this.exitChoice.getSelectedIndex());
      }

   }

   /**
    * Favorite changes take effect as soon as the box is toggled, without OK.
    */
   public final void itemStateChanged(Item item) {
      if (item == this.favoriteChoice) {
         if(this.favoriteChoice.isSelected(0)) {
            this.midlet.addFavorite(this.timetable);
         } else {
            this.midlet.removeFavorite(this.timetable);
         }
      }

   }

   // "HH:MM" to minutes since midnight, 0 for anything else
   private static int parseTime(String time) {
      int minutes = 0;
      if (time != null && time.length() > 2 && time.charAt(2) == ':') {
         // For example, "07:45" gives 7 * 60 + 45 = 465. An entry with a note appended still
         // parses its first five chars. "7:45" gives 0.
         minutes = Integer.parseInt(time.substring(0, 2)) * 60;
         minutes += Integer.parseInt(time.substring(3, 5));
      }

      return minutes;
   }

   /**
    * Static, taking the form, so that ScheduleLoader can call it from its own thread.
    */
   static void loadSchedules(ScheduleForm form) {
      if(form.schedules == null) {
         form.schedules = new Vector();

         try {
            String[] fields;
            // Reads each line as 12 fields and makes one ScheduleRow per line until readLine
            // returns null. A failure keeps the rows read so far, and they are not retried.
            for(InputStream stream = ResourceStore.openStream(form.timetable.getIndex()); (fields = MovelBus.readLine(12, stream)) != null; form.schedules.addElement(new ScheduleRow(fields))) {
            }
         } catch (Exception e) {
            MovelBus.log("loadHorarios() error: ".concat(e.toString()));
         }
      }

      form.timesList.deleteAll();
      form.legendForm.deleteAll();
      // Characters 11 to 15 of Date.toString are the HH:MM part of its standard format.
      String now = (new Date()).toString().substring(11, 16);
      int exitIndex = form.exitChoice.getSelectedIndex();
      // with a single exit shown, it is the second one
      if(form.exitChoice.size() == 1 && form.timetable.hasExit(1)) {
         ++exitIndex;
      }

      boolean inLegend = false;

      for(int row = 0; row < form.schedules.size(); ++row) {
         // The day choice index, 0 to 2, selects the matching four-column block in ScheduleRow.
         int dayIndex = form.dayChoice.getSelectedIndex();
         String entry;
         if((entry = ((ScheduleRow)form.schedules.elementAt(row)).getTime(dayIndex, exitIndex)) != null) {
            // Only entries with ':' at index 2 are departure times. Any other text is a legend
            // line.
            if(entry.indexOf(':') == 2) {
               form.timesList.append(entry, null);
               // preselect the first departure after the current time
               if(form.timesList.getSelectedIndex() == 0 && parseTime(entry) > parseTime(now) && parseTime(form.timesList.getString(0)) <= parseTime(now)) {
                  form.timesList.setSelectedIndex(form.timesList.size() - 1, true);
               }
            } else {
               String baseEntry;
               if((baseEntry = ((ScheduleRow)form.schedules.elementAt(row)).getBaseTime(dayIndex, exitIndex)) != null && baseEntry.length() > 0) {
                  // inLegend turns on at the first non-time row whose own base text equals the
                  // shown entry. After that, a row with no base text, or with no entry at all,
                  // ends the whole scan.
                  inLegend = inLegend || baseEntry.equals(entry);
               } else if(inLegend) {
                  break;
               }

               // Each legend line becomes its own plain StringItem.
               form.legendForm.append(new StringItem(null, entry.concat("\n"), Item.PLAIN));
            }
         } else if(inLegend) {
            break;
         }
      }

      if(form.timesList.size() > 0) {
         // The route command depends on hasRoute for the exit choice index. The legend command
         // appears only when legend text was found.
         if(form.timetable.hasRoute(form.exitChoice.getSelectedIndex())) {
            form.timesList.addCommand(MovelBus.roteiroCommand);
         } else {
            form.timesList.removeCommand(MovelBus.roteiroCommand);
         }

         if(form.legendForm.size() > 0) {
            form.timesList.addCommand(MovelBus.legendaCommand);
         } else {
            form.timesList.removeCommand(MovelBus.legendaCommand);
         }
      }

      // Replaces the wait screen with the list, even when it holds no times.
      Display.getDisplay(form.midlet).setCurrent(form.timesList);
   }

}
