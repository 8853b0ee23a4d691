public final class StopEntry {
   private String alias;
   private String name;
   private String displayName;
   private String[] extraNames = new String[2];
   private String code;
   private String key;
   private String[] groupNames = new String[2];
   private int index;
   private boolean withTerminal;

   StopEntry(String[] fields, int index, boolean withTerminal) {
      this.key = fields[0];
      this.code = fields[1];
      this.alias = fields[2];
      this.name = fields[3];
      if (fields[4] != null && fields[4].length() > 0) {
         this.displayName = fields[4];
      } else {
         this.displayName = this.alias;
      }

      if (fields[5] != null && fields[5].length() > 0 || fields[6] != null && fields[6].length() > 0) {
         this.groupNames[0] = fields[5];
         this.groupNames[1] = fields[6];
      } else {
         this.groupNames[0] = "Terminal";
         this.groupNames[1] = "Bairro";
      }

      // comma-delimited so single entries can be matched with ",value,"
      if (fields[7] != null && fields[7].length() > 0) {
         this.extraNames[0] = ",".concat(fields[7]).concat(",");
      }

      if (fields[8] != null && fields[8].length() > 0) {
         this.extraNames[1] = ",".concat(fields[8]).concat(",");
      }

      this.index = index;
      this.withTerminal = withTerminal;
   }

   public final String toString() {
      return this.withTerminal ? this.displayName.concat("-").concat(this.name) : this.name;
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

   public final String getName() {
      return this.key;
   }

   public final boolean matchesExtraName(String value) {
      StringBuffer buffer = new StringBuffer(",");
      if (this.extraNames[0] != null && this.extraNames[0].length() > 0) {
         buffer.append(this.extraNames[0]);
         buffer.append(",");
      }

      if (this.extraNames[1] != null && this.extraNames[1].length() > 0) {
         buffer.append(this.extraNames[1]);
         buffer.append(",");
      }

      return buffer.toString().indexOf(",".concat(value).concat(",")) != -1;
   }

   public final boolean hasExtraName(int idx) {
      return this.extraNames[0] != null && this.extraNames[0].length() > 0 || this.extraNames[idx] != null && this.extraNames[idx].length() > 0;
   }

   public final String getExtraName(int idx) {
      if (this.extraNames[idx] != null && this.extraNames[idx].length() > 0) {
         return this.extraNames[idx];
      } else {
         return this.extraNames[0];
      }
   }

   public final String getGroupName(int idx) {
      return this.groupNames[idx];
   }

   public final boolean hasGroupName(int idx) {
      return this.groupNames[idx] != null && this.groupNames[idx].length() > 0;
   }

   public final int getIndex() {
      return this.index;
   }
}
