/*
 * Orders record-store records whose bytes begin with two UTF strings, as DataOutputStream.writeUTF
 * writes them. It implements RecordComparator's contract.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

final class RouteRecordComparator implements RecordComparator {
   // orders records by their first UTF string, then by their second
   public final int compare(byte[] record, byte[] otherRecord) {
      int secondOrder;
      try {
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
         DataInputStream otherStream = new DataInputStream(new ByteArrayInputStream(otherRecord));
         String first = stream.readUTF();
         String second = stream.readUTF();
         String otherFirst = otherStream.readUTF();
         String otherSecond = otherStream.readUTF();
         int firstOrder;
         // 1 and -1 equal RecordComparator.FOLLOWS and PRECEDES. String.compareTo compares char
         // codes, so the order is case-sensitive.
         if((firstOrder = first.compareTo(otherFirst)) > 0) {
            return 1;
         }

         if(firstOrder < 0) {
            return -1;
         }

         if((secondOrder = second.compareTo(otherSecond)) > 0) {
            return 1;
         }
      } catch (Exception e) {
         MovelBus.log("Comparator compare() error: ".concat(e.toString()));
         // A record that cannot be read compares as equivalent (0).
         return 0;
      }

      if(secondOrder < 0) {
         return -1;
      }

      return 0;
   }
}
