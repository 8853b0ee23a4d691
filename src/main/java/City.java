/*
 * Holds one city's data, built from a parsed field array, plus the lines and timetables that
 * callers add after construction. Streets are read lazily on first use by any street accessor.
 * They come from the resource file whose index follows the last added timetable's, one street per
 * line. Timetables can be found by alias, and lines and timetables can be read by position.
 */
import java.io.InputStream;
import java.util.Vector;

public final class City {
   private String key;
   private String name;
   private char type;
   private Vector streets;
   private Vector lines;
   private Vector timetables;

   /**
    * The fields array needs at least five entries. The type defaults to 'M' when fields[4] is null
    * or empty. Streets stay null here so that loadStreets can tell they are not loaded yet.
    */
   City(String[] fields) {
      this.key = fields[0];
      this.name = fields[1];
      if (fields[4] != null && fields[4].length() > 0) {
         this.type = fields[4].charAt(0);
      } else {
         this.type = 'M';
      }

      this.lines = new Vector();
      this.timetables = new Vector();
   }

   public final String getName() {
      return this.name;
   }

   public final boolean matchesKey(String value) {
      return this.key.equals(value);
   }

   // the street list is stored in the file right after the city's last timetable
   private void loadStreets() {
      if(this.streets == null) {
         this.streets = new Vector();

         try {
            InputStream stream;
            String[] fields;
            // At least one timetable must be added first, or elementAt(-1) throws. Any exception
            // is logged and leaves streets as a non-null, possibly partial list, which is never
            // reloaded.
            for(stream = ResourceStore.openStream(((Timetable)this.timetables.elementAt(this.timetables.size() - 1)).getIndex() + 1); (fields = MovelBus.readLine(1, stream)) != null; this.streets.addElement(fields[0])) {
            }
         } catch (Exception e) {
            MovelBus.log("MovelBus loadRuas() error: ".concat(e.toString()));
         }
      }
   }

   public final int getStreetCount() {
      this.loadStreets();
      return this.streets.size();
   }

   /**
    * The number is one-based: "3" returns the street at index 2.
    */
   public final String getStreetByNumber(String number) {
      this.loadStreets();
      return this.getStreet(Integer.parseInt(number) - 1);
   }

   private String getStreet(int index) {
      this.loadStreets();
      return (String)this.streets.elementAt(index);
   }

   /**
    * Matching is a case-insensitive substring test, so "centro" matches "Rua do Centro". A street
    * that does not match gives null.
    */
   public final String findStreet(int index, String text) {
      this.loadStreets();
      String street;
      return (street = this.getStreet(index)).toUpperCase().indexOf(text.toUpperCase()) != -1?street:null;
   }

   public final void addLine(Line line) {
      this.lines.addElement(line);
   }

   public final void addTimetable(Timetable timetable) {
      this.timetables.addElement(timetable);
   }

   /**
    * Returns the first match in the order of addition, or null when no timetable matches.
    */
   public final Timetable findTimetable(String alias) {
      for(int idx = 0; idx < this.timetables.size(); ++idx) {
         Timetable timetable;
         if((timetable = (Timetable)this.timetables.elementAt(idx)).matchesAlias(alias)) {
            return timetable;
         }
      }

      return null;
   }

   public final int getLineCount() {
      return this.lines.size();
   }

   public final Line getLine(int index) {
      return (Line)this.lines.elementAt(index);
   }

   public final int getTimetableCount() {
      return this.timetables.size();
   }

   public final Timetable getTimetable(int index) {
      return (Timetable)this.timetables.elementAt(index);
   }

   /**
    * Also true for cities built without a type, since 'M' is the default.
    */
   public final boolean isMetro() {
      return this.type == 'M';
   }

}
