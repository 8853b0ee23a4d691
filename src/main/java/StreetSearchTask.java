/**
 * Runnable whose run passes its owner form to StreetSearchForm.searchStreets.
 */
final class StreetSearchTask implements Runnable {
   private final StreetSearchForm owner;

   StreetSearchTask(StreetSearchForm owner) {
      this.owner = owner;
   }

   public final void run() {
      StreetSearchForm.searchStreets(this.owner);
   }
}
