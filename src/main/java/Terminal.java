import java.io.InputStream;
import java.util.Vector;

public final class Terminal {
   private String terminalName;
   private String shortName;
   private char type;
   private Vector streets;
   private Vector lines;
   private Vector stops;

   Terminal(String[] fields) {
      this.terminalName = fields[0];
      this.shortName = fields[1];
      if (fields[4] != null && fields[4].length() > 0) {
         this.type = fields[4].charAt(0);
      } else {
         this.type = 'M';
      }

      this.lines = new Vector();
      this.stops = new Vector();
   }

   public final String getShortName() {
      return this.shortName;
   }

   public final boolean matchesName(String value) {
      return this.terminalName.equals(value);
   }

   // the street list is stored in the file right after the last stop's schedule
   private void loadStreets() {
      if(this.streets == null) {
         this.streets = new Vector();

         try {
            InputStream stream;
            String[] fields;
            for(stream = ResourceStore.openStream(((StopEntry)this.stops.elementAt(this.stops.size() - 1)).getIndex() + 1); (fields = MovelBus.readLines(1, stream)) != null; this.streets.addElement(fields[0])) {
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

   public final String getStreetByNumber(String number) {
      this.loadStreets();
      return this.getStreet(Integer.parseInt(number) - 1);
   }

   private String getStreet(int index) {
      this.loadStreets();
      return (String)this.streets.elementAt(index);
   }

   public final String findStreet(int index, String text) {
      this.loadStreets();
      String street;
      return (street = this.getStreet(index)).toUpperCase().indexOf(text.toUpperCase()) != -1?street:null;
   }

   public final void addLine(Stop line) {
      this.lines.addElement(line);
   }

   public final void addStop(StopEntry stop) {
      this.stops.addElement(stop);
   }

   public final StopEntry findStop(String alias) {
      for(int idx = 0; idx < this.stops.size(); ++idx) {
         StopEntry stop;
         if((stop = (StopEntry)this.stops.elementAt(idx)).matchesAlias(alias)) {
            return stop;
         }
      }

      return null;
   }

   public final int getLineCount() {
      return this.lines.size();
   }

   public final Stop getLine(int index) {
      return (Stop)this.lines.elementAt(index);
   }

   public final int getStopCount() {
      return this.stops.size();
   }

   public final StopEntry getStop(int index) {
      return (StopEntry)this.stops.elementAt(index);
   }

   public final boolean isMetro() {
      return this.type == 'M';
   }

}
