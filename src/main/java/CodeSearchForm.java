/*
 * Asks for a numeric line code and looks it up among the city's timetables. A match opens a
 * ScheduleForm for that timetable, and no match shows an error with this form as its return
 * screen. Back, or OK on an empty field, returns to the screen that opened the form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class CodeSearchForm extends Form implements CommandListener {
   private MovelBus midlet;
   private Displayable previous;
   private TextField codeField;
   private City city;

   CodeSearchForm(MovelBus midlet, Displayable previous, City city) {
      super("Por código");
      this.midlet = midlet;
      this.previous = previous;
      this.city = city;
      // Numeric input limited to four characters.
      this.codeField = new TextField("Linha", null, 4, TextField.NUMERIC);
      this.append(this.codeField);
      this.addCommand(MovelBus.voltarCommand);
      this.addCommand(MovelBus.okCommand);
      this.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == MovelBus.voltarCommand) {
         Display.getDisplay(this.midlet).setCurrent(this.previous);
      } else if (command == MovelBus.okCommand) {
         // An empty code is not searched and simply goes back.
         if (this.codeField.size() == 0) {
            Display.getDisplay(this.midlet).setCurrent(this.previous);
            return;
         }

         Timetable timetable;
         if ((timetable = this.city.findTimetable(this.codeField.getString())) != null) {
            // This form is passed as ScheduleForm's back target, so backing out returns to the
            // code entry.
            new ScheduleForm(this.midlet, this, timetable);
        } else {
            this.midlet.showError("Linha não cadastrada!", this);
         }
      }
   }

}
