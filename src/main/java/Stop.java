public final class Stop {
   private String terminalName;
   private String code;
   private String name;

   Stop(String[] fields) {
      this.terminalName = fields[0];
      this.code = fields[1];
      this.name = fields[2];
   }

   public final String getName() {
      return this.name;
   }

   public final String getCode() {
      return this.code;
   }

   public final String getTerminalName() {
      return this.terminalName;
   }
}
