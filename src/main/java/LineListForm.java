/*
 * Shows the timetables of one line in its city, chosen by matchesCode on the line's code, as an
 * implicit list. Selecting an entry opens a ScheduleForm for that timetable. Back returns to the
 * given previous screen. The Form itself is never made current, only its list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class LineListForm extends Form implements CommandListener {
   private MovelBus midlet;
   private Displayable previous;
   private List list;
   private Vector timetables;

   LineListForm(MovelBus midlet, Displayable previous, Line line) {
      super("Linhas");
      this.midlet = midlet;
      this.previous = previous;
      this.list = new List(line.getName(), List.IMPLICIT);
      // Kept parallel to the list entries, so the selected list index maps directly to a
      // timetable.
      this.timetables = new Vector();
      City city = midlet.findCity(line.getCityKey());

      Timetable timetable;
      for(int idx = 0; idx < city.getTimetableCount(); ++idx) {
         if((timetable = city.getTimetable(idx)).matchesCode(line.getCode())) {
            this.list.append(timetable.toString(), null);
            this.timetables.addElement(timetable);
         }
      }

      this.list.addCommand(MovelBus.voltarCommand);
      this.list.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(this.list);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == MovelBus.voltarCommand) {
         Display.getDisplay(this.midlet).setCurrent(this.previous);
      } else if(command == List.SELECT_COMMAND) {
         Timetable timetable = (Timetable)this.timetables.elementAt(this.list.getSelectedIndex());
         // The list, not this form, is the back target, because the list is what was on screen.
         new ScheduleForm(this.midlet, this.list, timetable);
      }

   }
}
