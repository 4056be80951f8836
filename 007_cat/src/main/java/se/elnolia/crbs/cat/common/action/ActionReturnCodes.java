package se.elnolia.crbs.cat.common.action;

public class ActionReturnCodes
{
   private final static int LTERBS_RESULT_CODE_BASE = 0x01000000;
   /**
    * NC codes share the common base, so NC offset 6 gives 0x01000006.
    */
   private final static int LTERBS_NC_RESULT_CODE_BASE = LTERBS_RESULT_CODE_BASE;
   /**
    * OMF codes start 0x00010000 above the NC base, so the value here is 0x01010000 and NC offsets
    * stay below it.
    */
   private final static int LTERBS_OMF_RESULT_CODE_BASE = LTERBS_NC_RESULT_CODE_BASE + 0x00010000;
 
   /**
    * Zero and one are plain values outside both bases, so they never collide with the offset
    * codes.
    */
   public final static int ELIB_CONST_MAOFRO_OK = 0;
 
   // Operation has been rejected but will not be executed
   public final static int ELIB_CONST_MAOFRO_NOT_OK = 1;
 
   // Operation has been rejected but will not be executed
   public final static int ELIB_CONST_MAOFRO_NOT_ENOUGH_DISK_SPACE = LTERBS_OMF_RESULT_CODE_BASE + 1;
 
   // Operation has been rejected but will not be executed
   public final static int ELIB_CONST_MAOFRO_ACTION_ALREADY_IN_PROGRESS = LTERBS_OMF_RESULT_CODE_BASE + 2;
 
   // Operation has been rejected but will not be executed
   public final static int ELIB_CONST_MAOFRO_NO_CONNECTION_WITH_UNIT = LTERBS_NC_RESULT_CODE_BASE + 6;
 
   // The necessary licence to perform the requested operation does not exist.
   public final static int ELIB_CONST_MAOFRO_MISSING_LICENCE = LTERBS_NC_RESULT_CODE_BASE + 10;
 
   // The action was rejected by the hardware.
   public final static int ELIB_CONST_MAOFRO_ACTION_REJECTED_BY_HW = LTERBS_NC_RESULT_CODE_BASE + 11;
 
   // Invalid File
   public final static int ELIB_CONST_MAOFRO_INVALID_FILE = LTERBS_NC_RESULT_CODE_BASE + 12;
}
