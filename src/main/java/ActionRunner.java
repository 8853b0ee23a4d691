final class ActionRunner implements Runnable {
   private final StreetSearchForm owner;

   ActionRunner(StreetSearchForm owner) {
      this.owner = owner;
   }

   public final void run() {
      StreetSearchForm.searchStreets(this.owner);
   }
}
