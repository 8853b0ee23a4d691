/**
 * Runnable whose run passes its owner form to RouteForm.loadStreets.
 */
final class RouteLoader implements Runnable {
   private final RouteForm owner;

   RouteLoader(RouteForm owner) {
      this.owner = owner;
   }

   public final void run() {
      RouteForm.loadStreets(this.owner);
   }
}
