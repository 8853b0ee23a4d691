/**
 * Holds one timetable of a line, built from a nine-entry row: city key, code, alias, name, short
 * name, two exit names and two route strings. Lookups match it by alias or code. passesStreet
 * searches both routes for a whole street entry. The per-exit getters take an index of 0 or 1 and
 * fall back to the first route when that exit has none of its own.
 */
public final class Timetable {
   private String alias;
   private String name;
   private String shortName;
   private String[] routes = new String[2];
   private String code;
   private String cityKey;
   private String[] exitNames = new String[2];
   private int index;
   private boolean showShortName;

   /**
    * Stores index and showShortName only so that getIndex and toString can return them.
    */
   Timetable(String[] fields, int index, boolean showShortName) {
      this.cityKey = fields[0];
      this.code = fields[1];
      this.alias = fields[2];
      this.name = fields[3];
      // An empty or missing short name is replaced by the alias, so toString then shows
      // alias-name.
      if (fields[4] != null && fields[4].length() > 0) {
         this.shortName = fields[4];
      } else {
         this.shortName = this.alias;
      }

      // If either exit name is non-empty, both are kept as given, so one may stay empty and
      // hasExit reports it as absent. The default names apply only when both are empty.
      if (fields[5] != null && fields[5].length() > 0 || fields[6] != null && fields[6].length() > 0) {
         this.exitNames[0] = fields[5];
         this.exitNames[1] = fields[6];
      } else {
         this.exitNames[0] = "Terminal";
         this.exitNames[1] = "Bairro";
      }

      // comma-delimited so single entries can be matched with ",value,"
      if (fields[7] != null && fields[7].length() > 0) {
         this.routes[0] = ",".concat(fields[7]).concat(",");
      }

      if (fields[8] != null && fields[8].length() > 0) {
         this.routes[1] = ",".concat(fields[8]).concat(",");
      }

      this.index = index;
      this.showShortName = showShortName;
   }

   public final String toString() {
      return this.showShortName ? this.shortName.concat("-").concat(this.name) : this.name;
   }

   public final boolean matchesAlias(String value) {
      return this.alias.equals(value);
   }

   public final String getAlias() {
      return this.alias;
   }

   public final boolean matchesCode(String value) {
      return this.code.equals(value);
   }

   public final String getCityKey() {
      return this.cityKey;
   }

   /**
    * Both routes already begin and end with commas, so the buffer becomes e.g. ",,Rua X,Rua Y,,"
    * and "Rua Y" matches ",Rua Y,". Only a whole entry with the same case matches, so "Rua" alone
    * does not.
    */
   public final boolean passesStreet(String value) {
      StringBuffer buffer = new StringBuffer(",");
      if (this.routes[0] != null && this.routes[0].length() > 0) {
         buffer.append(this.routes[0]);
         buffer.append(",");
      }

      if (this.routes[1] != null && this.routes[1].length() > 0) {
         buffer.append(this.routes[1]);
         buffer.append(",");
      }

      return buffer.toString().indexOf(",".concat(value).concat(",")) != -1;
   }

   /**
    * Agrees with getRoute's fallback: an exit counts as having a route when it has its own route
    * or the first route exists.
    */
   public final boolean hasRoute(int idx) {
      return this.routes[0] != null && this.routes[0].length() > 0 || this.routes[idx] != null && this.routes[idx].length() > 0;
   }

   /**
    * The string returned keeps its leading and trailing commas, and it is null when neither route
    * was given.
    */
   public final String getRoute(int idx) {
      if (this.routes[idx] != null && this.routes[idx].length() > 0) {
         return this.routes[idx];
      } else {
         return this.routes[0];
      }
   }

   public final String getExitName(int idx) {
      return this.exitNames[idx];
   }

   /**
    * False for the empty name kept when only the other exit was named.
    */
   public final boolean hasExit(int idx) {
      return this.exitNames[idx] != null && this.exitNames[idx].length() > 0;
   }

   public final int getIndex() {
      return this.index;
   }
}
