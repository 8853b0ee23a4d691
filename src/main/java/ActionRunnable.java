final class ActionRunnable implements Runnable {
   private final RouteForm owner;

   ActionRunnable(RouteForm owner) {
      this.owner = owner;
   }

   public final void run() {
      RouteForm.loadStreets(this.owner);
   }
}
