/*
 * Lists a city's line names and opens a LineListForm for the one the user picks. When the city has
 * exactly one line, the list is never shown and that line opens at once. Back returns to the
 * screen that opened the form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

final class NameSearchForm extends Form implements CommandListener {
   private MovelBus midlet;
   private Displayable previous;
   private List list;
   private City city;

   NameSearchForm(MovelBus midlet, Displayable previous, City city) {
      super("Por nome");
      this.midlet = midlet;
      this.previous = previous;
      this.city = city;
      this.list = new List("Por nome", List.IMPLICIT);

      for(int idx = 0; idx < city.getLineCount(); ++idx) {
         this.list.append(city.getLine(idx).getName(), null);
      }

      this.list.addCommand(MovelBus.voltarCommand);
      this.list.setCommandListener(this);
      // a single match skips the selection list
      if(city.getLineCount() == 1) {
         // A non-empty implicit list always has one selected element, so with a single line this
         // is index 0.
         Line line = city.getLine(this.list.getSelectedIndex());
         // Passes previous rather than the list as the back target, since the list was never
         // displayed.
         new LineListForm(midlet, previous, line);
      } else {
         Display.getDisplay(midlet).setCurrent(this.list);
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == MovelBus.voltarCommand) {
         Display.getDisplay(this.midlet).setCurrent(this.previous);
      } else if(command == List.SELECT_COMMAND) {
         Line line = this.city.getLine(this.list.getSelectedIndex());
         // The list is the back target here because it is on screen.
         new LineListForm(this.midlet, this.list, line);
      }

   }
}
