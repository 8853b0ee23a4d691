/*
 * Sends an invitation from the options menu to a typed number. It captures standard output, where
 * the SMS connection used by the tests prints each sent message as a line starting "SMS to". The
 * test then checks that exactly one such line was written, with the expected address and text.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SmsTest {
   @Test
   public void sendsTheInvitationToTheNumberTyped() throws Exception {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      PrintStream console = System.out;
      List<String> outbox = new ArrayList<String>();
      // Output is captured as UTF-8 so that the accented text can be compared after decoding.
      System.setOut(new PrintStream(output, true, "UTF-8"));
      try {
         Phone.start();
         Phone.choose("Opções", "Opções");
         Phone.choose("Enviar SMS", "Indicar o MovelBus");
         ((TextField) ((Form) Phone.screen()).get(0)).setString("5551999998888");
         Phone.press("Enviar");
         // Sending happens on the event thread, so the test waits for the line to appear before
         // leaving the screen.
         Phone.await(() -> output.toString().contains("SMS to"));
         Phone.back("Opções");
      } finally {
         // Restoring the console in finally keeps later tests' output visible even if a step
         // fails.
         System.setOut(console);
      }
      for (String line : output.toString("UTF-8").split("\n")) {
         if (line.startsWith("SMS to")) {
            outbox.add(line);
         }
      }
      assertEquals("[SMS to sms://+5551999998888: www.bus-schedules.example - horários de ônibus no celular, gratuitamente!]", outbox.toString());
   }
}
