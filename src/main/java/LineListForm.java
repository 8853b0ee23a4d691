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
   private Vector stops;

   LineListForm(MovelBus midlet, Displayable previous, Stop line) {
      super("Linhas");
      this.midlet = midlet;
      this.previous = previous;
      this.list = new List(line.getName(), 3);
      this.stops = new Vector();
      Terminal terminal = midlet.findCity(line.getTerminalName());

      StopEntry stop;
      for(int idx = 0; idx < terminal.getStopCount(); ++idx) {
         if((stop = terminal.getStop(idx)).matchesCode(line.getCode())) {
            this.list.append(stop.toString(), null);
            this.stops.addElement(stop);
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
         StopEntry stop = (StopEntry)this.stops.elementAt(this.list.getSelectedIndex());
         new ScheduleForm(this.midlet, this.list, stop);
      }

   }
}
