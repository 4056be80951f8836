/*
 * Signal numbers are offsets from one base, with each operation a request, confirm and reject
 * triple: connection establish uses offsets 0 to 2, and visual indication uses 4 to 6, so its
 * request is 0x01658000 + 4 = 0x01658004.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

/**
 * The signals for the BcServer.
 */
public interface BcServerSignalNumbers {

    int CRBS_BC_SIGBASE            = 0x01658000;

    int ELIB_BC_BASIC_SIGBASE      = CRBS_BC_SIGBASE;

    int ELIB_BC_CONN_ESTABLISH_REQ = ELIB_BC_BASIC_SIGBASE + 0;
    int ELIB_BC_CONN_ESTABLISH_CFM = ELIB_BC_BASIC_SIGBASE + 1;
    int ELIB_BC_CONN_ESTABLISH_REJ = ELIB_BC_BASIC_SIGBASE + 2;

    int ELIB_BC_SET_VISUAL_INDICATION_REQ = ELIB_BC_BASIC_SIGBASE + 4;
    int ELIB_BC_SET_VISUAL_INDICATION_CFM = ELIB_BC_BASIC_SIGBASE + 5;
    int ELIB_BC_SET_VISUAL_INDICATION_REJ = ELIB_BC_BASIC_SIGBASE + 6;

}
