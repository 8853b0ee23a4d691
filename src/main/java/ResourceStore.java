/*
 * Reads files packed inside the single resource /movelbus.dat. The header is an int count followed
 * by that many int offsets. Each file is the byte range between its offset and the next one. The
 * offset table is read once and cached in a static array. openStream reads the selected range
 * fresh from the resource each time and returns it as an in-memory stream.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceStore {
   private static int[] fileTable;
   private static Object instance = new ResourceStore();
   private static String resourcePath = "/movelbus.dat";

   // header: file count, then one offset per file, relative to the end of the header
   private static void loadFileTable() {
      if(fileTable == null) {
         try {
            DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
            int count;
            fileTable = new int[count = stream.readInt()];
            // Header size is 4 bytes for the count plus 4 per offset. For example, count 3 gives
            // 16, so stored offsets become absolute resource positions.
            int headerSize = (count << 2) + 4;

            for(int idx = 0; idx < count; ++idx) {
               int offset = stream.readInt();
               fileTable[idx] = offset + headerSize;
            }

            stream.close();
         } catch (Exception e) {
            MovelBus.log("BamFS getFileTable error: ".concat(e.toString()));
         }
      }
   }

   public static InputStream openStream(int index) {
      loadFileTable();
      return new ByteArrayInputStream(readFileBytes(index));
   }

   private static byte[] readFileBytes(int index) {
      loadFileTable();
      byte[] data = new byte[1];

      try {
         DataInputStream stream = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
         // The length comes from the next table entry, so the last entry only marks an end. For
         // example, stored offsets 0 and 120 with a 16-byte header give a file of 120 bytes
         // starting at byte 16.
         int length = fileTable[index + 1] - fileTable[index];
         int offset = fileTable[index];
         data = new byte[length];
         stream.skipBytes(offset);
         stream.readFully(data);
         stream.close();
      } catch (Exception e) {
         MovelBus.log("BamFS getFile error: ".concat(e.toString()));
      }

      return data;
   }

}
