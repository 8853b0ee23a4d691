import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;
import org.microemu.app.Headless;

/**
 * Starts MovelBus in MicroEmulator without a window, as the phone does, and works its screens
 * through the host, with the program's own commands.
 */
final class Phone {
   /**
    * The screen last pressed on. waitFor skips it, so the screen still showing right after a press
    * is not taken for the next one when the titles match.
    */
   private static Displayable pressedOn;

   /** Starts MovelBus and presses Ok on the version warning, which leads to the main menu. */
   static void start(String... options) {
      launch(options);
      press(MovelBus.okCommand);
      waitFor("MovelBus");
   }

   /** Starts MovelBus; returns the version warning. */
   static Form launch(String... options) {
      // The system class loader lets instanceof MovelBus and the static commands used here match
      // the classes the emulator runs.
      java.util.List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system"));
      args.addAll(Arrays.asList(options));
      args.addAll(Arrays.asList("--propertiesjad", "MovelBus.jad", "MovelBus"));
      // Cleared so that a Displayable left over from an earlier start is never skipped by mistake.
      pressedOn = null;
      Headless.main(args.toArray(new String[0]));
      return (Form) waitFor("MovelBus");
   }

   static Displayable screen() {
      return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
   }

   /** Waits, within a bound, until done holds; tells whether it does. */
   static boolean await(BooleanSupplier done) {
      // Up to 200 tries, 50 ms apart: about 10 seconds before giving up.
      for (int tries = 0; tries < 200 && !done.getAsBoolean(); tries++) {
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }
      }
      // Checked once more, so a condition met during the last sleep still counts.
      return done.getAsBoolean();
   }

   /** Waits for a screen of MovelBus, other than the one last pressed on, with this title. */
   static Displayable waitFor(String title) {
      // Once another MIDlet is current, for example after an exit, no screen matches, even one
      // with the right title.
      if (!await(() -> MIDletBridge.getCurrentMIDlet() instanceof MovelBus && screen() != pressedOn
            && title.equals(screen().getTitle()))) {
         fail("no screen titled " + title + "; showing " + screen().getTitle());
      }
      return screen();
   }

   /** Presses the command on the screen shown, on the host's event thread, as the phone's keys do. */
   static void press(Command command) {
      // The screen is captured now, so the command goes to it even if the display changes before
      // the event thread runs it.
      Displayable on = pressedOn = screen();
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.getDisplay().callSerially(() -> display.commandAction(command, on));
   }

   /** Presses the command of the screen shown that bears this label. */
   static void press(String label) {
      // Commands are found by label, and the first match wins. If none matches, the test fails.
      for (Object command : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrentUI().getCommandsUI()) {
         if (((CommandUI) command).getCommand().getLabel().equals(label)) {
            press(((CommandUI) command).getCommand());
            return;
         }
      }
      fail(screen().getTitle() + " has no command " + label);
   }

   /** Presses Voltar, and waits for the screen titled previous. */
   static Displayable back(String previous) {
      press(MovelBus.voltarCommand);
      return waitFor(previous);
   }

   /** Selects the item of the list on screen, and waits for the screen titled next. */
   static Displayable choose(String item, String next) {
      List list = (List) screen();
      int index = items().indexOf(item);
      assertEquals(list.getTitle() + " holds " + item, true, index >= 0);
      list.setSelectedIndex(index, true);
      press(List.SELECT_COMMAND);
      return waitFor(next);
   }

   /** Types into the first field of the form on screen, then presses Ok. */
   static void enter(String text) {
      ((TextField) ((Form) screen()).get(0)).setString(text);
      press(MovelBus.okCommand);
   }

   /** Waits for the error alert, checks its message and dismisses it. */
   static void dismiss(String message) {
      assertEquals(message, ((Alert) waitFor("Atenção")).getString());
      press(Alert.DISMISS_COMMAND);
   }

   static java.util.List<String> items() {
      List list = (List) screen();
      java.util.List<String> items = new ArrayList<String>();
      for (int i = 0; i < list.size(); i++) {
         items.add(list.getString(i));
      }
      return items;
   }
}
