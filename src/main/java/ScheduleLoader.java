/**
 * Runnable that runs ScheduleForm.loadSchedules for its owner form.
 */
final class ScheduleLoader implements Runnable {
   private final ScheduleForm owner;

   ScheduleLoader(ScheduleForm owner) {
      this.owner = owner;
   }

   public final void run() {
      ScheduleForm.loadSchedules(this.owner);
   }
}
