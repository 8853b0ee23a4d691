/**
 * Holds a line's city key, code and name, taken from entries 0 to 2 of a row, which must have at
 * least three entries.
 */
public final class Line {
   private String cityKey;
   private String code;
   private String name;

   Line(String[] fields) {
      this.cityKey = fields[0];
      this.code = fields[1];
      this.name = fields[2];
   }

   public final String getName() {
      return this.name;
   }

   public final String getCode() {
      return this.code;
   }

   public final String getCityKey() {
      return this.cityKey;
   }
}
