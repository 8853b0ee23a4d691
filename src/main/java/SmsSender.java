/*
 * Sends a fixed text SMS through the wireless messaging API to the number typed in the app's phone
 * field. Failures are logged, and the connection is closed whenever it was opened.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
   private final MovelBus app;

   SmsSender(MovelBus app) {
      this.app = app;
   }

   public final void run() {
      String destinationAddress = "sms://+".concat(MovelBus.getPhoneField(this.app).getString());
      MessageConnection mc = null;

      try {
         mc = (MessageConnection)Connector.open(destinationAddress);
         String text = "www.bus-schedules.example - horários de ônibus no celular, gratuitamente!";
         TextMessage tmsg;
         (tmsg = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE)).setAddress(destinationAddress);
         tmsg.setPayloadText(text);
         mc.send(tmsg);
      } catch (Throwable e) {
         MovelBus.log("MovelBus sms throw: ".concat(e.toString()));
      }

      // Closing runs even after a failed send, as long as the open succeeded.
      if(mc != null) {
         try {
            mc.close();
         } catch (IOException e) {
            MovelBus.log("MovelBus sms error: ".concat(e.toString()));
         }
      }

   }
}
