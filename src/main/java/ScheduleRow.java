/**
 * Holds one schedule line of 12 columns: three day blocks of four, each holding a time and a note
 * for each of two exits. Packed times are expanded to "HH:MM" at construction. getTime joins a
 * time with its note and falls back to shared text columns when its own column is blank.
 * getBaseTime returns the time text without the note and without the column 0 fallback.
 */
public final class ScheduleRow {
   private String[] times = new String[12];

   ScheduleRow(String[] fields) {
      for(int idx = 0; idx < 12; ++idx) {
         // even columns of two chars are packed times: hour and minute offset by 33
         if(idx % 2 == 0 && fields[idx] != null && fields[idx].length() == 2) {
            String packed = fields[idx];
            StringBuffer buffer = new StringBuffer();
            int value;
            // Each char minus 33 is a number, with a zero pad below 10. For example, '(' (40)
            // gives 7 and 'N' (78) gives 45, so the pair becomes "07:45".
            if((value = (packed.charAt(0) - 33)) < 10) {
               buffer.append("0");
            }

            buffer.append(value);
            buffer.append(":");
            if((value = (packed.charAt(1) - 33)) < 10) {
               buffer.append("0");
            }

            buffer.append(value);
            this.times[idx] = buffer.toString();
         } else {
            this.times[idx] = fields[idx];
         }
      }
   }

   public final String getTime(int dayIndex, int exitIndex) {
      // For example, day 1 and exit 1 give column 4 + 2 = 6, with the note in column 7.
      int column = (dayIndex << 2) + (exitIndex << 1);
      String time;
      if((time = this.times[column]) != null && time.length() > 0) {
         String note;
         if((note = this.times[column + 1]) != null && note.length() > 0) {
             time = time.concat(" ").concat(note);
         }
      } else {
         // For exit 1, a non-time text in the first exit's column of the same day is used.
         // Otherwise a non-time text in column 0 is used for any day and exit. Exit 0 never reads
         // column - 2, because of the exitIndex check.
         if(exitIndex > 0 && this.times[column - 2] != null && this.times[column - 2].length() > 0 && this.times[column - 2].indexOf(':') != 2) {
            return this.times[column - 2];
         }

         if(this.times[0] == null || this.times[0].length() <= 0 || this.times[0].indexOf(':') == 2) {
            return null;
         }

         time = this.times[0];
      }

      return time;
   }

   public final String getBaseTime(int dayIndex, int exitIndex) {
      int column = (dayIndex << 2) + (exitIndex << 1);
      if(this.times[column] != null && this.times[column].length() > 0) {
         return this.times[column];
      } else {
         return exitIndex > 0 && this.times[column - 2] != null && this.times[column - 2].length() > 0 && this.times[column - 2].indexOf(':') != 2?this.times[column - 2]:null;
      }
   }
}
