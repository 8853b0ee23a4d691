final class AppLauncher implements Runnable {
   private final MovelBus app;

   AppLauncher(MovelBus app) {
      this.app = app;
   }

   public final void run() {
      // Runs the app's UI setup through the static MovelBus.buildUi.
      MovelBus.buildUi(this.app);
   }
}
