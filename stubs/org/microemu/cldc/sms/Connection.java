/*
 * Stand-in for the phone's SMS network, which is not here: MicroEmulator opens "sms://" URLs with
 * this class. send() delivers a text message to the outbox, a line on standard output with the
 * address and the text. Compiled apart from MovelBus; it never goes into the MIDlet jar.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
   private String address;

   public javax.microedition.io.Connection open(String name) {
      this.address = name;
      return this;
   }

   public Message newMessage(String type) {
      return newMessage(type, this.address);
   }

   public Message newMessage(String type, String address) {
      Text message = new Text();
      message.setAddress(address);
      return message;
   }

   public void send(Message message) {
      System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
   }

   public int numberOfSegments(Message message) {
      throw new UnsupportedOperationException("numberOfSegments");
   }

   public Message receive() throws IOException {
      throw new IOException("no incoming messages");
   }

   public void setMessageListener(MessageListener listener) {
      throw new UnsupportedOperationException("setMessageListener");
   }

   public void close() {
   }

   private static final class Text implements TextMessage {
      private String address;
      private String text;

      public String getAddress() {
         return this.address;
      }

      public void setAddress(String address) {
         this.address = address;
      }

      // only a received message has one
      public Date getTimestamp() {
         return null;
      }

      public String getPayloadText() {
         return this.text;
      }

      public void setPayloadText(String text) {
         this.text = text;
      }
   }
}
