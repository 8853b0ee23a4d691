/**
 * Holds one string value, which getValue returns.
 */
public final class NamedValue {
   private String value;

   NamedValue(String value, String extra) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
