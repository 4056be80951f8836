package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

// Send-side signal classes and their serialization, equality, hashing and description code.
public class PmSignals {
  /**
   * Each of these fields caches the Class object for one Send signal type. It starts null and is
   * filled on the first construction of that type.
   */
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm;
  static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej;

  /**
   * Holds the signals of this group. Each one pairs a wire layout with a dispatch to the matching
   * PmSignalReceiver handler.
   */
  public static class Send {
    /**
     * Base for every Send signal. Subclasses supply their Class, a display name and a numeric
     * signal id, and route themselves to a receiver.
     */
    public static abstract class PmSendSignal extends
        PmBaseSignal {
      /**
       * The type, name and id are passed straight to PmBaseSignal. Each subclass below passes its
       * own distinct id.
       */
      protected PmSendSignal(Class type, String name, int id) {
        super(type, name, id);
      }

      /**
       * Double dispatch: each subclass calls exactly one handler method on the receiver, so the
       * caller needs no instanceof chain.
       */
      public abstract void receiveSignal(PmSignals.PmSignalReceiver signalReceiver);
    }

    /**
     * Carries the list of protocol revisions the sender supports.
     */
    public static class PmcciConnToServerReq
        extends PmSendSignal {
      /**
       * Each element is an unsigned 32-bit value held in a long, because Java has no unsigned int.
       * Valid range is 0 to 4294967295.
       */
      public long[] supportedProtocolRevisionsList;

      public PmcciConnToServerReq() {
        // The Class is looked up by its binary name only when the cache field is still null; later
        // constructions reuse the cached value. The '$' separators are part of the nested class
        // name and must match the Send and class nesting exactly.
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciConnToServerReq"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq,
                "PmcciConnToServerReq", 24389632);
      }

      /**
       * Traces entry and logs the received signal name before handing off, so a handler failure is
       * still preceded by the log line.
       */
      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general("Received RBS_IW_PMCCI_CONN_TO_SERVER_REQ");
        signalReceiver.handlePmcciConnToServerReq(this);
      }

      /**
       * Fills the fields from the stream in the same order onInitSend writes them. Returning true
       * reports that decoding finished. A short or broken stream surfaces as an IOException
       * instead.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        supportedProtocolRevisionsList = PmSignals.readU32Array(sis);
        return true;
      }

      /**
       * Field order here is the wire layout. Changing it, or the element width, breaks peers that
       * decode this signal.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU32Array(sos,
            supportedProtocolRevisionsList);
        return true;
      }

      /**
       * Two signals are equal only when the base fields match and the revision lists match element
       * by element through PmSignals.isEqual. An instance of another class is never equal.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciConnToServerReq) {
          PmcciConnToServerReq o =
              (PmcciConnToServerReq) other;
          return super.equals(other) && PmSignals.isEqual(
              supportedProtocolRevisionsList,
              o.supportedProtocolRevisionsList);
        } else {
          return false;
        }
      }

      /**
       * Each field is folded in with the usual 31 multiplier, seeded by the base hash, so that
       * hashCode stays consistent with equals. For example, a base hash of 7 and a field hash of 3
       * gives 31 * 7 + 3 = 220.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(
                supportedProtocolRevisionsList);
        return hash;
      }

      /**
       * Builds a multi-line trace text: the class name with its wire constant, then the base
       * references, then one line per payload field.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciConnToServerReq (RBS_IW_PMCCI_CONN_TO_SERVER_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  supportedProtocolRevisionsList = ");
        buffer.append(supportedProtocolRevisionsList);
        return buffer.toString();
      }
    }

    /**
     * A signal with no payload. Its equality and hash come only from PmBaseSignal.
     */
    public static class PmcciDeregisterMeasobjRcfm
        extends PmSendSignal {
      public PmcciDeregisterMeasobjRcfm() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciDeregisterMeasobjRcfm"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm,
                "PmcciDeregisterMeasobjRcfm", 24389642);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general("Received RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM");
        signalReceiver.handlePmcciDeregisterMeasobjRcfm(this);
      }

      /**
       * Nothing is read, because the signal body carries no fields beyond what the base handles.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      /**
       * Nothing is written. Adding a field here requires the matching read in onInitReceive.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciDeregisterMeasobjRcfm (RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Carries a single endTransfer flag as an unsigned 16-bit value.
     */
    public static class PmcciFetchFrozenCountersRack
        extends PmSendSignal {
      /**
       * Holds an unsigned 16-bit value, 0 to 65535, in an int, so the full range fits without sign
       * problems.
       */
      public int endTransfer;

      public PmcciFetchFrozenCountersRack() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciFetchFrozenCountersRack"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack,
                "PmcciFetchFrozenCountersRack", 24389652);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK");
        signalReceiver.handlePmcciFetchFrozenCountersRack(this);
      }

      /**
       * Exactly one 16-bit field is read, matching the single write in onInitSend.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        endTransfer = PmSignals.readU16(sis);
        return true;
      }

      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, endTransfer);
        return true;
      }

      /**
       * The base fields are compared first, so differing references short-circuit before the
       * payload is compared.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciFetchFrozenCountersRack) {
          PmcciFetchFrozenCountersRack o =
              (PmcciFetchFrozenCountersRack) other;
          return super.equals(other) && PmSignals.isEqual(
              endTransfer, o.endTransfer);
        } else {
          return false;
        }
      }

      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(endTransfer);
        return hash;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchFrozenCountersRack (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  endTransfer = ");
        buffer.append(endTransfer);
        return buffer.toString();
      }
    }

    /**
     * A signal with no payload. Only the base fields identify it.
     */
    public static class PmcciFetchFrozenCountersReq
        extends PmSendSignal {
      public PmcciFetchFrozenCountersReq() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciFetchFrozenCountersReq"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq,
                "PmcciFetchFrozenCountersReq", 24389648);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ");
        signalReceiver.handlePmcciFetchFrozenCountersReq(this);
      }

      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchFrozenCountersReq (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Identifies one managed object by a class id and an instance id.
     */
    public static class PmcciFetchInstantCountersRack
        extends PmSendSignal {
      /**
       * Unsigned 16-bit class id, 0 to 65535.
       */
      public int moClassId;
      /**
       * Unsigned 32-bit instance id held in a long, 0 to 4294967295.
       */
      public long moInstanceId;

      public PmcciFetchInstantCountersRack() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciFetchInstantCountersRack"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack,
                "PmcciFetchInstantCountersRack", 24389657);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK");
        signalReceiver.handlePmcciFetchInstantCountersRack(this);
      }

      /**
       * The class id is read before the instance id. This order must stay identical to the write
       * order in onInitSend.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        moClassId = PmSignals.readU16(sis);
        moInstanceId = PmSignals.readU32(sis);
        return true;
      }

      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, moClassId);
        PmSignals.writeU32(sos, moInstanceId);
        return true;
      }

      /**
       * All three parts must match: the base fields, the class id and the instance id.
       */
      public boolean equals(Object other) {
        if (other instanceof
            PmcciFetchInstantCountersRack) {
          PmcciFetchInstantCountersRack o =
              (PmcciFetchInstantCountersRack) other;
          return super.equals(other)
              && PmSignals.isEqual(moClassId,
                  o.moClassId)
              && PmSignals.isEqual(moInstanceId,
                  o.moInstanceId);
        } else {
          return false;
        }
      }

      /**
       * Fields are folded in declaration order. Reordering them changes hash values but not
       * correctness, as long as equals compares the same fields.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(moClassId);
        hash = 31 * hash
            + PmSignals.getHashCode(moInstanceId);
        return hash;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchInstantCountersRack (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  moClassId = ");
        buffer.append(moClassId);
        buffer.append("\n  moInstanceId = ");
        buffer.append(moInstanceId);
        return buffer.toString();
      }
    }

    /**
     * Requests the instant counters listed in counterId for one managed object.
     */
    public static class PmcciFetchInstantCountersReq
        extends PmSendSignal {
      public int moClassId;
      public long moInstanceId;
      /**
       * Each element is an unsigned 16-bit counter id.
       */
      public int[] counterId;

      public PmcciFetchInstantCountersReq() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciFetchInstantCountersReq"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq,
                "PmcciFetchInstantCountersReq", 24389653);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ");
        signalReceiver.handlePmcciFetchInstantCountersReq(this);
      }

      /**
       * The layout is a 16-bit class id, then a 32-bit instance id, then a 16-bit array whose
       * length handling belongs to readU16Array.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        moClassId = PmSignals.readU16(sis);
        moInstanceId = PmSignals.readU32(sis);
        counterId = PmSignals.readU16Array(sis);
        return true;
      }

      /**
       * Writes the same three fields in the same order that onInitReceive reads them.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, moClassId);
        PmSignals.writeU32(sos, moInstanceId);
        PmSignals.writeU16Array(sos, counterId);
        return true;
      }

      /**
       * Arrays are compared through PmSignals.isEqual rather than with ==, so two separately
       * decoded signals with the same contents can still be equal.
       */
      public boolean equals(Object other) {
        if (other instanceof
            PmcciFetchInstantCountersReq) {
          PmcciFetchInstantCountersReq o =
              (PmcciFetchInstantCountersReq) other;
          return super.equals(other)
              && PmSignals.isEqual(moClassId,
                  o.moClassId)
              && PmSignals.isEqual(moInstanceId,
                  o.moInstanceId)
              && PmSignals.isEqual(counterId,
                  o.counterId);
        } else {
          return false;
        }
      }

      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(moClassId);
        hash = 31 * hash
            + PmSignals.getHashCode(moInstanceId);
        hash = 31 * hash
            + PmSignals.getHashCode(counterId);
        return hash;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchInstantCountersReq (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  moClassId = ");
        buffer.append(moClassId);
        buffer.append("\n  moInstanceId = ");
        buffer.append(moInstanceId);
        buffer.append("\n  counterId = ");
        buffer.append(counterId);
        return buffer.toString();
      }
    }

    /**
     * A signal with no payload. Its equality and hash come only from PmBaseSignal.
     */
    public static class PmcciFreezeCountersReq
        extends PmSendSignal {
      public PmcciFreezeCountersReq() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciFreezeCountersReq"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq,
                "PmcciFreezeCountersReq", 24389646);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FREEZE_COUNTERS_REQ");
        signalReceiver.handlePmcciFreezeCountersReq(this);
      }

      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFreezeCountersReq (RBS_IW_PMCCI_FREEZE_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * A signal with no payload. Its equality and hash come only from PmBaseSignal.
     */
    public static class PmcciRegisterCountersRcfm
        extends PmSendSignal {
      public PmcciRegisterCountersRcfm() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciRegisterCountersRcfm"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm,
                "PmcciRegisterCountersRcfm", 24389636);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM");
        signalReceiver.handlePmcciRegisterCountersRcfm(this);
      }

      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciRegisterCountersRcfm (RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Carries one PmErrorInfo describing why counter registration was rejected.
     */
    public static class PmcciRegisterCountersRrej
        extends PmSendSignal {
      public PmSignals.PmErrorInfo errorItem;

      public PmcciRegisterCountersRrej() {
        super(class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej == null
                ? (class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej = class$(
                        "se.elnolia.crbs.cat.pmproxy.signals"
                            + ".PmSignals$Send$PmcciRegisterCountersRrej"))
                : class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej,
                "PmcciRegisterCountersRrej", 24389637);
      }

      public void receiveSignal(
          PmSignals.PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ");
        signalReceiver.handlePmcciRegisterCountersRrej(this);
      }

      /**
       * The error item is decoded as a whole by readPmErrorInfo, so its inner layout is defined
       * there and not here.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        errorItem = PmSignals.readPmErrorInfo(sis);
        return true;
      }

      /**
       * Encoding is delegated to writePmErrorInfo, which must mirror readPmErrorInfo.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writePmErrorInfo(sos, errorItem);
        return true;
      }

      /**
       * The error items are compared through PmSignals.isEqual together with the base fields.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciRegisterCountersRrej) {
          PmcciRegisterCountersRrej o =
              (PmcciRegisterCountersRrej) other;
          return super.equals(other) && PmSignals.isEqual(
              errorItem, o.errorItem);
        } else {
          return false;
        }
      }

      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(errorItem);
        return hash;
      }

      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciRegisterCountersRrej (RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  errorItem = ");
        buffer.append(errorItem);
        return buffer.toString();
      }
    }
  }
}
